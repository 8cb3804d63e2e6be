/*
 * Horizontal slider whose progress is an integer from 0 to 1000, drawn as a rounded track, a
 * progress bar and a tinted thumb. onMeasure fixes the height at twice the thumb size plus
 * padding. onSizeChanged derives the track, progress and thumb rectangles from size and progress,
 * and every progress change calls it again. A drag starts only when the touch goes down near the
 * thumb, and movement becomes thousandths of the track width. Right-to-left layouts run from right
 * to left.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenlelor.library.model.color.BaseColorTheme;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.SeekBarAttrs;

import app.util.ColorUtils;
import app.util.ViewUtils;

import app.theme.ThemeManager;

import compat.DrawableUtils;

/**
 * 水平方向拖动条，仅支持取整到整数的1/1000份<br>
 * 进度默认从左到右递增，但当布局反转后，从右到左递增
 */
public class HorizontalSeekBar2 extends View {

	/** 默认最大值 */
	private final int max = 1000;

	/**
	 * Always within 0..max; change it through setProgressInternal so the bounds, the redraw and
	 * the listener stay in step.
	 */
	private int progress;
	/** 拖动条高度 */
	public int trackHeight;
	/** 拖动条内点尺寸，宽高一致 */
	public int thumbSize;
	/** 拖动条内点 与拖动条高度的比例 */
	public float thumbRatio;
	/** 拖动条内点图片，每次绘制前会按状态设置着色 */
	public Drawable thumbDrawable;

	/**
	 * True only between a down event near the thumb and the next up or cancel; isPressed reports
	 * this flag.
	 */
	private boolean pressed;
	/**
	 * The point of the last drag step that gave a non-zero value; smaller moves are not recorded,
	 * so they add up until they reach one step.
	 */
	private final PointF lastTouch;
	private SeekBarChangeListener changeListener;

	private ObjectAnimator progressAnimator;
	/** 拖动条背景颜色 */
	public int inactiveColor;
	/** 启用时的进度及内点颜色 */
	public int activeColor;
	/** 禁用时的进度及内点颜色 */
	public int disabledColor;
	public Rect thumbBounds = new Rect();
	public RectF trackBounds = new RectF();
	public RectF progressBounds = new RectF();
	private Paint paint;
	public HorizontalSeekBar2(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}

	public HorizontalSeekBar2(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		lastTouch = new PointF();
		initFromAttributes(context,attrs);
	}

	private boolean onDrag(float diffX,float diffY) {
		// On a 500px track a 3px move gives 1000 × 3 / 500 = 6, while a 0.4px move truncates to 0
		// and returns false.
		int value = (int)(1000 * diffX / trackBounds.width());
		if (ViewUtils.isRtl(this)) {
			value = -value;
		}
		if (value != 0) {
			setProgressInternal(progress + value,true);
			return true;
		}
		return false;
	}

	private void drawProgress(Canvas canvas) {
		if (progress > 0) {
			paint.setColor(isEnabled() ? activeColor : disabledColor);
			float radius = trackHeight / 2f;
			canvas.drawRoundRect(progressBounds,radius,radius,paint);
		}
	}

	private void drawTrack(Canvas canvas) {
		paint.setColor(inactiveColor);
		float radius = trackHeight / 2f;
		canvas.drawRoundRect(trackBounds,radius,radius,paint);
	}

	private void drawThumb(Canvas canvas) {
		if (thumbDrawable != null) {
			canvas.save();
			thumbDrawable.setBounds(thumbBounds);
			// State and tint are set on every draw so the thumb follows the enabled flag; the
			// drawable was mutated in initFromAttributes, so this tint does not reach other users
			// of the same resource.
			thumbDrawable.setState(isEnabled() ? ColorUtils.STATE_ENABLED : ColorUtils.STATE_DISABLED);
			DrawableCompat.setTintList(thumbDrawable,ColorStateList.valueOf(isEnabled() ? activeColor : disabledColor));
			thumbDrawable.draw(canvas);
			canvas.restore();
		}
	}

	private void initFromAttributes(Context context,AttributeSet attrs) {
		TypedArray a = context.getResources().obtainAttributes(attrs,SeekBarAttrs.HorizontalSeekBar2);
		if (a != null) {
			// The default of 12 is raw pixels, not dp; with the default ratio of 2.2, onMeasure
			// truncates 12 × 2.2 to a 26px thumb.
			trackHeight = a.getDimensionPixelSize(SeekBarAttrs.HorizontalSeekBar2_trackHeight,12);
			thumbRatio = a.getFloat(SeekBarAttrs.HorizontalSeekBar2_thumbRatio,2.2f);
			a.recycle();
		}
		// The active colour comes from the theme current at construction and is read only here.
		BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
		Drawable thumbDrawable = DrawableUtils.getDrawable(context,DrawableIds.seekbar_thumb);
		if (thumbDrawable != null) {
			this.thumbDrawable = DrawableCompat.wrap(thumbDrawable).mutate();
		}
		inactiveColor = 0x33000000;
		activeColor = theme.getIndex();
		disabledColor = 0xff999999;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}

	private boolean isTouchInsideThumb(MotionEvent e) {
		// The hit area reaches half a thumb beyond each edge, so a 26px thumb accepts touches in a
		// 52px square around it.
		boolean inLeft = e.getX() >= thumbBounds.left - thumbBounds.width() / 2f;
		boolean inRight = e.getX() <= thumbBounds.right + thumbBounds.width() / 2f;
		boolean inTop = e.getY() >= thumbBounds.top - thumbBounds.height() / 2f;
		boolean inBottom = e.getY() <= thumbBounds.bottom + thumbBounds.height() / 2f;
		return inLeft && inRight && inTop && inBottom;
	}

	private void setProgressInternal(int value,boolean fromUser) {
		if (value < 0) {
			value = 0;
		}
		if (value > max) {
			value = max;
		}
		if (progress != value) {
			progress = value;
			// Reuses onSizeChanged with the current size to move the progress bar and thumb; this
			// override ignores the old size arguments.
			onSizeChanged(getWidth(),getHeight(),0,0);
			invalidate();
			if (changeListener != null) {
				changeListener.onProgressChanged(this,progress,fromUser);
			}
		}
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public boolean isPressed() {
		return pressed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawTrack(canvas);
		drawProgress(canvas);
		drawThumb(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
		// thumbSize is set here, before onSizeChanged uses it to place the track.
		thumbSize = (int)(trackHeight * thumbRatio);
		int height = thumbSize * 2 + getPaddingTop() + getPaddingBottom();
		super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		// 确定拖动条位置（居中）
		trackBounds.set(0,0,w - getPaddingLeft() - getPaddingRight() - thumbSize,trackHeight);
		trackBounds.offsetTo(getPaddingLeft() + thumbSize / 2f,getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - trackHeight) / 2f);
		// 确定进度条位置
		float p = progress / 1000f;
		progressBounds.set(trackBounds);
		if (ViewUtils.isRtl(this)) {
			progressBounds.left = trackBounds.right - trackBounds.width() * p;
			progressBounds.right = trackBounds.right;
		} else {
			progressBounds.right = (int)(trackBounds.left + trackBounds.width() * p);
		}
		// 确定thumb位置
		thumbBounds.set(0,0,thumbSize,thumbSize);
		int thumbLeft = (int)((ViewUtils.isRtl(this) ? progressBounds.left : progressBounds.right) - thumbSize / 2f);
		int thumbTop = (int)(getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - thumbSize) / 2f);
		thumbBounds.offset(thumbLeft,thumbTop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled()) {
			return false;
		}
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down away from the thumb leaves pressed false, so moves are ignored. The event
				// is still consumed, and the up still calls onStopTracking without an earlier
				// onStartTracking.
				pressed = isTouchInsideThumb(e);
				if (pressed) {
					// Cancelling a running animation keeps it from overwriting the dragged
					// progress.
					if (progressAnimator != null) {
						progressAnimator.cancel();
					}
					lastTouch.set(e.getX(),e.getY());
					if (changeListener != null) {
						changeListener.onStartTracking(this);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pressed && onDrag(e.getX() - lastTouch.x,e.getY() - lastTouch.y)) {
					lastTouch.set(e.getX(),e.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				if (changeListener != null) {
					changeListener.onStopTracking(this);
				}
				break;
			default:
				break;
		}
		return true;
	}

	public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
		changeListener = listener;
	}

	@Keep
	public void setProgress(int value) {
		if (value < 0) {
			value = 0;
		}
		if (value > max) {
			value = max;
		}
		if (progress != value) {
			setProgressInternal(value,false);
		}
	}

	/**
	 * 动态刷新进度，用于补齐进度到某个刻度，{@link #setProgress(int)}直接刷新
	 */
	public void setProgressAnimation(int value) {
		// Any earlier animation is cancelled first, so two animators never drive progress at once.
		if (progressAnimator != null) {
			progressAnimator.cancel();
			progressAnimator = null;
		}
		if (value < 0) {
			value = 0;
		}
		if (value > max) {
			value = max;
		}
		if (progress != value) {
			// Each animation frame goes through setProgress, so over the 1200ms the listener hears
			// every intermediate value with fromUser false.
			progressAnimator = ObjectAnimator.ofInt(this,"progress",getProgress(),value);
			progressAnimator.setDuration(1200L);
			progressAnimator.start();
		}
	}

	public interface SeekBarChangeListener {

		void onStartTracking(HorizontalSeekBar2 seekbar);

		void onProgressChanged(HorizontalSeekBar2 seekbar,int progress,boolean fromUser);

		void onStopTracking(HorizontalSeekBar2 seekbar);

	}

} // class
