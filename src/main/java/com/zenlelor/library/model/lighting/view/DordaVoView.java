/*
 * Draws an edge shape through a ShapeRenderer and animates it with two clocks. The first is a
 * Runnable that reposts itself every 30 ms to advance the rotation angle, and in run mode 5 also a
 * sweep angle. The second is an endlessly repeating ValueAnimator whose fraction becomes the
 * renderer's progress in the other nonzero modes. loadSettings reads shape, colours, speeds, run
 * mode and border style from AppSettings and related stores, calling setShape first. Settings are
 * kept in fields so they can be replayed onto a renderer rebuilt when the shape type changes, and
 * animation runs only while both the view and its window are visible.
 */
package com.zenlelor.library.model.lighting.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.model.BorderStyle;

import data.EqualizerData;

import lighting.ColorThemes;

import compat.DrawableUtils;

import decorate.DecorateDrawable;

import math.MathUtil;

import renderer.ShapeRenderer;
import renderer.ShapeRendererFactory;

import app.equalizer.res.DrawableIds;

import app.equalizer.util.AppSettings;

import shape.EdgeShape;
import shape.ShapeStore;

public class DordaVoView extends View {
    private boolean rotateClockwise;
    /**
     * Degrees added to or subtracted from angle on each 30 ms tick; 0 keeps the shape still.
     */
    private float rotateSpeed;
    private float angle;
    private boolean maskEnabled;

    private int[] colors;
    private DecorateDrawable decorateDrawable;
    private ShapeRenderer shapeRenderer;

    /**
     * Mode 0 turns progress animation off, mode 5 drives the sweep angle instead of animator
     * progress, and other values use the animator's progress.
     */
    private int runMode;
    /**
     * In mode 5 this grows by sweepSpeed on each tick and wraps back below 360.
     */
    private float sweepAngle;
    private float sweepSpeed;
    private final ValueAnimator animator;
    /**
     * Shared curve that setRunMode and setRunSpeed use to turn run speed into durations.
     */
    private final DecelerateInterpolator interpolator;

    private boolean smallWindowMode;

    /**
     * Both flags must be true for the tick and the animator to run; updateAnimationState checks
     * them together.
     */
    private boolean windowVisible;
    private boolean visible;

    private final Runnable animationTick = new Runnable() {
        @Override
        public void run() {
            if (rotateClockwise)
                angle += rotateSpeed;
            else
                angle -= rotateSpeed;

            // Wraps toward zero once the angle passes a full turn; for example, clockwise at 359
            // with speed 3 gives 362, which becomes 2.
            if (Math.abs(angle) > 360f) {
                if (rotateClockwise)
                    angle -= 360f;
                else
                    angle += 360f;
            }

            if (runMode == 5) {
                sweepAngle += sweepSpeed;
                if (sweepAngle > 360f) {
                    sweepAngle -= 360f;
                }
            }

            if (shapeRenderer != null) {
                shapeRenderer.setAngle(angle);
                if (runMode == 5)
                    shapeRenderer.setSweepAngle(sweepAngle);
                invalidate();
            }
            // Reposts unconditionally, so the chain ends only through removeCallbacks in
            // stopAnimation or startAnimation.
            postDelayed(this, 30);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (shapeRenderer != null) {
                // Mode 0 has no progress and mode 5 advances through sweepAngle in the tick, so
                // the animator fraction is ignored for both.
                if (runMode == 0 || runMode == 5)
                    return;
                shapeRenderer.setProgress(animation.getAnimatedFraction());
                invalidate();
            }
        }
    };

    public DordaVoView(Context context) {
        this(context, null);
    }

    public DordaVoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.visible = getVisibility() == VISIBLE;
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        interpolator = new DecelerateInterpolator(1.5f);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        // The initial duration is placed between 5000 and 100000 ms by 1 minus the run speed,
        // without the decelerate curve; setRunSpeed later recomputes it through that curve.
        animator.setDuration(MathUtil.interpolate(5000, 100000, 1 - AppSettings.getInstance().getRunSpeed()));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void applyBorderStyle() {
        // An id with no matching BorderStyle also leaves the decoration null, and
        // setDecorateDrawable may then substitute the sweep decoration in mode 5.
        int styleId = AppSettings.getInstance().getInt("border_style_id", 1001);
        DecorateDrawable decorateDrawable = null;
        // style 1001 means no border decoration
        if (styleId != 1001) {
            BorderStyle style = EqualizerData.getStyle(styleId);
            if (style != null) {
                Drawable drawable = DrawableUtils.getDrawable(getContext(), style.getDrawableId());
                decorateDrawable = new DecorateDrawable();
                decorateDrawable.setDrawable(drawable);
            }
        }
        setDecorateDrawable(decorateDrawable);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRotation();
    }

    public EdgeShape getShape() {
        return shapeRenderer != null ? shapeRenderer.getShape() : null;
    }

    public void loadSettings() {
        // setShape runs first because setRunMode and the other setters only reach the renderer
        // once one exists.
        setShape(ShapeStore.loadShape());
        setColors(ColorThemes.getInstance().getColors());
        setDegreesSpeed(AppSettings.getInstance().getDegreesSpeed());
        setRunMode(AppSettings.getInstance().getInt("key_edge_run_mode", 0));
        setRunSpeed(AppSettings.getInstance().getRunSpeed());
        setRotateOrientation(AppSettings.getInstance().isRotateOrientation());
        applyBorderStyle();
        setSmallWindowMode(false);
        setMaskEnable(true);
    }

    public void reload() {
        loadSettings();
        updateRotation();
    }

    public void startAnimation() {
        // Removing pending ticks before posting keeps a single 30 ms chain, even when this is
        // called repeatedly.
        removeCallbacks(animationTick);
        post(animationTick);
        if (!animator.isRunning()) {
            animator.cancel();
            animator.start();
            // Run speed is scaled to 0..20 and rounded; a speed of 0.02 gives 0.4, which rounds to
            // 0, so the animator stays paused at its start while the rotation ticks still run.
            if (Math.round(MathUtil.lerp(0, 20, AppSettings.getInstance().getRunSpeed())) == 0)
                animator.pause();
        }
    }

    public void stopAnimation() {
        removeCallbacks(animationTick);
        if (animator.isRunning())
            animator.cancel();
    }

    private void updateAnimationState() {
        if (windowVisible && visible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void updateRotation() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The display rotation goes to the renderer; this reruns on each configuration change and
        // on reload.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (shapeRenderer != null) {
            shapeRenderer.setRotation(rotation);
        }
    }

    public void setDecorateDrawable(DecorateDrawable drawable) {
        // In mode 5 a missing border is replaced by the sweep decoration, so the sweep has
        // something to draw when no border style is set.
        if (drawable == null && runMode == 5) {
            drawable = new DecorateDrawable();
            drawable.setDrawable(DrawableUtils.getDrawable(getContext(), DrawableIds.sweepDecorDrawable));
        }

        this.decorateDrawable = drawable;

        if (shapeRenderer != null) {
            shapeRenderer.setDecorateDrawable(decorateDrawable);
        }
    }

    public void setShape(EdgeShape shape) {
        // shape must be non-null. A new renderer is built only when the shape type changes, and it
        // then receives the cached angle, mask, window mode, colours, size, decoration and run
        // mode; a shape of the same type just updates the existing renderer.
        if (shapeRenderer == null || !shape.isSameType(shapeRenderer.getShape())) {
            shapeRenderer = ShapeRendererFactory.create(shape);
            shapeRenderer.setAngle(angle);
            shapeRenderer.setMaskEnable(maskEnabled);
            shapeRenderer.setSmallWindowMode(smallWindowMode);
            if (colors != null)
                shapeRenderer.setColors(colors);

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Before the first layout the width and height are 0, so the size is skipped here and
            // arrives later through onSizeChanged.
            if (viewWidth > 0 && viewHeight > 0) {
                shapeRenderer.setSize(viewWidth, viewHeight);
            }

            if (decorateDrawable != null) {
                shapeRenderer.setDecorateDrawable(decorateDrawable);
            }

            shapeRenderer.setRunMode(runMode);
        }
        shapeRenderer.setShape(shape);
        shapeRenderer.setView(this);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (shapeRenderer != null && width > 0 && height > 0) {
            shapeRenderer.setSize(width, height);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Tracks this view's own visibility, whichever view in the hierarchy caused the change.
        visible = getVisibility() == VISIBLE;
        updateAnimationState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateAnimationState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeRenderer != null) {
            shapeRenderer.draw(canvas);
        }
    }

    public void setAnimationPlayTime(long playTime) {
        if (animator != null)
            animator.setCurrentPlayTime(playTime);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (shapeRenderer != null)
            shapeRenderer.setColors(colors);
    }

    public void setDegreesSpeed(float degreesSpeedPercent) {
        rotateSpeed = 0;
        if (degreesSpeedPercent > 0) {
            float speedPercent = degreesSpeedPercent;
            speedPercent = new DecelerateInterpolator().getInterpolation(speedPercent);
            speedPercent = 1 - (speedPercent);
            // For example, a percent of 1 interpolates to 1 and inverts to 0, giving a 300 ms
            // duration and 36 degrees per tick; a 7000 ms duration gives about 1.54 degrees.
            int duration = MathUtil.interpolate(300, 7000, speedPercent);
            // degrees per 30 ms tick for one full turn in `duration` ms
            rotateSpeed = 360f * 30 / duration;
        }
    }

    public void setMaskEnable(boolean enable) {
        maskEnabled = enable;
        if (shapeRenderer != null)
            shapeRenderer.setMaskEnable(maskEnabled);
    }

    public void setRotateOrientation(boolean clockwise) {
        rotateClockwise = clockwise;
    }

    public void setRunMode(int mode) {
        // The renderer and animator are only touched when a renderer exists, but runMode is still
        // stored below so that setShape can replay it.
        if (shapeRenderer != null) {
            // Leaving mode 5 clears the sweep state and resets the decoration, so a later return
            // to mode 5 starts from zero.
            if (mode != 5) {
                sweepSpeed = 0;
                sweepAngle = 0;
                if (decorateDrawable != null)
                    decorateDrawable.reset();
            }
            shapeRenderer.setRunMode(mode);
            if (mode != 0) {
                // Uses the same rounded 0..20 speed test as startAnimation: a nonzero result runs
                // the animator, while zero stops it and clears progress.
                if (Math.round(MathUtil.lerp(0, 20, AppSettings.getInstance().getRunSpeed())) > 0) {
                    if (mode == 5) {
                        float speedPercent = 1 - interpolator.getInterpolation(AppSettings.getInstance().getRunSpeed());
                        int duration = MathUtil.interpolate(300, 7000, speedPercent);
                        sweepSpeed = 360f * 30 / duration;
                    }
                    // A paused animator resumes where it stopped; otherwise it restarts from
                    // fraction 0.
                    if (animator.isPaused()) {
                        animator.resume();
                    } else {
                        animator.cancel();
                        animator.start();
                    }
                } else {
                    if (mode == 5)
                        sweepSpeed = 0;
                    if (animator.isRunning()) {
                        animator.cancel();
                        shapeRenderer.setProgress(0);
                    }
                }
            } else {
                animator.cancel();
                shapeRenderer.setProgress(0);
            }
        }
        runMode = mode;
        // Runs after runMode is updated, so setDecorateDrawable sees the new mode when it decides
        // on the sweep fallback.
        applyBorderStyle();
    }

    public void setRunSpeed(float speedPercent) {
        if (animator != null) {
            if (Math.round(MathUtil.lerp(0, 20, speedPercent)) > 0) {
                float inverseSpeed = 1 - interpolator.getInterpolation(speedPercent);
                int duration = MathUtil.interpolate(5000, 100000, inverseSpeed);
                // The sweep speed uses the shorter 300..7000 ms range from the same inverted
                // speed, which matches what setRunMode computes for mode 5.
                sweepSpeed = 360f * 30 / MathUtil.interpolate(300, 7000, inverseSpeed);
                if (animator.getCurrentPlayTime() == 0) {
                    animator.setDuration(duration);
                } else {
                    // keep the current progress when the duration changes
                    float fraction = animator.getCurrentPlayTime() / (float) animator.getDuration();
                    // For example, 2500 ms played of a 5000 ms duration is a fraction of 0.5, so
                    // with a new 10000 ms duration the play time becomes 5000.
                    long newPlayTime = (long) (duration * fraction);
                    animator.setDuration(duration);
                    animator.setCurrentPlayTime(newPlayTime);
                }
                if (animator.isPaused())
                    animator.resume();
                else if (!animator.isRunning())
                    animator.start();
            } else {
                // Pausing instead of cancelling keeps the current progress, which resumes on the
                // next nonzero speed.
                animator.pause();
                sweepSpeed = 0;
            }
        }
    }

    public void setSmallWindowMode(boolean smallWindow) {
        smallWindowMode = smallWindow;
        if (shapeRenderer != null)
            shapeRenderer.setSmallWindowMode(smallWindow);
    }
}
