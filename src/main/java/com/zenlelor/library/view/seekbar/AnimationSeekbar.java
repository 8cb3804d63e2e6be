/*
 * A seek bar that draws a looping stroke segment sweeping along a flat rounded track, with no
 * thumb. The stroke ignores the seek bar's progress value, but touches still change progress
 * through CustomSeekBar. The constructor reads styled attributes into the base-class fields and
 * builds the track drawable and stroke paint. It also starts an endless animator whose updates
 * store a 0..1 fraction and redraw. onSizeChanged turns the base trackRect into a horizontal line
 * measured by a PathMeasure, and drawProgress cuts each frame's segment from that line.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.equalizer.res.SeekBarAttrs;

import app.theme.ThemeManager;

import app.util.DensityUtils;

public class AnimationSeekbar extends CustomSeekBar {
    private final int trackColor;
    private final GradientDrawable trackDrawable;
    private final int progressColor;
    private Paint strokePaint;
    private PathMeasure pathMeasure;
    private Path basePath;
    private Path segmentPath;
    private float animationFraction;
    private final ValueAnimator animator;

    public AnimationSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        trackDrawable.draw(canvas);
    }

    // Draws a moving segment of the track whose length peaks halfway through the animation
    @Override
    protected void drawProgress(Canvas canvas) {
        // Here progress is the distance along the line where the segment ends, not the seek bar
        // value.
        float progress = pathMeasure.getLength() * animationFraction;
        // The segment length is (0.5 - |f - 0.5|) * L, so start = f*L - length. Example with L =
        // 400: at f = 0.25 the segment runs 0..100, and at f = 0.5 it runs 0..200. At f = 0.75 it
        // runs 200..300. The head grows from the left edge for the first half, then the tail
        // catches up to the end.
        float start = (float) (progress - (0.5 - Math.abs(animationFraction - 0.5)) * pathMeasure.getLength());
        // getSegment appends to the destination path, so the previous frame's segment must be
        // cleared first.
        segmentPath.reset();
        pathMeasure.getSegment(start, progress, segmentPath, true);
        canvas.drawPath(segmentPath, strokePaint);
    }

    @Override
    protected void drawThumb(Canvas canvas) {

    }

    public AnimationSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int themeColor = ThemeManager.getInstance().getCurrentTheme().getIndex();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SeekBarAttrs.SeekBar);

        doubleOri = typedArray.getBoolean(SeekBarAttrs.SeekBar_doubleOri, false);
        maxProgress = typedArray.getInt(SeekBarAttrs.SeekBar_max, 100);
        progress = typedArray.getInt(SeekBarAttrs.SeekBar_progress, 50);
        trackThickness = (int) typedArray.getDimension(SeekBarAttrs.SeekBar_trackHeight, 10);
        cornerRadius = (int) typedArray.getDimension(SeekBarAttrs.SeekBar_cornerRadius, 5);
        thumbRadius = (int) typedArray.getDimension(SeekBarAttrs.SeekBar_thumbRadius, 20);
        // The extent reaches 3 dp beyond the thumb radius. The base class insets the track by this
        // amount at each end.
        thumbExtent = thumbRadius + DensityUtils.dpToPx(context, 3);
        trackColor = typedArray.getInt(SeekBarAttrs.SeekBar_backgroundColor, Color.GRAY);
        progressColor = typedArray.getInt(SeekBarAttrs.SeekBar_progressColor, themeColor);
        typedArray.recycle();

        trackDrawable = new GradientDrawable();
        trackDrawable.setShape(GradientDrawable.RECTANGLE);
        trackDrawable.setColor(trackColor);
        trackDrawable.setCornerRadius(cornerRadius);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(cornerRadius);
        strokePaint.setColor(progressColor);

        basePath = new Path();
        segmentPath = new Path();
        pathMeasure = new PathMeasure();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame stores the fraction and redraws, and drawProgress reads the stored
                // fraction.
                animationFraction = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
        // One sweep every 2 s, repeated forever; the animator is started in the constructor,
        // cancelled when the view leaves the window and started again when it comes back.
        animator.setDuration(2000);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already started the animator, so this only restarts it after a
        // detach cancelled it. The isStarted check keeps a running sweep from being restarted.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the per-frame invalidation while the view is off-screen.
        animator.cancel();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        // super.onSizeChanged has just recomputed trackRect, so this must come after that call.
        // Until this runs, the measured path is empty and no segment is drawn.
        trackDrawable.setBounds(trackRect);
        basePath.reset();
        basePath.moveTo(trackRect.left, trackRect.centerY());
        basePath.lineTo(trackRect.right, trackRect.centerY());
        pathMeasure.setPath(basePath, false);
    }
}
