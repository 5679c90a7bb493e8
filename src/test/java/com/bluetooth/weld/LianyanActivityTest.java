/*
 * Checks the splash timing. Nothing starts at 1.5 s, and at 2 s the scan screen opens and the
 * splash finishes. Leaving with Back at 1 s and destroying the screen must leave nothing started
 * afterwards.
 */
package com.bluetooth.weld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LianyanActivityTest {
	@Test
	public void splashOpensTheScanScreenAfterTwoSeconds() {
		LianyanActivity splash = Robolectric.setupActivity(LianyanActivity.class);
		Host.idle(1500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		Host.idle(500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		ActivityController<LianyanActivity> controller = Robolectric.buildActivity(LianyanActivity.class).setup();
		Host.idle(1000);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Idling past the 2 s mark gives any start still pending the chance to fire.
		Host.idle(2000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
