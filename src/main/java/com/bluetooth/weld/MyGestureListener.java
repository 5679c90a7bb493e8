package com.bluetooth.weld;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Sets leftslide or rightslide on a mostly horizontal fling; the screens read and clear them.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	public boolean leftslide;
	public boolean rightslide;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		if (velocityX < 0) {
			leftslide = true;
		} else {
			rightslide = true;
		}
		return true;
	}
}
