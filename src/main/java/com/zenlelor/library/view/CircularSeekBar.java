/*
 * A circular seek bar that draws a full background ring, a progress arc running clockwise from
 * twelve o'clock, and a thumb drawable rotated to the progress angle. Behind them it can draw
 * vertical visualizer bars clipped to the circle. onSizeChanged computes the square arc bounds,
 * thumb rectangle, clip circle and bar width that onDraw and touch handling then read. Progress is
 * kept as a fraction from 0 to 1, and a drag that starts on the thumb turns the finger's angular
 * movement around the centre into progress changes. Bar heights live in barLevels;
 * setRandomProgress interpolates them, and a repeating animator lowers them whenever
 * updateAnimation finds the view detached, disabled, not showing the visualizer or not playing.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import compat.DrawableUtils;

import app.equalizer.res.R;

import app.util.ColorUtils;

import java.util.Random;

public class CircularSeekBar extends View {
    /**
     * Thumb edge length in pixels. It is also the size of the touch hit box, and half of it is the
     * inset between the view square and the arc.
     */
    private int thumbSize = 90;
    private float strokeWidth = 30;
    private int max = 100;
    private boolean dragging;

    private int progressBackgroundColor = Color.GRAY;
    private int progressColor = Color.GREEN;
    private final Paint paint;

    private Drawable thumbDrawable;
    private Drawable thumbStateDrawable;

    /**
     * Progress as a fraction of a full turn, clamped to 0..1 by setProgressInternal; 0.25 draws a
     * quarter arc ending at three o'clock.
     */
    private float progress;

    /**
     * Scratch vectors reused by each angleBetween call instead of allocating new points.
     */
    private final PointF vectorA = new PointF();
    private final PointF vectorB = new PointF();

    /**
     * Width of each visualizer bar, derived in onSizeChanged so that barCount bars plus the gaps
     * between them span the arc width.
     */
    private float barWidth;
    private int barCount = 5;
    private int barColor = 0x4D33B5E5;
    private int barSpacing = 2;
    private int animationDuration = 500;
    private boolean showVisualizer;
    private boolean playing;
    private boolean attached;

    /**
     * Each bar's height as a fraction of the arc height; values at or below 0 are not drawn. The
     * arrays are sized once from barCount in the constructor, and barCount is not changed
     * afterwards in this class.
     */
    private final float[] barLevels;
    /**
     * Start and target levels that setRandomProgress interpolates between.
     */
    private final float[] barStartLevels;
    private final float[] barTargetLevels;
    private Random random;

    /**
     * Lowers every bar by 0.05 per run and reposts itself every 50 ms until all bars are at or
     * below 0, so a bar at 1.0 needs 20 runs, about one second. finish stays true only while every
     * bar checked so far has reached 0.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean finish = true;
            for (int i = 0; i < barLevels.length; i++) {
                if (barLevels[i] > 0) {
                    barLevels[i] -= 0.05f;
                }

                if (finish) {
                    finish = barLevels[i] <= 0;
                }
            }

            // Redraws after every step, including the last, so bars that just reached 0 disappear.
            postInvalidate();

            if (!finish) {
                postDelayed(this, 50);
            }
        }
    };

    /**
     * Square region the control occupies, centred inside the padding.
     */
    private final Rect bounds = new Rect();
    /**
     * Thumb rectangle at the top of the arc before rotation; drawProgress rotates the canvas
     * rather than moving this rectangle.
     */
    private final Rect thumbBounds = new Rect();

    /**
     * Start point for the next angle measurement; it is updated only when a move is large enough
     * to change progress.
     */
    private final PointF lastTouch = new PointF();

    private final RectF arcBounds = new RectF();

    public interface OnCircleSeekBarChangeListener {
    }

    /**
     * Attributes override the field defaults. The bar arrays are allocated after the attributes
     * are read, so their length follows csb_barCount. Initial progress goes through setProgress
     * after max is read, so csb_progress is taken relative to csb_max.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar);
            strokeWidth = typedArray.getDimension(R.styleable.CircularSeekBar_csb_strokeWidth, strokeWidth);
            progressBackgroundColor = typedArray.getColor(R.styleable.CircularSeekBar_csb_progressBackgroundColor, progressBackgroundColor);
            progressColor = typedArray.getColor(R.styleable.CircularSeekBar_csb_progressColor, progressColor);
            thumbSize = typedArray.getDimensionPixelOffset(R.styleable.CircularSeekBar_csb_thumbSize, thumbSize);
            int thumbId = typedArray.getResourceId(R.styleable.CircularSeekBar_csb_thumb, 0);
            if (thumbId != 0) {
                thumbDrawable = DrawableUtils.getDrawable(context, thumbId);
            }
            int thumbStateId = typedArray.getResourceId(R.styleable.CircularSeekBar_csb_thumbState, 0);
            if (thumbStateId != 0) {
                thumbStateDrawable = DrawableUtils.getDrawable(context, thumbStateId);
            }
            barCount = typedArray.getInt(R.styleable.CircularSeekBar_csb_barCount, barCount);
            barColor = typedArray.getColor(R.styleable.CircularSeekBar_csb_barColor, barColor);
            barSpacing = typedArray.getDimensionPixelSize(R.styleable.CircularSeekBar_csb_barSpacing, barSpacing);
            animationDuration = typedArray.getInt(R.styleable.CircularSeekBar_csb_animationDuration, animationDuration);
            max = typedArray.getInteger(R.styleable.CircularSeekBar_csb_max, max);
            int progress = typedArray.getInteger(R.styleable.CircularSeekBar_csb_progress, 0);
            typedArray.recycle();

            setProgress(progress);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        barLevels = new float[barCount];
        barStartLevels = new float[barCount];
        barTargetLevels = new float[barCount];

        random = new Random();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Recomputes the thumb centre from progress, truncated to a whole degree. At angle θ clockwise
     * from twelve o'clock the centre is at (cx + r·sinθ, cy − r·cosθ); for progress 0.25, θ is 90°
     * and the centre is the arc's rightmost point. The hit area is a thumbSize square around that
     * centre, not a circle.
     */
    private boolean isTouchingThumb(float x, float y) {
        int angle = (int) ((progress * 360));
        double centY = arcBounds.centerY();
        double radius = arcBounds.width() / 2f;
        double radians = Math.toRadians(angle);

        float thumbCentY = (float) (centY - radius * Math.cos(radians));
        float thumbCentX = (float) (arcBounds.centerX() + arcBounds.width() / 2f * Math.sin(Math.toRadians(angle)));

        return x >= thumbCentX - thumbSize / 2f && x <= thumbCentX + thumbSize / 2f &&
                y >= thumbCentY - thumbSize / 2f && y <= thumbCentY + thumbSize / 2f;
    }

    private void onTrackingChanged(boolean tracking) {
    }

    private final Path clipPath = new Path();

    public int getMax() {
        return max;
    }

    private void updateAnimation() {
        // Only when the view is attached, enabled, showing the visualizer and playing is the
        // fall-off cancelled, which leaves bar levels where they were set.
        if (attached && isEnabled() && showVisualizer && playing) {
            removeCallbacks(animator);
        } else {
            // Let the bars fall back to zero
            removeCallbacks(animator);
            post(animator);
        }
    }

    /**
     * Draws each bar as a line barWidth wide, rising from the arc's bottom edge by its level times
     * the arc height, clipped to the arc circle. Bar i is centred at left + barWidth/2 + (barWidth
     * + barSpacing)·i; with barWidth 58.4 and spacing 2, bar 1 is centred 89.6 px from the arc's
     * left edge.
     */
    private void drawVisualizer(Canvas canvas) {
        paint.setColor(barColor);
        paint.setStrokeWidth(barWidth);
        canvas.save();
        canvas.clipPath(clipPath);

        float sx = arcBounds.left + barWidth / 2;
        float y = arcBounds.bottom;
        for (int i = 0; i < barCount; i++) {
            if (barLevels[i] > 0) {
                float x = sx + (barWidth + barSpacing) * i;
                float stopY = y - this.arcBounds.height() * barLevels[i];
                canvas.drawLine(x, y, x, stopY, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Draws the background ring, then the progress arc from −90° clockwise over the whole-degree
     * angle, then the thumb drawables. The thumb keeps its top-centre bounds while the canvas is
     * rotated about the arc centre by the same angle, so it lands at the arc's end. save and
     * restore keep that rotation out of later drawing.
     */
    private void drawProgress(Canvas canvas) {
        int progressAngle = (int) (progress * 360);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        int progressColor = this.progressColor;
        if (!isEnabled()) {
            // While disabled, the progress arc is drawn in a fixed grey whatever progressColor is.
            progressColor = 0xFF808080;
        }
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, -90, progressAngle, false, paint);

        canvas.save();
        canvas.rotate(progressAngle, arcBounds.centerX(), arcBounds.centerY());
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbBounds);
            thumbDrawable.draw(canvas);
        }
        if (thumbStateDrawable != null) {
            thumbStateDrawable.setBounds(thumbBounds);
            // The state is reset on every draw, so the drawable's tint list follows isEnabled.
            thumbStateDrawable.setState(!isEnabled() ? ColorUtils.STATE_DISABLED : ColorUtils.STATE_ENABLED);
            thumbStateDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before updateAnimation so that it reads the new attachment state.
        attached = true;
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The visualizer is skipped in the layout editor and while disabled. It is drawn before
        // the arc so the ring paints over the bars.
        if (!isInEditMode() && isEnabled() && showVisualizer) {
            drawVisualizer(canvas);
        }

        drawProgress(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero or negative size keeps the previous geometry.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The smallest size fitting this view
        int d = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());

        // Center in the view
        int left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - d) / 2;
        int top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - d) / 2;

        // With w 500, h 400 and no padding, d is 400 and the square is (50, 0, 450, 400); with
        // thumbSize 90 the arc bounds become (95, 45, 405, 355).
        bounds.set(left, top, left + d, top + d);

        arcBounds.set(bounds);
        float pad = thumbSize / 2f;
        // Insetting by half the thumb keeps a thumb centred on the arc entirely inside the square.
        arcBounds.inset(pad, pad);

        clipPath.reset();
        clipPath.addCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2, Path.Direction.CW);

        thumbBounds.set(0, 0, thumbSize, thumbSize);
        // The top edge sits on the square's top, so the thumb centre falls exactly on
        // arcBounds.top, the top point of the arc.
        thumbBounds.offsetTo((int) (arcBounds.centerX() - thumbSize / 2), bounds.top);

        // For example, arc width 300, 5 bars and spacing 2 give (300 − 8) / 5 = 58.4 px per bar.
        barWidth = (arcBounds.width() - (barCount - 1) * barSpacing) / barCount;
    }

    /**
     * Returns the signed angle in degrees, from −180 to 180, swept around the arc centre from the
     * previous point to the new one. The magnitude is the arccosine of the normalised dot product.
     * The sign comes from the 2D cross product, which is positive for clockwise motion in screen
     * coordinates where y points down. Moving from straight above the centre to straight right of
     * it gives +90.
     */
    public float angleBetween(float prevX, float prevY, float newX, float newY) {
        float centerX = arcBounds.centerX();
        float centerY = arcBounds.centerY();

        float a = prevX - centerX;
        float b = prevY - centerY;
        float c = newX - centerX;
        float d = newY - centerY;

        float e = a * a + b * b;
        float f = c * c + d * d;

        float g = (float) Math.sqrt(e) * (float) Math.sqrt(f);

        // Either point on the centre has no direction, so 0 is returned and the progress stays.
        if (g == 0) return 0f;

        float h = (a * c + b * d) / g;

        float angle = (float) Math.toDegrees((float) Math.acos(h));

        vectorA.set(a, b);
        vectorB.set(c, d);

        if (vectorA.x * vectorB.y - vectorA.y * vectorB.x < 0) {
            angle = -angle;
        }

        return angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag only starts when the press lands on the thumb; a press elsewhere is still
                // consumed but changes nothing.
                dragging = isTouchingThumb(event.getX(), event.getY());
                if (dragging) {
                    lastTouch.set(event.getX(), event.getY());
                    onTrackingChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float angleBetween = angleBetween(lastTouch.x, lastTouch.y, event.getX(), event.getY());
                    // A 9° clockwise move gives +0.025 progress.
                    float deltaProgress = angleBetween / 360;
                    // Moves under 0.005, which is 1.8°, are not applied and lastTouch is kept, so
                    // small slow moves still add up against the older point.
                    if (Math.abs(deltaProgress) > 0.005f) {
                        setProgressInternal(progress + deltaProgress, true);
                        lastTouch.set(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onTrackingChanged(false);
                }
                dragging = false;
                break;
        }
        // Returning true for every action keeps the move and up events of the gesture coming after
        // the down.
        return true;
    }

    private void onProgressChanged(boolean fromUser) {

    }

    /**
     * Clamps to 0..1, so a drag past twelve o'clock stops at full or empty instead of wrapping
     * around. A redraw is requested only when the value actually changes.
     */
    private void setProgressInternal(float progress, boolean fromUser) {
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }

        if (this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
        onProgressChanged(fromUser);
    }

    public void setOnCircleSeekBarChangeListener(OnCircleSeekBarChangeListener l) {
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            updateAnimation();
        }
    }

    /**
     * Maps an integer value to a fraction of max, so 25 with max 100 becomes 0.25, which is then
     * clamped like a drag.
     */
    public void setProgress(int progress) {
        setProgressInternal((progress / (float) max), false);
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        postInvalidate();
    }

    /**
     * Also derives the bar colour as the same RGB at alpha 89 of 255, about 35% opaque. The thumb
     * state drawable is tinted with an enabled/disabled colour list of progressColor and grey.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        this.barColor = Color.argb(89, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
        if (thumbStateDrawable != null) {
            // Wrapping lets DrawableCompat apply a tint list to the drawable.
            thumbStateDrawable = DrawableCompat.wrap(thumbStateDrawable);
            DrawableCompat.setTintList(thumbStateDrawable, ColorUtils.createEnableColors(this.progressColor, 0xFF808080));
        }
        postInvalidate();
    }

    @Keep
    public void setRandomProgress(float progress) {
        for (int i = 0; i < barLevels.length; i++) {
            barLevels[i] = barStartLevels[i] + (barTargetLevels[i] - barStartLevels[i]) * progress;
        }
        postInvalidate();
    }

    public void setShowVisualizer(boolean showVisualizer) {
        if (this.showVisualizer != showVisualizer) {
            this.showVisualizer = showVisualizer;
            updateAnimation();
        }
    }
}
