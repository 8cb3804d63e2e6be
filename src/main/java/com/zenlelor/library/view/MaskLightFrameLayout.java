/*
 * Paints an optional blue glow behind the frame's children: after setDrawLight(true), onDraw fills
 * a rounded rectangle with a translucent color and a solid blur mask, then lets the frame draw
 * normally. onSizeChanged insets that rectangle by the blur radius so the glow stays inside the
 * view.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.util.DensityUtils;

public class MaskLightFrameLayout extends FrameLayout {

	private final RectF rect;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private BlurMaskFilter blurFilter;
	private boolean drawLight;

	public MaskLightFrameLayout(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }

	public MaskLightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF0DC3FF);
		paint.setAlpha(125);
		rect = new RectF();
		radius = DensityUtils.dpToPx(context, 10);
		// Renders in a software layer, where the mask filter is applied. The non-null transparent
		// background clears the ViewGroup's skip-draw flag, so onDraw is called.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setBackgroundColor(Color.TRANSPARENT);
	}

	private void setMaskFilter(Paint paint) {
		if (blurFilter == null) {
			blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID);
		}
		if (paint != null) {
			paint.setMaskFilter(blurFilter);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawLight) {
			setMaskFilter(paint);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		super.onSizeChanged(w, h, oldWidth, oldHeight);
		float offset = radius * 2;
		// With a 30 px radius and a 300 x 200 view, offset is 60. The rect becomes 240 x 140, then
		// shifts by 30 to span 30..270 by 30..170, leaving a blur-radius margin on each side.
		rect.set(0, 0, w - offset, h - offset);
		rect.offset(offset / 2F, offset / 2F);
	}

	public void setDrawLight(boolean drawLight) {
		this.drawLight = drawLight;
		invalidate();
	}
}
