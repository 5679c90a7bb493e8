package com.bluetooth.weld;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The dial: a grey 270 degree track with the value drawn over it as an arc of mDrawingAngle
 * degrees, both starting at the lower left.
 */
public class CircleAnimation extends View {
	private static final float START_ANGLE = 135f;
	private static final float TRACK_ANGLE = 270f;

	public float mDrawingAngle;

	private final RectF mRect = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleAnimation(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(12f);
	}

	public void setRect(float left, float top, float right, float bottom) {
		mRect.set(left, top, right, bottom);
	}

	// Draws the dial for the first time.
	public void render() {
		invalidate();
	}

	// Redraws the dial at the current mDrawingAngle.
	public void play() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mRect, START_ANGLE, TRACK_ANGLE, false, mPaint);
		mPaint.setColor(Color.rgb(230, 81, 0));
		canvas.drawArc(mRect, START_ANGLE, mDrawingAngle, false, mPaint);
	}
}
