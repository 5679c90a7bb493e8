/*
 * Tests the weld-current screen against the welder. Before each test Host.start binds the service
 * and Host.openWelder opens the screen and lets it connect. The traced cases show the current as
 * the bar's progress plus 10 (0 gives 10, 30 gives 40, 65 gives 75), and the sent command as LIF
 * followed by the mode's position, I= and that current. Tests also cover the dial, the electrode
 * presets, the restore on a later visit, sending without a service, and the fling that opens
 * SeekActivity.
 */
package com.bluetooth.weld;

import static com.bluetooth.weld.Host.idle;
import static com.bluetooth.weld.Host.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowToast;

import welder.WelderStandIn;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	private WelderStandIn welder;
	private ActivityController<TestActivity> controller;
	private TestActivity screen;
	private SeekBar bar;

	@Before
	public void openTheWeldersScreen() {
		welder = Host.start();
		controller = Host.openWelder();
		screen = controller.get();
		bar = (SeekBar) screen.findViewById(R.id.seekBar1);
	}

	private String shown() {
		return ((TextView) screen.findViewById(R.id.dataresult)).getText().toString();
	}

	private void select(int mode) {
		((Spinner) screen.findViewById(R.id.weldmodeselect)).setSelection(mode);
		// Idling lets the spinner's selection reach the screen's listener before the test goes on.
		idle(100);
	}

	@Test
	public void connectsSendsTheCurrentAndShowsWhetherTheWelderEchoedIt() {
		// Shown once the connection is made, which openWelder waited for.
		assertEquals("连接成功，现在可以正常通信！", ShadowToast.getTextOfLatestToast());
		bar.setProgress(30);

		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_send));
		assertEquals("LIF0I=40", welder.lastCommand());
		idle(1000);
		assertTrue(shows(screen, "sent ok"));

		// A silent welder sends no echo, so the bar shows sent fail after a second and goes back
		// to Send two seconds later.
		welder.setSilent(true);
		select(1);
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_send));
		assertEquals("LIF1I=40", welder.lastCommand());
		idle(1000);
		assertTrue(shows(screen, "sent fail"));
		idle(2000);
		assertTrue(shows(screen, "Send"));
		assertFalse(shows(screen, "sent fail"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBarSetsTheCurrentShownOnTheDial() {
		assertTrue(bar instanceof TumbSize);
		bar.setProgress(30);
		assertEquals("40", shown());
		CircleAnimation dial = Host.dial(screen);
		// At a current of 40 the arc spans 120 of the track's 270 degrees.
		assertEquals(120f, dial.mDrawingAngle, 0.001f);
		// The arc (80, 10, 220, 150) starts at the lower left: 120 degrees pass its left end, not its top.
		Bitmap drawn = Host.draw(dial);
		assertNotEquals(drawn.getPixel(80, 80), drawn.getPixel(150, 10));
		// The sweep runs from 135 to 255 degrees, short of the top at 270, so the top pixel still
		// shows only the grey track.
		assertEquals(Color.LTGRAY, drawn.getPixel(150, 10));
	}

	@Test
	public void electrodePresetsSetLabelBarAndTheValueSent() {
		// The bar already stands where the third preset puts it.
		bar.setProgress(65);
		((RadioButton) screen.findViewById(R.id.electrode3)).setChecked(true);
		// Setting a SeekBar to the value it already holds reports no change, so this label must
		// come from the preset itself.
		assertEquals("75", shown());
		shadowOf(screen).clickMenuItem(R.id.menu_send);
		assertEquals("LIF0I=75", welder.lastCommand());

		((RadioButton) screen.findViewById(R.id.electrode1)).setChecked(true);
		assertEquals("40", shown());
		// The first preset gives 40 with the bar at 30, and the second 54 with the bar at 44, each
		// following progress plus 10.
		assertEquals(30, bar.getProgress());
		((RadioButton) screen.findViewById(R.id.electrode2)).setChecked(true);
		assertEquals("54", shown());
		assertEquals(44, bar.getProgress());
	}

	@Test
	public void onlyTheFirstModeShowsTheElectrodes() {
		View electrode = screen.findViewById(R.id.electrode1);
		assertEquals(View.VISIBLE, electrode.getVisibility());
		select(1);
		// INVISIBLE rather than GONE, so the electrodes keep their space in the layout.
		assertEquals(View.INVISIBLE, electrode.getVisibility());
		select(0);
		assertEquals(View.VISIBLE, electrode.getVisibility());
	}

	@Test
	public void currentAndModeComeBackOnTheNextVisit() {
		bar.setProgress(30);
		select(1);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		controller.pause().stop().destroy();
		// Destroying the screen must release its only binding and its only receiver.
		assertTrue(app.getBoundServiceConnections().isEmpty());
		assertTrue(app.getRegisteredReceivers().isEmpty());

		controller = Host.openWelder();
		screen = controller.get();
		assertEquals("40", shown());
		assertEquals(30, ((SeekBar) screen.findViewById(R.id.seekBar1)).getProgress());
		// The mode comes back from the earlier visit as well as the current.
		assertEquals(1, ((Spinner) screen.findViewById(R.id.weldmodeselect)).getSelectedItemPosition());

		// 10 A leaves the bar at 0, where a new bar starts, so restoring it moves nothing.
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(0);
		controller.pause().stop().destroy();
		screen = Host.openWelder().get();
		assertEquals("10", shown());
		shadowOf(screen).clickMenuItem(R.id.menu_send);
		// The restored mode 1 and current 10 both reach the command.
		assertEquals("LIF1I=10", welder.lastCommand());
	}

	@Test
	public void aSendBeforeTheServiceIsBoundShowsFail() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
		// Opened without the device extras, and the service cannot be bound, so a send has nowhere
		// to go.
		screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_send));
		idle(1000);
		assertTrue(shows(screen, "sent fail"));
	}

	@Test
	public void aRightFlingInTheFirstModeOpensArcForceAndHotStart() {
		((RadioButton) screen.findViewById(R.id.electrode1)).setChecked(true);
		select(1);
		Host.fling(screen, 50, 300);
		// In the second mode a right fling starts nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());

		select(0);
		Host.fling(screen, 50, 300);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SeekActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(WelderStandIn.ADDRESS, next.getStringExtra(TestActivity.EXTRAS_DEVICE_ADDRESS));
		assertEquals(WelderStandIn.NAME, next.getStringExtra(TestActivity.EXTRAS_DEVICE_NAME));
		// The first electrode preset travels to the next screen as "1".
		assertEquals("1", next.getStringExtra(TestActivity.EXTRAS_ELECTRODE));
		// The weld-current screen finishes as it hands over to SeekActivity.
		assertTrue(screen.isFinishing());
	}
}
