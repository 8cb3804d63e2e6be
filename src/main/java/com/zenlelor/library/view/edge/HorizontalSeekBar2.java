/*
 * Horizontal slider with a rounded track, a filled progress part and a drawable thumb, holding a
 * progress from 0 to 1000. onMeasure fixes the height from the track height and thumb ratio.
 * onSizeChanged turns the current progress into the track, progress and thumb rectangles that
 * onDraw paints, and updateProgress reruns that step on each change so the rectangles follow the
 * value. Progress can be set directly, animated through the progress property or dragged by
 * touching the thumb. Colors come from the current theme and switch to a grey when the view is
 * disabled.
 */
package com.zenlelor.library.view.edge;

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

import app.theme.ThemeManager;

import compat.DrawableUtils;

public class HorizontalSeekBar2 extends View {
    /**
     * Held so that a new animation, or a down on the thumb, can cancel the one running.
     */
    private ObjectAnimator progressAnimator;
    public int progressColor;
    public float thumbRatio;
    public int trackHeight;
    private int progress;
    private final int max = 1000;
    /**
     * Reported by isPressed; true only between a down on the thumb and the next up or cancel.
     */
    private boolean pressed;
    public Drawable thumb;
    public int thumbSize;
    private final PointF lastTouch = new PointF();
    public Rect thumbBounds = new Rect();
    public RectF trackBounds = new RectF();
    public RectF progressBounds = new RectF();
    public int trackColor;
    public int disabledColor;
    private Paint paint;

    public HorizontalSeekBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSeekBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attribute defaults are a track height of 12 px and a thumb 2.2 times the track height.
        TypedArray ta = context.getResources().obtainAttributes(attrs, SeekBarAttrs.HorizontalSeekBar2);
        if (ta != null) {
            this.trackHeight = ta.getDimensionPixelSize(SeekBarAttrs.HorizontalSeekBar2_trackHeight, 12);
            this.thumbRatio = ta.getFloat(SeekBarAttrs.HorizontalSeekBar2_thumbRatio, 2.2f);
            ta.recycle();
        }
        BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        this.thumb = DrawableUtils.getDrawable(context, DrawableIds.seekbar_thumb);
        this.trackColor = 0x4D000000;
        // Progress and thumb take the theme's index color; the track is a fixed translucent black
        // whatever the theme.
        this.progressColor = theme.getIndex();
        this.disabledColor = theme.isLight() ? 0xFF999999 : 0xFFB6B6B6;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public int getProgress() {
        return this.progress;
    }

    public int getMax() {
        return this.max;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
    }

    @Override
    public boolean isPressed() {
        return this.pressed;
    }

    /**
     * Kept for the ObjectAnimator in setProgressAnimation, which finds this setter by the property
     * name progress; renaming it would stop the animation.
     */
    @Keep
    public void setProgress(int progress) {
        // Values are clamped to 0..1000 before the change check, so setting 1500 when progress is
        // already 1000 does nothing.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    public void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (this.progress != progress) {
            this.progress = progress;
            // Calling onSizeChanged with the current size recomputes the progress and thumb
            // rectangles for the new value; invalidating alone would redraw the old positions.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        }
    }

    public void setProgressAnimation(int progress) {
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (this.progress != progress) {
            // Animates from the current value over 1200 ms, calling setProgress on each frame, so
            // every step is clamped and gets new rectangles the same way.
            this.progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            this.progressAnimator.setDuration(1200L);
            this.progressAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The progress bar is drawn over the track, and the thumb over both.
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    private void drawTrack(Canvas canvas) {
        this.paint.setColor(this.trackColor);
        float radius = this.trackHeight / 2.0f;
        canvas.drawRoundRect(this.trackBounds, radius, radius, this.paint);
    }

    private void drawProgress(Canvas canvas) {
        if (this.progress > 0) {
            this.paint.setColor(isEnabled() ? this.progressColor : this.disabledColor);
            float radius = this.trackHeight / 2.0f;
            canvas.drawRoundRect(this.progressBounds, radius, radius, this.paint);
        }
    }

    private void drawThumb(Canvas canvas) {
        if (this.thumb != null) {
            canvas.save();
            this.thumb.setBounds(this.thumbBounds);
            this.thumb.setState(isEnabled() ? ColorUtils.STATE_ENABLED : ColorUtils.STATE_DISABLED);
            // The thumb drawable is tinted on each draw so it follows progressColor or the
            // disabled grey.
            DrawableCompat.setTintList(this.thumb, ColorStateList.valueOf(isEnabled() ? this.progressColor : this.disabledColor));
            this.thumb.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Example: trackHeight 12 and thumbRatio 2.2 give thumbSize 26 and a height of 52 plus
        // vertical padding.
        this.thumbSize = (int) (this.trackHeight * this.thumbRatio);
        // Twice the thumb size equals the height of the touch area that isTouchOnThumb accepts,
        // which reaches half a thumb above and below it.
        int height = this.thumbSize * 2;
        // thumbSize must be set here before onSizeChanged runs, since the track and thumb
        // rectangles are built from it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The track is shortened by one thumb size and shifted right by half of it, so a thumb
        // centered on either end stays inside the padding. With width 400, no padding and
        // thumbSize 26, the track runs from 13 to 387, and progress 500 puts the progress end and
        // thumb center at 13 + 374 × 0.5 = 200.
        this.trackBounds.set(0.0f, 0.0f, (w - getPaddingLeft()) - getPaddingRight() - this.thumbSize, this.trackHeight);
        this.trackBounds.offsetTo(getPaddingLeft() + (this.thumbSize / 2.0f), getPaddingTop() + ((h - getPaddingTop()) - getPaddingBottom() - this.trackHeight) / 2.0f);
        float p = this.progress / (float) this.max;
        this.progressBounds.set(this.trackBounds);
        this.progressBounds.right = (int) (this.trackBounds.left + (this.trackBounds.width() * p));
        this.thumbBounds.set(0, 0, this.thumbSize, this.thumbSize);
        // The thumb is centered on the progress end horizontally and on the content area
        // vertically, with both offsets truncated to whole pixels.
        this.thumbBounds.offsetTo((int) (this.progressBounds.right - (this.thumbSize / 2.0f)), (int) (getPaddingTop() + ((h - getPaddingTop()) - getPaddingBottom() - this.thumbSize) / 2.0f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down away from the thumb is consumed but leaves pressed false, so the moves
                // that follow do nothing.
                this.pressed = isTouchOnThumb(event);
                if (!this.pressed) {
                    return true;
                }
                if (this.progressAnimator != null) {
                    this.progressAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pressed = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastTouch is only advanced when a move changes progress, so slow drags build up
                // until they are worth at least one step.
                if (!this.pressed || !dragBy(
                        event.getX() - this.lastTouch.x,
                        event.getY() - this.lastTouch.y)) {
                    return true;
                }
                break;
            default:
                return true;
        }
        this.lastTouch.set(event.getX(), event.getY());
        return true;
    }

    private boolean dragBy(float dx, float dy) {
        // Only horizontal movement counts: with a 374 px track, 0.3 px gives (int) 0.8 = 0 and is
        // ignored, while 3.74 px gives 10 steps. A leftward drag makes delta negative, and
        // updateProgress clamps the sum at 0.
        int delta = (int) ((1000.0f * dx) / this.trackBounds.width());
        if (delta == 0) {
            return false;
        }
        updateProgress(this.progress + delta, true);
        return true;
    }

    // The touch area is the thumb enlarged by half its size on every side.
    private boolean isTouchOnThumb(MotionEvent event) {
        boolean inLeft;
        boolean inRight = true;
        boolean inTop = true;
        if (event.getX() >= this.thumbBounds.left - (this.thumbBounds.width() / 2.0f)) {
            inLeft = true;
        } else {
            inLeft = false;
        }
        if (event.getX() > this.thumbBounds.right + (this.thumbBounds.width() / 2.0f)) {
            inRight = false;
        }
        if (event.getY() < this.thumbBounds.top - (this.thumbBounds.height() / 2.0f)) {
            inTop = false;
        }
        if (event.getY() <= this.thumbBounds.bottom + (this.thumbBounds.height() / 2.0f)) {
            return inLeft && inRight && inTop;
        }
        return false;
    }

    public interface OnSeekBarChangeListener {
    }
}
