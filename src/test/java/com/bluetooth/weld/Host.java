package com.bluetooth.weld;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import welder.WelderStandIn;

/**
 * The Android host's part: puts the welder in range and lets the screens bind the real service; and
 * what a user does and sees on the screens.
 */
public final class Host {
	private Host() {
	}

	public static WelderStandIn start() {
		Application app = RuntimeEnvironment.getApplication();
		WelderStandIn welder = new WelderStandIn(app);
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		return welder;
	}

	/** Opens the weld-current screen for the welder, as the scan screen does, and lets it connect. */
	public static ActivityController<TestActivity> openWelder() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
				.putExtra(TestActivity.EXTRAS_DEVICE_NAME, WelderStandIn.NAME)
				.putExtra(TestActivity.EXTRAS_DEVICE_ADDRESS, WelderStandIn.ADDRESS);
		ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
		idle(500);
		return controller;
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// What the action bar shows, as the user reads it.
	public static boolean shows(Activity screen, String title) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty() && found.get(0).isShown();
	}

	/** A horizontal fling from fromX to toX, as the finger gives it. */
	public static void fling(Activity screen, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** The view as it draws itself, under Robolectric's native graphics mode. */
	public static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The dial that a screen added to its cycleLayout. */
	public static CircleAnimation dial(Activity screen) {
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.cycleLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof CircleAnimation) {
				return (CircleAnimation) layout.getChildAt(i);
			}
		}
		return null;
	}
}
