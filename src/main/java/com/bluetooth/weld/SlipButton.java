/*
 * Flips its state on each finger lift, redraws, and then tells the listener if one is set.
 * setnowchoose changes the state without calling the listener and without a redraw. Its measured
 * size is always the on-track bitmap's size.
 */
package com.bluetooth.weld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider switch: a touch toggles it, it draws its on or off track with the knob at that end, and it
 * tells its OnChangedListener the new state.
 */
public class SlipButton extends View {
	private boolean nowchoose;
	private OnChangedListener changedListener;
	private final Bitmap bg_on, bg_off, slip_btn;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.bon);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.boff);
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.slipeblock);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bg_on.getWidth(), bg_on.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(nowchoose ? bg_on : bg_off, 0, 0, null);
		// When on, the knob sits at the right end of the track, and when off at x 0; the y offset
		// centres it, so a 40 px track with a 30 px knob gives y 5.
		float x = nowchoose ? bg_on.getWidth() - slip_btn.getWidth() : 0;
		canvas.drawBitmap(slip_btn, x, (bg_on.getHeight() - slip_btn.getHeight()) / 2f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			nowchoose = !nowchoose;
			invalidate();
			if (changedListener != null) {
				changedListener.OnChanged(nowchoose);
			}
		}
		// Taking every event keeps the gesture coming to this view, so the ACTION_UP that toggles
		// it arrives.
		return true;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	public void setnowchoose(boolean choose) {
		// Nothing is redrawn here, so this must be called before the first draw or followed by an
		// invalidate.
		nowchoose = choose;
	}

	public boolean getnowchoose() {
		return nowchoose;
	}
}
