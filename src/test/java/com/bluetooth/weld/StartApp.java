package com.bluetooth.weld;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import welder.WelderStandIn;

/**
 * The start (mvn -B test -Dtest=StartApp): Robolectric plays the phone and the stand-in the welder.
 * It opens the launcher activity, lets the splash pass, opens the screen the splash asks for, lets
 * the scan find the welder, and writes each screen to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int shown;

	@Test
	public void start() throws Exception {
		WelderStandIn welder = Host.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		show(screen);

		Host.idle(2000);
		screen = open(shadowOf(screen).getNextStartedActivity());
		welder.advertise();
		Host.idle(500);
		show(screen);
	}

	/** Starts the activity that the intent names, as Android would. */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private void show(Activity screen) throws IOException {
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Host.draw(decor);
		File png = new File("target", "screen-" + ++shown + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder lists = new StringBuilder();
		texts(decor, lists);
		System.out.println(screen.getClass().getSimpleName() + " (" + png + "):" + lists);
	}

	private static void texts(View view, StringBuilder lists) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			lists.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}
}
