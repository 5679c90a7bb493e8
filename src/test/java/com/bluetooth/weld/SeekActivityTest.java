/*
 * Tests the arc-force and hot-start screen that a right fling from TestActivity opens. It covers
 * the bar labels, the two switches, the command sent to the welder, the electrode preset, the
 * values restored on a later visit, the switch drawing and the left fling back. connectToTheWelder
 * starts the welder and binds the real service before each test. swipeIn opens the weld-current
 * screen first, so each SeekActivity is built from the intent that screen starts.
 */
package com.bluetooth.weld;

import static com.bluetooth.weld.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import welder.WelderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {
	private WelderStandIn welder;

	@Before
	public void connectToTheWelder() {
		welder = Host.start();
	}

	/** Swipes right from the weld-current screen, with or without an electrode preset checked. */
	private ActivityController<SeekActivity> swipeIn(boolean electrode) {
		TestActivity current = Host.openWelder().get();
		((RadioButton) current.findViewById(electrode ? R.id.electrode1 : R.id.noelectrode)).setChecked(true);
		Host.fling(current, 50, 300);
		Intent next = shadowOf(current).getNextStartedActivity();
		ActivityController<SeekActivity> controller = Robolectric.buildActivity(SeekActivity.class, next).setup();
		// Idling lets the binding and its broadcasts reach the new screen before a test acts on
		// it.
		idle(100);
		return controller;
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// A down followed by an up, since SlipButton flips only on ACTION_UP, so each tap changes
		// the switch exactly once.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static String text(SeekActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void sendsForceHotStartAndSwitchesAndShowsTheEcho() {
		SeekActivity screen = swipeIn(false).get();
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(30);
		((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(20);
		// Each bar's progress is shown as a signed percentage, so 30 reads +30%.
		assertEquals("+30%", text(screen, R.id.forcedata));
		assertEquals("+20%", text(screen, R.id.hotdata));
		SlipButton ans = (SlipButton) screen.findViewById(R.id.slipBtn1);
		tap(ans);
		assertTrue(ans.getnowchoose());
		tap(screen.findViewById(R.id.slipBtn2));

		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_send));
		// Both switches on and the bars at 30 and 20 give VRD1 from slipBtn2, ANS1 from slipBtn1,
		// then F30 and H20, joined in that order.
		assertEquals("VRD1ANS1F30H20", welder.lastCommand());
		idle(1000);
		// The welder echoed the command, so after a second the action bar reports success.
		assertTrue(Host.shows(screen, "sent ok"));

		tap(ans);
		assertFalse(ans.getnowchoose());
	}

	@Test
	public void aSendBeforeTheServiceIsBoundShowsFail() {
		Application app = RuntimeEnvironment.getApplication();
		// With the service unbindable the screen never gets a service to write through, so the
		// send has to report failure.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
		SeekActivity screen = Robolectric.buildActivity(SeekActivity.class,
				new Intent(app, SeekActivity.class).putExtra(TestActivity.EXTRAS_ELECTRODE, "0")).setup().get();
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_send));
		idle(1000);
		assertTrue(Host.shows(screen, "sent fail"));
	}

	@Test
	public void anElectrodePresetSetsBothToThirty() {
		SeekActivity screen = swipeIn(true).get();
		assertEquals(30, ((SeekBar) screen.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(30, ((SeekBar) screen.findViewById(R.id.seekBar2)).getProgress());
		// The preset puts both bars at 30 whatever they held before, and the hot-start label
		// follows.
		assertEquals("+30%", text(screen, R.id.hotdata));
	}

	@Test
	public void valuesAndSwitchesComeBackOnTheNextVisit() {
		ActivityController<SeekActivity> controller = swipeIn(false);
		SeekActivity screen = controller.get();
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(45);
		((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(15);
		tap(screen.findViewById(R.id.slipBtn2));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Counted before destroy so the test can check that exactly one binding and one receiver
		// go away with this screen.
		int bound = app.getBoundServiceConnections().size();
		int receivers = app.getRegisteredReceivers().size();
		controller.pause().stop().destroy();
		assertEquals(bound - 1, app.getBoundServiceConnections().size());
		assertEquals(receivers - 1, app.getRegisteredReceivers().size());

		screen = swipeIn(false).get();
		assertEquals(45, ((SeekBar) screen.findViewById(R.id.seekBar1)).getProgress());
		// +15% shows that the hot-start bar came back as well as the force bar.
		assertEquals("+15%", text(screen, R.id.hotdata));
		assertFalse(((SlipButton) screen.findViewById(R.id.slipBtn1)).getnowchoose());
		assertTrue(((SlipButton) screen.findViewById(R.id.slipBtn2)).getnowchoose());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSwitchDrawsItsStateWithTheKnobAtThatEnd() {
		SlipButton vrd = (SlipButton) swipeIn(false).get().findViewById(R.id.slipBtn2);
		Resources res = vrd.getResources();
		// The knob colour is read from its own bitmap; off puts the knob at x 5 and the off track
		// at x 75, and on swaps them with the on track.
		int knob = BitmapFactory.decodeResource(res, R.drawable.slipeblock).getPixel(0, 0);
		Bitmap off = Host.draw(vrd);
		assertEquals(knob, off.getPixel(5, 20));
		assertEquals(BitmapFactory.decodeResource(res, R.drawable.boff).getPixel(0, 0), off.getPixel(75, 20));
		tap(vrd);
		Bitmap on = Host.draw(vrd);
		assertEquals(BitmapFactory.decodeResource(res, R.drawable.bon).getPixel(0, 0), on.getPixel(5, 20));
		assertEquals(knob, on.getPixel(75, 20));
	}

	@Test
	public void aLeftFlingGoesBackToTheWeldCurrentOnTheSameConnection() {
		SeekActivity screen = swipeIn(false).get();
		// A right-to-left fling, from x 300 to x 50.
		Host.fling(screen, 300, 50);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		TestActivity current = Robolectric.buildActivity(TestActivity.class, next).setup().get();
		idle(100);
		// A send that reports success from the reopened screen shows it reached the welder again
		// after the hop.
		shadowOf(current).clickMenuItem(R.id.menu_send);
		idle(1000);
		assertTrue(Host.shows(current, "sent ok"));
	}
}
