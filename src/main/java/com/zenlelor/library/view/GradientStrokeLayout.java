/*
 * Paints a rounded-rectangle fill behind a FrameLayout's children. The colour is picked by state:
 * disabledColor when disabled, selectedColor when selected, normalColor otherwise, where 0 means
 * no fill. Only the selected state adds a vertical gradient stroke over that fill. setColors
 * builds the gradient shader from the current height, and onSizeChanged calls it again once the
 * height is known or changes, so colours can be set before or after layout.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.equalizer.res.SeekBarAttrs;

import app.util.DensityUtils;

public class GradientStrokeLayout extends FrameLayout {

	private final float strokeWidth;
	private final float halfStrokeWidth;
	private final float cornerRadius;
	/**
	 * The local rectangle of the whole view, set in onSizeChanged; it is empty before the first
	 * size, so nothing is filled until then.
	 */
	private final RectF bounds = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays null until setColors runs with a non-zero height and at least one non-zero gradient
	 * colour; while null, no stroke is drawn.
	 */
	private Shader gradientShader;
	private int normalColor;

	private int disabledColor;

	private int selectedColor;

	private int gradientStartColor;

	private int gradientEndColor;


	public GradientStrokeLayout(@NonNull Context context,@Nullable AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * 设置填充色与渐变描边色<br>
	 * 填充框颜色效果<br>
	 * 选中=选中色，未选中=正常色，禁用=禁用色<br>
	 * 选中时另绘制渐变描边
	 */
	public void setColors(@ColorInt int normalColor,@ColorInt int disabledColor,@ColorInt int selectedColor,@ColorInt int gradientStartColor,@ColorInt int gradientEndColor) {
		this.normalColor = normalColor;
		this.disabledColor = disabledColor;
		this.selectedColor = selectedColor;
		this.gradientStartColor = gradientStartColor;
		this.gradientEndColor = gradientEndColor;
		if (bounds.height() > 0F && (gradientStartColor != 0 || gradientEndColor != 0)) {
			// The gradient runs from the top to the bottom of the view with clamped ends, so the
			// stroke colour depends only on y.
			gradientShader = new LinearGradient(0,0,0,bounds.height(),gradientStartColor,gradientEndColor,Shader.TileMode.CLAMP);
		}
		invalidate();
	}

	public GradientStrokeLayout(@NonNull Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		paint.setStyle(Paint.Style.FILL);
		TypedArray a = context.obtainStyledAttributes(attrs,SeekBarAttrs.GradientStrokeLayout);
		strokeWidth = a.getDimensionPixelSize(SeekBarAttrs.GradientStrokeLayout_strokeWidth,DensityUtils.dpToPx(context,2f));
		halfStrokeWidth = strokeWidth / 2F;
		cornerRadius = a.getDimensionPixelSize(SeekBarAttrs.GradientStrokeLayout_cornerRadius,DensityUtils.dpToPx(context,8f));
		a.recycle();
	}

	/**
	 * Drawing here rather than in onDraw puts the fill beneath the children even though a
	 * ViewGroup without a background normally skips onDraw.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!isEnabled()) {
			if (disabledColor == 0) {
				super.dispatchDraw(canvas);
				return;
			}
			// Each branch resets the paint because the selected branch leaves a stroke style and
			// shader on it.
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(disabledColor);
			paint.setAntiAlias(true);
			canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,paint);
			super.dispatchDraw(canvas);
		} else if (isSelected()) {
			if (selectedColor != 0) {
				paint.reset();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(selectedColor);
				paint.setAntiAlias(true);
				canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,paint);//画背景
			}

			if (gradientShader != null) {
				paint.reset();
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				paint.setShader(gradientShader);
				paint.setAntiAlias(true);
				// A stroke is centred on its path, so insetting by half its width keeps it inside
				// the view: with a 6px stroke the path sits 3px in and the outer edge meets the
				// view edge.
				canvas.drawRoundRect(bounds.left + halfStrokeWidth,bounds.top + halfStrokeWidth,bounds.right - halfStrokeWidth,bounds.bottom - halfStrokeWidth,cornerRadius,cornerRadius,paint);
			}
			super.dispatchDraw(canvas);
		} else {
			if (normalColor == 0) {
				super.dispatchDraw(canvas);
				return;
			}
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(normalColor);
			paint.setAntiAlias(true);
			canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,paint);
			super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		super.onSizeChanged(w,h,oldw,oldh);
		bounds.set(0,0,w,h);
		// Builds the shader once the first non-zero height is known, when setColors ran before
		// layout, and again when the height changes.
		if (gradientShader == null || h != oldh) {
			setColors(normalColor,disabledColor,selectedColor,gradientStartColor,gradientEndColor);
		}
	}

}
