/*
 * A SeekBar that reads layout_width and layout_height from the Thumb styleable into fields,
 * defaulting to 40 and 60, and otherwise behaves and draws like a plain SeekBar.
 */
package com.bluetooth.weld;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TumbSize extends SeekBar {
	private int layout_hight = 60;
	private int layout_width = 40;

	public TumbSize(Context context) {
		super(context);
	}

	public TumbSize(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			TypedArray attrArry = this.getContext().obtainStyledAttributes(
					attrs, R.styleable.Thumb);
			// The current field is the fallback, so an attribute missing from the XML keeps the
			// default.
			layout_width = attrArry.getLayoutDimension(R.styleable.Thumb_layout_width, layout_width);
			layout_hight = attrArry.getLayoutDimension(R.styleable.Thumb_layout_height, layout_hight);
			attrArry.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
