/*
 * Text view with a translucent black rounded rectangle, with 8 dp corners, behind the whole view.
 * The paint is made on the first draw and reused, and the fill is drawn before super.onDraw so the
 * text lies on top.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

public class OverlayBgTextView extends AppCompatTextView {

	private final int radius;
	private Paint paint;

	public OverlayBgTextView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }

	public OverlayBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		radius = DensityUtils.dpToPx(context, 8);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x33000000);
		}

		float width = getWidth();
		float height = getHeight();

        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
		super.onDraw(canvas);
	}
}
