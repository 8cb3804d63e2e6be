/*
 * Draws a circular on-screen joystick and turns touches into repeated movement reports.
 * onSizeChanged derives the radii and arc bounds from the width, and onDraw paints rings, arrows,
 * the knob and a highlight for the pressed arrow. A touch-down picks a zone with directionAt. An
 * arrow band sets a fixed offset on one axis, while a press on the knob lets later moves drag it
 * inside the inner circle, and its displacement becomes the offsets. While a zone is held,
 * repeatRunnable sends offsetX and offsetY times scale to the listener every 30 ms until release.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.model.color.BaseColorTheme;

import app.theme.ThemeManager;
import app.util.DensityUtils;
import app.util.ScreenUtils;

public class MyRockerView extends View {

    /**
     * Reports the current scaled offsets and reposts itself every 30 ms; removing itself first
     * keeps only one copy queued. It runs from a zone press on ACTION_DOWN until ACTION_UP or
     * ACTION_CANCEL removes it.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (null != mCallBackListener) {
                mCallBackListener.onRockerMoved(offsetX * scale, offsetY * scale);
            }
            MyRockerView.this.postDelayed(this, 30);
        }
    };
    /**
     * Multiplier applied to offsets before reporting: 4 dp over the screen width in pixels, e.g.
     * 12 / 1080 ≈ 0.011 at 3x density on a 1080 px wide screen.
     */
    private final float scale;
    private final Paint ringPaint;
    private final Paint arrowPaint;
    private float strokeWidth;
    private float outerRadius;
    private float middleRadius;
    private float innerRadius;
    private float knobRadius;
    private int outerColor;
    private int middleColor;
    private int innerColor;
    private int centerColor;
    private int arrowColor;
    private final PointF center;
    private final PointF knobCenter;
    private float offsetX;
    private float offsetY;
    private final Path arrowPath;
    /**
     * Zone chosen on ACTION_DOWN: -1 none, 0 left, 2 up, 3 right, 4 down, 5 knob. It stays fixed
     * for the whole press.
     */
    private int direction = -1;
    private OnRockerListener mCallBackListener;
    private RectF arcRect;

    public MyRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scale = DensityUtils.dpToPx(context, 4) / (float) ScreenUtils.getScreenWidth(context);
        strokeWidth = DensityUtils.dpToPx(context, 6);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.FILL);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.STROKE);

        center = new PointF();
        knobCenter = new PointF();

        arrowPath = new Path();
        arcRect = new RectF();

        // apply theme config
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Picks translucent ring colors by light or dark theme and takes the knob color from
     * getIndex(). It does not invalidate, so the change shows on a later redraw.
     */
    public void applyTheme(BaseColorTheme colorTheme) {
        boolean isLightTheme = colorTheme.isLight();

        outerColor = isLightTheme ? 0x14FFFFFF : 0x14000000;
        middleColor = isLightTheme ? 0x14000000 : 0x1AFFFFFF;
        innerColor = isLightTheme ? 0x40FFFFFF : 0x0D000000;
        centerColor = colorTheme.getIndex();
        arrowColor = 0xFFFFFFFF;
        arrowPaint.setColor(isLightTheme ? 0x14000000 : 0x1A000000);
    }

    /**
     * Draws back to front: the outer ring as a stroke, the middle and inner discs filled, the knob
     * at knobCenter, then arrows and the active arc. ringPaint is reset before each shape because
     * drawArrows also changes it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ringPaint.setColor(outerColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(center.x, center.y, outerRadius, ringPaint);

        ringPaint.setColor(middleColor);
        ringPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center.x, center.y, middleRadius, ringPaint);

        ringPaint.setColor(innerColor);
        ringPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center.x, center.y, innerRadius, ringPaint);

        ringPaint.setColor(centerColor);
        ringPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(knobCenter.x, knobCenter.y, knobRadius, ringPaint);

        drawArrows(canvas);
        drawActiveArc(canvas);
    }

    /**
     * Measures once, then again with both specs set EXACTLY to the smaller measured side, so the
     * view is always square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // equals width and height
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int measuredSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(measuredSpec, measuredSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        center.set(w / 2F, h / 2F);
        knobCenter.set(center.x, center.y);

        float viewWidth = w - getPaddingLeft() - getPaddingRight();

        // Example with width 300, no padding and an 18 px stroke: outer is 141, so the stroke
        // spans 132..150 and touches the edge. Middle is 132, inner 79.2 and knob 19.8. The band
        // is 52.8 wide, and arcRect is inset 18 + 26.4, so its 105.6 radius runs through the
        // middle of the band.
        outerRadius = (viewWidth - strokeWidth) / 2F;
        middleRadius = outerRadius - strokeWidth / 2F;
        innerRadius = middleRadius * 3 / 5F;
        knobRadius = innerRadius / 4F;

        arrowPaint.setStrokeWidth(middleRadius - innerRadius);

        float rectPadding = (middleRadius - innerRadius) / 2F;
        arcRect.set(getPaddingLeft() + strokeWidth + rectPadding,
                getPaddingTop() + strokeWidth + rectPadding,
                w - getPaddingRight() - strokeWidth - rectPadding,
                h - getPaddingBottom() - strokeWidth - rectPadding);
    }

    /**
     * Scratch points reused by angleOf, so touches allocate nothing here.
     */
    private final PointF tmpPoint1 = new PointF();
    private final PointF tmpPoint2 = new PointF();

    /**
     * @return -180~180
     */
    private float angleOf(float x1, float y1) {
        // Takes the angle between the touch vector and a reference 100 px right of center from the
        // dot product, giving 0..180 degrees. The cross product's sign then makes points below
        // center negative. Example: a touch 50 px straight above center gives cos 0, angle 90,
        // cross 5000, result 90. A touch exactly at center returns -180.
        float x2 = center.x + 100;
        float y2 = center.y;
        float a1 = x1 - center.x;
        float a2 = x2 - center.x;
        float b1 = y1 - center.y;
        float b2 = y2 - center.y;
        float v1 = (float) Math.sqrt(a1 * a1 + b1 * b1);
        float v2 = (float) Math.sqrt(a2 * a2 + b2 * b2);
        float v = v1 * v2;
        if (v == 0) {
            return -180;
        }
        float c = a1 * a2 + b1 * b2;
        float cos = c / v;
        float angle = (float) Math.toDegrees((float) Math.acos(cos));

        // crossProduct, |a x b| = |a| · |b| · sin(θ)
        tmpPoint1.set(x1 - center.x, y1 - center.y);
        tmpPoint2.set(x2 - center.x, y2 - center.y);
        float crossProduct = tmpPoint1.x * tmpPoint2.y - tmpPoint1.y * tmpPoint2.x;
        if (crossProduct < 0) {
            angle = -angle;
        }
        return angle;
    }

    /**
     * Outside the middle circle nothing is hit, and inside the inner circle only the knob's
     * bounding square counts. The band between maps by angle: beyond ±135 is left (0), -135..-45
     * down (4), -45..45 right (3) and 45..135 up (2).
     */
    private int directionAt(float x, float y) {
        if (!isWithinRadius(x, y, middleRadius)) {
            return -1;
        }
        if (isWithinRadius(x, y, innerRadius)) {
            return isInKnob(x, y)
                    ? 5
                    : -1;
        }
        float angle = angleOf(x, y);
        if (angle < -135 || angle > 135) {
            return 0;
        } else {
            if (angle < -45) {
                return 4;
            }
            if (angle < 45) {
                return 3;
            }
            return 2;
        }
    }

    /**
     * Follows the finger while the whole knob fits in the inner circle. Otherwise it places the
     * knob at distance innerRadius - knobRadius along the finger's direction, with acos giving the
     * angle and the y test its sign. A touch exactly at center takes the first branch, so the
     * undefined angle there is never used.
     */
    private void moveKnob(float x, float y) {
        double acos = Math.acos((x - center.x) / (float) Math.sqrt(
                (x - center.x) * (x - center.x) + (y - center.y) * (y - center.y)));
        double rad = y < center.y ? -acos : acos;

        if ((float) Math.sqrt((x - center.x) * (x - center.x) + (y - center.y) * (y - center.y))
                + knobRadius <= innerRadius) {
            knobCenter.set(x, y);
        } else {
            int knobX = (int) (center.x + (innerRadius - knobRadius) * Math.cos(rad));
            int knobY = (int) (center.y + (innerRadius - knobRadius) * Math.sin(rad));
            knobCenter.set(knobX, knobY);
        }
    }

    /**
     * Highlights the quarter of the band for the active zone with the thick arrowPaint stroke.
     * Canvas angles run clockwise from +x, so 135..225 is left and 45..135 is bottom. The knob and
     * no zone draw no arc.
     */
    private void drawActiveArc(Canvas canvas) {
        switch (direction) {
            case 0:
                canvas.drawArc(arcRect, 135, 90, false, arrowPaint);
                break;
            case 2:
                canvas.drawArc(arcRect, 225, 90, false, arrowPaint);
                break;
            case 3:
                canvas.drawArc(arcRect, 315, 90, false, arrowPaint);
                break;
            case 4:
                canvas.drawArc(arcRect, 45, 90, false, arrowPaint);
                break;
        }
    }

    /**
     * Each arrow is a filled triangle pointing outward. Its tip sits half the band width in from
     * the padded edge, and its base lies arrowH further in with half-width arrowW. arrowH is a
     * quarter of the band width.
     */
    private void drawArrows(Canvas canvas) {
        ringPaint.setColor(arrowColor);
        ringPaint.setStyle(Paint.Style.FILL);
        final float arrowH = (middleRadius - innerRadius) / 4F;
        final float arrowW = arrowH * 2F / 3F;
        float arrowPadding = (middleRadius - innerRadius) / 2 - arrowH;

        for (int i = 0; i < 4; i++) {
            arrowPath.reset();
            // left: 0, bottom: 1, top: 2, right: 3
            if (i == 0) {
                arrowPath.moveTo(arrowPadding + getPaddingLeft() + arrowH, center.y);
                arrowPath.lineTo(getPaddingLeft() + arrowH * 2F + arrowPadding, center.y - arrowW);
                arrowPath.lineTo(arrowPadding + getPaddingLeft() + arrowH * 2F,
                        center.y + arrowW);
            } else if (i == 2) {
                arrowPath.moveTo(center.x, arrowPadding + getPaddingTop() + arrowH);
                arrowPath.lineTo(center.x + arrowW, arrowPadding + getPaddingTop() + arrowH * 2F);
                arrowPath.lineTo(center.x - arrowW, arrowPadding + getPaddingTop() + arrowH * 2F);
            } else if (i == 1) {
                arrowPath.moveTo(center.x, -arrowPadding + getHeight() - getPaddingBottom() - arrowH);
                arrowPath.lineTo(center.x + arrowW,
                        -arrowPadding + getHeight() - getPaddingBottom() - arrowH * 2F);
                arrowPath.lineTo(center.x - arrowW,
                        -arrowPadding + getHeight() - getPaddingBottom() - arrowH * 2F);
            } else {
                arrowPath.moveTo(-arrowPadding + getWidth() - getPaddingRight() - arrowH, center.y);
                arrowPath.lineTo(-arrowPadding + getWidth() - getPaddingRight() - arrowH * 2F,
                        center.y - arrowW);
                arrowPath.lineTo(-arrowPadding + getWidth() - getPaddingRight() - arrowH * 2F,
                        center.y + arrowW);
            }
            canvas.drawPath(arrowPath, ringPaint);
        }
    }

    /**
     * Tests the square around the knob rather than the disc, so corners just outside the circle
     * still count.
     */
    private boolean isInKnob(float x, float y) {
        return x >= knobCenter.x - knobRadius && x <= knobCenter.x + knobRadius
                && y >= knobCenter.y - knobRadius && y <= knobCenter.y + knobRadius;
    }

    /**
     * dx, dy and the distance are truncated to whole pixels before comparing, so a point under one
     * pixel beyond the radius can still count as within.
     */
    private boolean isWithinRadius(float x, float y, float radius) {
        int dx = (int) Math.abs(center.x - x);
        int dy = (int) Math.abs(center.y - y);
        int distance = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        return distance <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches; otherwise every event is consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move share this case, but only a down reports the press, chooses the
                // zone and starts the repeat. Moves can only drag the knob.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mCallBackListener != null) {
                        mCallBackListener.onPressChanged(this, true);
                    }
                    direction = directionAt(event.getX(), event.getY());
                    if (direction != -1) {
                        switch (direction) {
                            case 0:
                                // Arrow zones report a fixed 0.08 step (1 / 12.5) on one axis,
                                // where negative y means up, as in screen coordinates.
                                offsetX = -1 / 12.5F;
                                offsetY = 0;
                                break;
                            case 2:
                                offsetX = 0;
                                offsetY = -1 / 12.5F;
                                break;
                            case 3:
                                offsetX = 1 / 12.5F;
                                offsetY = 0;
                                break;
                            case 4:
                                offsetX = 0;
                                offsetY = 1 / 12.5F;
                                break;
                            default:
                                break;
                        }

                        // Restarted rather than added, so only one loop runs. The first report
                        // runs after this event is handled, by which time a knob press has set its
                        // offsets below.
                        removeCallbacks(repeatRunnable);
                        post(repeatRunnable);
                        invalidate();
                    }
                }
                // Offsets are the knob's displacement over innerRadius. The knob stays within
                // innerRadius - knobRadius, which is three quarters of innerRadius, so each offset
                // stays within ±0.75.
                if (direction == 5) {
                    moveKnob(event.getX(), event.getY());
                    invalidate();

                    // offsets are read by repeatRunnable
                    offsetX = (knobCenter.x - center.x) / innerRadius;
                    offsetY = (knobCenter.y - center.y) / innerRadius;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCallBackListener != null) {
                    mCallBackListener.onPressChanged(this, false);
                }

                // Release stops the repeat and clears the highlight, and only a knob press
                // recenters the knob. Offsets keep their last values until the next press sets
                // them.
                if (direction != -1) {
                    if (direction == 5) {
                        knobCenter.set(center.x, center.y);
                        invalidate();
                    }
                    direction = -1;

                    removeCallbacks(repeatRunnable);
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnCallBackListener(OnRockerListener callBackListener) {
        mCallBackListener = callBackListener;
    }

    /**
     * Callbacks come from the UI thread. onRockerMoved repeats while a zone is held, and
     * onPressChanged fires on every down, up or cancel, even when the touch hits no zone.
     */
    public interface OnRockerListener {
        void onRockerMoved(float x, float y);

        void onPressChanged(MyRockerView view, boolean isPressing);
    }
}
