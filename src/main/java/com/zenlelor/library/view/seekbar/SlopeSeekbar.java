/*
 * A seek bar drawn as a wedge whose height rises from cornerSize at one end to trackThickness at
 * the other, with rounded ends. A progress wedge with the same slope covers the track up to the
 * current value, and a thumb is drawn on top. onSizeChanged widens the base trackRect into
 * fillRect, computes the span and slope, and builds the background path. drawProgress rebuilds the
 * progress path every frame and reuses the startArcRect that buildFillPath positioned.
 * Right-to-left layouts mirror every shape.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import app.equalizer.res.SeekBarAttrs;

import app.theme.ThemeManager;

import app.util.ContextUtil;

import widget.AudioEffectManager;

public class SlopeSeekbar extends CustomSeekBar {
    private int[] stepColors;
    private int cornerSize;
    private int fillColor;
    private int progressColor;
    /**
     * Horizontal length over which the wedge height rises.
     */
    private float slopeSpan;
    /**
     * Height gained per pixel of span.
     */
    private float slopeRatio;
    private Paint paint;
    private Rect fillRect;
    private RectF startArcRect;
    private RectF endArcRect;
    private Path fillPath;
    private Path progressPath;
    private Shader shader;
    private AudioEffectManager thumbDrawable;

    public SlopeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Joins two half circles, of diameters cornerSize and trackThickness, that sit on fillRect's
     * bottom edge. Left-to-right, the first arc runs from its top round the left to its bottom,
     * and the second from its bottom round the right to its top. Closing the path adds the sloped
     * top edge.
     */
    private void buildFillPath() {
        fillPath.reset();
        startArcRect.set(0, 0, cornerSize, cornerSize);
        endArcRect.set(0, 0, trackThickness, trackThickness);
        if (ContextUtil.isRtl(getContext())) {
            // Mirrored: the small end is at the right, the large end at the left, and the sweeps
            // turn the other way.
            startArcRect.offsetTo(fillRect.right - cornerSize, fillRect.bottom - cornerSize);
            endArcRect.offsetTo(fillRect.left, fillRect.bottom - trackThickness);
            fillPath.arcTo(startArcRect, -90, 180, false);
            fillPath.arcTo(endArcRect, 90, 180, false);
        } else {
            startArcRect.offsetTo(fillRect.left, fillRect.bottom - cornerSize);
            endArcRect.offsetTo(fillRect.right - trackThickness, fillRect.bottom - trackThickness);
            fillPath.arcTo(startArcRect, -90, -180, false);
            fillPath.arcTo(endArcRect, 90, -180, false);
        }
        fillPath.close();
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        paint.setShader(null);
        paint.setColor(fillColor);
        canvas.drawPath(fillPath, paint);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (shader != null) {
            paint.setShader(shader);
        } else {
            paint.setShader(null);
            paint.setColor(progressColor);
        }
        progressPath.reset();

        // Example: span 400, max 2 and progress 1 give width 200. With a slope ratio of 0.125, the
        // rise is 25, so a cornerSize of 10 makes the end arc 35 px.
        float width = slopeSpan * progress * 1.0f / maxProgress;
        float slop = width * slopeRatio;

        float arcWH = cornerSize + slop;
        endArcRect.set(0, 0, arcWH, arcWH);

        if (ContextUtil.isRtl(getContext())) {
            // At zero width the end arc is moved onto the start arc, so the wedge shrinks to the
            // small rounded end, as in the left-to-right case.
            endArcRect.offsetTo(fillRect.right - width - (width == 0 ? cornerSize : 0), fillRect.bottom - arcWH);
            // startArcRect still holds the position that buildFillPath gave it.
            progressPath.arcTo(startArcRect, -90, 180, false);
            progressPath.arcTo(endArcRect, 90, 180, false);
        } else {
            endArcRect.offsetTo(fillRect.left + width, fillRect.bottom - arcWH);
            progressPath.arcTo(startArcRect, -90, -180, false);
            progressPath.arcTo(endArcRect, 90, -180, false);
        }
        progressPath.close();
        canvas.drawPath(progressPath, paint);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);

        // The thumb has already been drawn, so a colour chosen here shows from the next draw.
        if (stepColors != null && progress < stepColors.length) {
            thumbDrawable.setThumbColor(stepColors[progress]);
        }
    }

    public void setThumbColors(int startColor, int endColor) {
        thumbDrawable.setColors(startColor, endColor);
    }

    public SlopeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int themeColor = ThemeManager.getInstance().getCurrentTheme().getIndex();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SeekBarAttrs.SlopeSeekBar);
        // Defaults to a range of 0..2 starting at 1.
        maxProgress = typedArray.getInt(SeekBarAttrs.SlopeSeekBar_max, 2);
        progress = typedArray.getInt(SeekBarAttrs.SlopeSeekBar_progress, 1);
        trackThickness = (int) typedArray.getDimension(SeekBarAttrs.SlopeSeekBar_trackHeight, 10);
        // Defaults to one sixth of the track thickness, e.g. 60 gives 10.
        cornerSize = (int) typedArray.getDimension(SeekBarAttrs.SlopeSeekBar_cornerSize, (float) trackThickness / 6);
        thumbRadius = (int) typedArray.getDimension(SeekBarAttrs.SlopeSeekBar_thumbRadius, 20);
        // No extra halo margin is used, so the base class insets the track by thumbRadius alone.
        thumbExtent = thumbRadius;
        fillColor = typedArray.getInt(SeekBarAttrs.SlopeSeekBar_backgroundColor, Color.GRAY);
        progressColor = typedArray.getInt(SeekBarAttrs.SlopeSeekBar_progressColor, themeColor);
        typedArray.recycle();

        fillPath = new Path();
        progressPath = new Path();
        fillRect = new Rect();
        startArcRect = new RectF();
        endArcRect = new RectF();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        thumbDrawable = new AudioEffectManager();
        setThumbColors(Color.WHITE, themeColor);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // The gap between the thumb circle's edge and its vertical chord as tall as the track.
        // Example: r = 20 and track height 24 give sqrt(400 - 144) = 16, so the sagitta is 4. The
        // fill then extends 16 px past each track end, to where the thumb circle is as tall as the
        // track.
        int sagitta = (int) (thumbRadius - Math.sqrt(Math.pow(thumbRadius, 2) - Math.pow(trackRect.height() / 2f, 2)));
        fillRect.set(trackRect);
        fillRect.inset(-(thumbRadius - sagitta), 0);
        // Left-to-right, the span excludes the large end arc's width at the right. Right-to-left
        // uses the full width.
        int ending = !ContextUtil.isRtl(getContext()) ? trackThickness : 0;
        slopeSpan = Math.abs(fillRect.width() - ending);
        // Example: thickness 60, cornerSize 10 and span 372 give (60 - 10) / 372, about 0.134.
        slopeRatio = Math.abs(trackThickness - cornerSize) / slopeSpan;
        buildFillPath();
    }

    public void setThumbInnerRadiusRatio(float thumbInnerRadiusRatio) {
        thumbDrawable.setInnerRadiusRatio(thumbInnerRadiusRatio);
    }
}
