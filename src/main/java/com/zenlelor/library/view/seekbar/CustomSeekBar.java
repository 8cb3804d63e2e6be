/*
 * Abstract base for horizontal seek bars. It keeps the progress state and geometry and handles
 * measuring, layout and touch, while subclasses draw the track, progress and thumb, in that order.
 * Subclass constructors must set the protected size fields, because onMeasure and onSizeChanged
 * read thumbExtent and trackThickness. onSizeChanged lays out trackRect, an enlarged touch area
 * and the thumb rectangles. Touches map an x coordinate to progress, mirrored in right-to-left
 * layouts, and report to an optional listener with fromUser true. setProgress(int) reports with
 * false.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ContextUtil;
import app.util.ScreenUtils;

import widget.CustomSeekBarListener;

public abstract class CustomSeekBar extends View {
    /**
     * Recomputed on every size change. Subclasses read it only after calling super.onSizeChanged.
     */
    protected final Rect trackRect = new Rect();
    protected final Rect thumbRect = new Rect();
    /**
     * The thumb square enlarged to thumbExtent, used for the pressed-state halo.
     */
    protected final Rect pressedThumbRect = new Rect();
    /**
     * The track grown by 20 px on every side. A down event here jumps the thumb to the touch
     * point.
     */
    protected final RectF touchArea = new RectF();

    protected int maxProgress;
    protected int progress;
    protected int trackThickness;
    protected int cornerRadius;
    protected int thumbRadius;
    protected int thumbExtent;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean doubleOri;
    /**
     * True from a down event on the thumb or touch area until the next up, cancel or
     * second-pointer event.
     */
    protected boolean dragging;

    private CustomSeekBarListener listener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setProgress(float touchX) {
        // Clamping to the track keeps the result within 0..maxProgress.
        touchX = touchX < trackRect.left ? trackRect.left : (Math.min(touchX, trackRect.right));
        // Example: on track 100..600 (width 500) with max 100, a touch at 200 gives 20
        // left-to-right. Right-to-left, the same touch gives round((600-200)/500*100) = 80.
        progress = ContextUtil.isRtl(getContext()) ?
                (Math.round(((trackRect.right - touchX) / trackRect.width()) * maxProgress)) :
                (Math.round(((touchX - trackRect.left) / trackRect.width()) * maxProgress));
        updateThumbRects();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    protected void updateThumbRects() {
        // Inverse of the touch mapping. Progress 25 of 100 on track 100..600 puts the thumb at 225
        // left-to-right and at 475 right-to-left.
        float thumbX = ContextUtil.isRtl(getContext()) ?
                trackRect.left + (1 - (progress * 1.0f / maxProgress)) * trackRect.width() :
                trackRect.left + (progress * 1.0f / maxProgress) * trackRect.width();
        int thumbY = trackRect.centerY();

        thumbRect.set((int) thumbX - thumbRadius, thumbY - thumbRadius, (int) thumbX + thumbRadius, thumbY + thumbRadius);
        pressedThumbRect.set((int) thumbX - thumbExtent, thumbY - thumbExtent, (int) thumbX + thumbExtent, thumbY + thumbExtent);
    }

    public void setOnCustomSeekBarChangeListener(CustomSeekBarListener listener) {
        this.listener = listener;
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The value is stored as given, without clamping, and the listener receives fromUser false.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateThumbRects();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    protected abstract void drawTrack(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks every parent not to intercept any gesture that reaches this view, so a scrolling
        // container cannot take over a drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later layers paint over earlier ones, which leaves the thumb on top.
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size, the width is the full screen width and the height fits the halo
        // plus 20 px. For example, thumbExtent 29 gives a height of 78. AT_MOST limits are not
        // applied.
        int defaultWidth = ScreenUtils.getScreenWidth(getContext());
        int defaultHeight = thumbExtent * 2 + 20;

        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMeasureMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultWidth;
        }

        int height;
        if (heightMeasureMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = defaultHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        this.viewWidth = xNew;
        this.viewHeight = yNew;

        // The track is inset by thumbExtent at each end, so the halo at 0 or max stays inside the
        // view. Example: width 600, no padding and extent 29 give a track from 29 to 571, centered
        // vertically.
        int startX = getPaddingLeft() + thumbExtent;
        int startY = (viewHeight - trackThickness) / 2;
        int endX = viewWidth - getPaddingRight() - thumbExtent;
        int endY = startY + trackThickness;
        trackRect.set(startX, startY, endX, endY);

        int extraTouch = 20;
        touchArea.set(
                trackRect.left - extraTouch,
                trackRect.top - extraTouch,
                trackRect.right + extraTouch,
                trackRect.bottom + extraTouch
        );
        // Thumb positions derive from trackRect, so they are recomputed after it.
        updateThumbRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A hit on the thumb starts a drag without moving progress, so grabbing the thumb
                // off-center does not make it jump. A hit elsewhere in the touch area moves
                // progress to the touch point.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    invalidate();
                } else if (touchArea.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the drag in the same way as an up or cancel event.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    dragging = false;
                    invalidate();

                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
        }
        // A down event outside both areas returns false, so this view receives no further events
        // of that gesture.
        return dragging;
    }

    public void setDoubleOri(boolean doubleOri) {
        this.doubleOri = doubleOri;
        invalidate();
    }
}
