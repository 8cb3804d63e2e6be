/*
 * Image view that sizes itself to fractions of the sizes its parent offers, set by the
 * widthPercent and heightPercent attributes and 1 by default.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.equalizer.res.SeekBarAttrs;

public class PercentImageView extends AppCompatImageView {

	private float widthPercent = 1;
	private float heightPercent = 1;

	public PercentImageView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }

	public PercentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Without attributes both fractions stay 1, so the view takes the full offered sizes.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, SeekBarAttrs.PercentImageView);
			widthPercent = ta.getFloat(SeekBarAttrs.PercentImageView_widthPercent, 1);
			heightPercent = ta.getFloat(SeekBarAttrs.PercentImageView_heightPercent, 1);
			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec modes are ignored and the result is truncated: a width of 333 with widthPercent 0.5
		// measures 166.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = (int) (widthSize * widthPercent);
		int height = (int) (heightSize * heightPercent);
		setMeasuredDimension(width, height);
	}
}
