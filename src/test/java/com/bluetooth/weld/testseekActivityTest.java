/*
 * Drives the seek screen under Robolectric, checking that moving the bar updates the shown value
 * and the dial angle, and that picking the second weld mode raises a toast.
 */
package com.bluetooth.weld;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class testseekActivityTest {
	@Test
	public void theBarStartsAtTwentyAndAModeIsNamed() {
		testseekActivity screen = Robolectric.setupActivity(testseekActivity.class);
		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(180);
		// Progress 180 reads as 200, so the shown value is the bar's progress plus twenty.
		assertEquals("200", ((TextView) screen.findViewById(R.id.dataresult)).getText().toString());
		assertEquals(270f, Host.dial(screen).mDrawingAngle, 0.001f);

		((Spinner) screen.findViewById(R.id.weldmodeselect)).setSelection(1);
		Host.idle(100);
		assertEquals("按住TIG", ShadowToast.getTextOfLatestToast());
	}
}
