/*
 * A seek bar with a rounded track, a filled progress bar, dot markers at each progress step, a
 * thumb drawable of type AudioEffectManager, and a translucent halo while dragging. In normal mode
 * the fill starts at the leading edge, and reached markers are recoloured. In doubleOri mode the
 * fill runs from the track center to the thumb, and no markers are drawn. onSizeChanged rebuilds
 * the track bounds and marker positions from the base trackRect. When showValue is set, a value
 * bubble follows the thumb, and its alpha is driven by an animator with this class as listener.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.equalizer.res.SeekBarAttrs;

import app.theme.ThemeManager;

import app.util.ContextUtil;
import app.util.DensityUtils;

import widget.AudioEffectManager;

import java.util.ArrayList;
import java.util.List;

public class GearSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private final GradientDrawable progressDrawable;
    private final GradientDrawable trackDrawable;
    private final GradientDrawable tickDrawable;
    private final Rect tickRect;
    private final AudioEffectManager thumbDrawable;
    private final GradientDrawable haloDrawable;
    /**
     * Each entry is the top-left {x, y} of one marker's square.
     */
    private List<int[]> tickPositions;
    /**
     * Set to twice the track height, so the markers are wider than the track. A 10 px track gives
     * 40 px dots.
     */
    private int tickRadius;
    private final int progressColor;
    /**
     * Colour of the track and of markers not yet reached.
     */
    private int progressBackgroundColor;
    /**
     * Thumb colour while enabled. The constructor itself sets the thumb to themeColor until
     * setEnabled is called.
     */
    private final int accentColor;
    /**
     * The accent colour at alpha 128, about half opacity.
     */
    private final int haloColor;
    private int bubbleColor;
    private int textColor;
    private int bubbleRadius;
    /**
     * Fixed at construction. textPaint, textBounds, colorAnimator and bubbleRadius are created
     * only when it is true.
     */
    private final boolean showValueText;
    private Paint textPaint;
    private Rect textBounds;
    private ValueAnimator colorAnimator;

    public GearSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lists a marker at the start, maxProgress - 1 inner markers and a marker at the end, each
     * centered vertically on the track. trackRect and tickRadius must be set before this runs.
     */
    private void buildTickPositions() {
        if (tickPositions == null) {
            tickPositions = new ArrayList<>();
        }
        tickPositions.clear();
        tickPositions.add(new int[]{trackRect.left - tickRadius, trackRect.centerY() - tickRadius});
        // Integer division drops the remainder. A 503 px track with max 100 still steps by 5,
        // leaving 8 px between the last inner marker and the end marker.
        int stepWidth = trackRect.width() / maxProgress;
        if (maxProgress > 1) {
            // One inner tick per progress step: a 500 px track with max 100 gives stepWidth 5,
            // which yields ticks at 5, 10, ..., 495.
            for (int i = 1; i < maxProgress; i++) {
                tickPositions.add(new int[]{trackRect.left + i * stepWidth - tickRadius, trackRect.centerY() - tickRadius});
            }
        }
        tickPositions.add(new int[]{trackRect.right - tickRadius, trackRect.centerY() - tickRadius});
    }

    /**
     * The circle is centered bubbleRadius above the view's top edge, at the thumb's x. The
     * baseline is shifted down by half the text height so the digits sit near the circle's middle.
     * The same paint is recoloured for the circle and then for the text.
     */
    private void drawValueBubble(Canvas canvas) {
        String text = String.valueOf(progress);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textPaint.setColor(bubbleColor);
        canvas.drawCircle(thumbRect.centerX(), -bubbleRadius, bubbleRadius, textPaint);
        textPaint.setColor(textColor);
        canvas.drawText(text, thumbRect.centerX(), -bubbleRadius + (textBounds.height() / 2f), textPaint);
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        if (!doubleOri) {
            if (tickPositions != null) {
                // Every marker is drawn first in the background colour. drawProgress later
                // repaints the reached ones in progressColor.
                tickDrawable.setColor(progressBackgroundColor);
                for (int[] position : tickPositions) {
                    tickRect.offsetTo(position[0], position[1]);
                    tickDrawable.setBounds(tickRect);
                    tickDrawable.draw(canvas);
                }
            }
        }
        // The track is drawn after the markers, so it covers their middles.
        trackDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (doubleOri) {
            progressDrawable.setCornerRadius(0);
            // The split uses 50 as the midpoint value. Example on track 0..500 with max 100:
            // progress 80 fills 250..400 left-to-right and 100..250 right-to-left. Progress 20
            // fills 100..250 left-to-right.
            if (progress > 50) {
                if (ContextUtil.isRtl(getContext())) {
                    progressDrawable.setBounds(
                            (int) (trackRect.right - (progress * 1f / maxProgress) * trackRect.width()),
                            trackRect.top, trackRect.centerX(), trackRect.bottom
                    );
                } else {
                    progressDrawable.setBounds(
                            trackRect.centerX(), trackRect.top,
                            (int) (trackRect.left + (progress * 1f / maxProgress) * trackRect.width()),
                            trackRect.bottom
                    );
                }
            } else {
                if (ContextUtil.isRtl(getContext())) {
                    progressDrawable.setBounds(
                            trackRect.centerX(), trackRect.top,
                            (int) (trackRect.right - (progress * 1f / maxProgress) * trackRect.width()),
                            trackRect.bottom
                    );
                } else {
                    progressDrawable.setBounds(
                            (int) (trackRect.left + (progress * 1f / maxProgress) * trackRect.width()),
                            trackRect.top, trackRect.centerX(), trackRect.bottom
                    );
                }
            }
        } else {
            // Restores the rounded ends that doubleOri mode set to 0.
            progressDrawable.setCornerRadius(cornerRadius);
            if (ContextUtil.isRtl(getContext())) {
                progressDrawable.setBounds(
                        (int) (trackRect.right - (progress * 1f / maxProgress) * trackRect.width()),
                        trackRect.top, trackRect.right, trackRect.bottom
                );
            } else {
                progressDrawable.setBounds(
                        trackRect.left, trackRect.top,
                        (int) (trackRect.left + (progress * 1f / maxProgress) * trackRect.width()),
                        trackRect.bottom
                );
            }
            if (tickPositions != null) {
                tickDrawable.setColor(progressColor);
                if (ContextUtil.isRtl(getContext())) {
                    for (int[] position : tickPositions) {
                        // Right-to-left, a marker is highlighted when its center is at or right of
                        // the fill's left edge.
                        if (position[0] >= progressDrawable.getBounds().left - tickRadius) {
                            tickRect.offsetTo(position[0], position[1]);
                            tickDrawable.setBounds(tickRect);
                            tickDrawable.draw(canvas);
                        }
                    }
                } else {
                    for (int[] position : tickPositions) {
                        // A marker is highlighted when its center (position[0] + tickRadius) is at
                        // or before the fill's right edge.
                        if (progressDrawable.getBounds().right - tickRadius >= position[0]) {
                            tickRect.offsetTo(position[0], position[1]);
                            tickDrawable.setBounds(tickRect);
                            tickDrawable.draw(canvas);
                        }
                    }
                }
            }
        }
        // The fill is drawn over the highlighted markers, as the track is over the background
        // ones.
        progressDrawable.draw(canvas);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The halo sits under the thumb and shows only while dragging.
        if (dragging) {
            haloDrawable.setBounds(pressedThumbRect);
            haloDrawable.draw(canvas);
        }
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    public GearSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int themeColor = ThemeManager.getInstance().getCurrentTheme().getIndex();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SeekBarAttrs.SeekBar);

        doubleOri = typedArray.getBoolean(SeekBarAttrs.SeekBar_doubleOri, false);
        maxProgress = typedArray.getInt(SeekBarAttrs.SeekBar_max, 100);
        progress = typedArray.getInt(SeekBarAttrs.SeekBar_progress, 50);
        trackThickness = (int) typedArray.getDimension(SeekBarAttrs.SeekBar_trackHeight, 10);
        cornerRadius = (int) typedArray.getDimension(SeekBarAttrs.SeekBar_cornerRadius, 5);
        thumbRadius = (int) typedArray.getDimension(SeekBarAttrs.SeekBar_thumbRadius, 20);
        thumbExtent = thumbRadius + DensityUtils.dpToPx(context, 3);
        progressBackgroundColor = typedArray.getInt(SeekBarAttrs.SeekBar_backgroundColor, Color.GRAY);
        progressColor = typedArray.getInt(SeekBarAttrs.SeekBar_progressColor, themeColor);
        accentColor = typedArray.getInt(SeekBarAttrs.SeekBar_thumbColor, themeColor);
        haloColor = ColorUtils.setAlphaComponent(accentColor, 128);
        showValueText = typedArray.getBoolean(SeekBarAttrs.SeekBar_showValue, false);
        bubbleColor = typedArray.getColor(SeekBarAttrs.SeekBar_bubbleColor, themeColor);
        textColor = typedArray.getColor(SeekBarAttrs.SeekBar_textColor, Color.WHITE);
        bubbleColor = ColorUtils.setAlphaComponent(bubbleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        typedArray.recycle();

        tickRect = new Rect();
        tickDrawable = new GradientDrawable();
        tickDrawable.setShape(GradientDrawable.OVAL);

        trackDrawable = new GradientDrawable();
        trackDrawable.setShape(GradientDrawable.RECTANGLE);
        trackDrawable.setColor(progressBackgroundColor);
        trackDrawable.setCornerRadius(cornerRadius);

        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(cornerRadius);

        thumbDrawable = new AudioEffectManager();
        // Uses themeColor at first. setEnabled later switches the thumb to accentColor, or to gray
        // when disabled.
        thumbDrawable.setThumbColor(themeColor);

        haloDrawable = new GradientDrawable();
        haloDrawable.setShape(GradientDrawable.OVAL);
        haloDrawable.setColor(haloColor);
        haloDrawable.setCornerRadius(thumbExtent);

        if (showValueText) {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.spToPx(context, 12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.CYAN);
            textPaint.setAntiAlias(true);
            textBounds = new Rect();
            // Created with no values. onAnimationUpdate receives its ticks through this listener.
            colorAnimator = ValueAnimator.ofInt();
            colorAnimator.addUpdateListener(this);
            bubbleRadius = DensityUtils.dpToPx(context, 14f);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated int becomes the alpha (0..255) for both colours, and their RGB is kept.
        int alpha = (int) animation.getAnimatedValue();
        textColor = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        bubbleColor = Color.argb(alpha, Color.red(bubbleColor), Color.green(bubbleColor), Color.blue(bubbleColor));
        // No redraw is requested while the view is pressed.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showValueText) {
            drawValueBubble(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        trackDrawable.setBounds(trackRect);
        // tickRadius derives from the new trackRect, and buildTickPositions needs it, so this
        // order must hold.
        tickRadius = (int) (trackRect.height() * 2F);
        buildTickPositions();
        // Only the marker square's size is set here. Drawing moves it to each position with
        // offsetTo.
        tickRect.set(0, 0, tickRadius * 2, tickRadius * 2);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only colours change here. The base onTouchEvent already ignores touches while disabled.
        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setThumbColor(accentColor);
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setThumbColor(Color.GRAY);
        }
        invalidate();
    }

    /**
     * No invalidate is done, so the change shows at the next redraw. Markers pick up the colour in
     * drawTrack.
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        trackDrawable.setColor(progressBackgroundColor);
    }

    public void setThumbInnerRadiusRatio(float thumbInnerRadiusRatio) {
        thumbDrawable.setInnerRadiusRatio(thumbInnerRadiusRatio);
    }
}
