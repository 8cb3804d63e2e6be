/*
 * Circular direction pad with a draggable center knob. onSizeChanged derives all radii and the arc
 * rectangle from the width. onDraw paints the outer ring, filled ring, inner disc, knob and four
 * arrows, plus a quarter arc on the pressed direction. A down on the ring picks one of four
 * directions from the touch angle and sets ratioX and ratioY to a fixed 0.08 step. A down on the
 * knob lets later moves drag it within the inner disc, and the ratios then give its offset as a
 * share of the inner radius. Up or cancel clears the direction, stops the repeating runnable and
 * returns the knob to the center.
 */
package com.zenlelor.library.view.edge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.model.color.BaseColorTheme;

import app.theme.ThemeManager;

import app.util.ScreenUtils;
import app.util.DensityUtils;

public class MyRockerView extends View {
    private float baseStroke;
    private final PointF center = new PointF();
    /**
     * Current press: one of the codes returned by getDirection, or -1 when nothing is pressed.
     */
    private int direction = -1;
    private int arrowColor;
    private final PointF vectorA = new PointF();
    private final PointF vectorB = new PointF();
    private float outerRadius;
    private float ringRadius;
    private float innerRadius;
    private float thumbRadius;
    private float strokeWidth;
    /**
     * Horizontal and vertical amount for the current press; left and up are negative, matching
     * screen coordinates.
     */
    private float ratioX;
    private float ratioY;
    private RectF arcBounds;
    private int outerColor;
    private int fillColor;
    private int innerColor;
    private int thumbColor;
    private final PointF thumbPosition = new PointF();
    private final Path arrowPath;
    // Reschedules itself every 30 ms while a direction is held.
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Removing first leaves a single pending copy even when run is reached while another
            // copy is still queued.
            MyRockerView.this.removeCallbacks(MyRockerView.this.repeater);
            MyRockerView.this.postDelayed(this, 30L);
        }
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint;

    public interface OnCallBackListener {
    }

    public MyRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRockerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.baseStroke = DensityUtils.dpToPx(getContext(), 4.0f) / ScreenUtils.getDensity(getContext());
        this.strokeWidth = DensityUtils.dpToPx(getContext(), 6.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arrowPath = new Path();
        this.arcBounds = new RectF();
        // Colors are taken from the theme at construction; applyTheme does not invalidate, so a
        // later theme shows only after it is called again and the view redraws.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public void applyTheme(BaseColorTheme theme) {
        boolean isLight = theme.isLight();
        // The light and dark branches swap which translucent layers are white and which are black.
        this.outerColor = isLight ? 0x14FFFFFF : 0x14000000;
        this.fillColor = isLight ? 0x14000000 : 0x40FFFFFF;
        this.innerColor = isLight ? 0x40FFFFFF : 0x0D000000;
        this.thumbColor = theme.getIndex();
        this.arrowColor = isLight ? Color.WHITE : 0x1A000000;
        this.arcPaint.setColor(isLight ? 0x14000000 : 0x1A000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.outerColor);
        // The shared paint switches to stroke for the outer ring and back to fill for the other
        // shapes, so each draw sets its style explicitly.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        canvas.drawCircle(this.center.x, this.center.y, this.outerRadius, this.paint);
        this.paint.setColor(this.fillColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.center.x, this.center.y, this.ringRadius, this.paint);
        this.paint.setColor(this.innerColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.center.x, this.center.y, this.innerRadius, this.paint);
        this.paint.setColor(this.thumbColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.thumbPosition.x, this.thumbPosition.y, this.thumbRadius, this.paint);
        drawArrows(canvas);
        drawDirectionArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Remeasures as a square using the smaller side.
        int size = MeasureSpec.makeMeasureSpec(Math.min(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.center.set(w / 2.0f, h / 2.0f);
        this.thumbPosition.set(this.center.x, this.center.y);
        // With width 200, no padding and a strokeWidth of 18 px, outerRadius is (200 - 18) / 2 =
        // 91, ringRadius 82, innerRadius 49.2, thumbRadius 12.3 and the arc stroke 32.8.
        this.outerRadius = ((w - getPaddingLeft()) - getPaddingRight()) - this.strokeWidth;
        this.outerRadius /= 2.0f;
        this.ringRadius = this.outerRadius - (this.strokeWidth / 2.0f);
        this.innerRadius = (this.ringRadius * 3.0f) / 5.0f;
        this.thumbRadius = this.innerRadius / 4.0f;
        this.arcPaint.setStrokeWidth(this.ringRadius - this.innerRadius);
        // The arc rectangle is inset to the middle of the band between ring and inner disc, so the
        // stroke, as wide as that band, fills it; in the example its radius is 100 - 18 - 16.4 =
        // 65.6.
        float spaceSize = (this.ringRadius - this.innerRadius) / 2.0f;
        this.arcBounds.set((getPaddingLeft() + this.strokeWidth) + spaceSize, (getPaddingTop() + this.strokeWidth) + spaceSize, ((w - getPaddingRight()) - this.strokeWidth) - spaceSize, ((h - getPaddingBottom()) - this.strokeWidth) - spaceSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // Cancel ends the press like up. For the thumb (5), the down event falls through to the
            // thumb-move code below.
            case MotionEvent.ACTION_DOWN:
                // A down outside the ring, or inside the inner disc but off the knob, gives -1 and
                // is consumed without effect.
                this.direction = getDirection(event.getX(), event.getY());
                if (this.direction == -1) {
                    return true;
                }
                switch (this.direction) {
                    case 0:
                        this.ratioX = -0.08f;
                        this.ratioY = 0.0f;
                        break;
                    case 1:
                        break;
                    case 2:
                        this.ratioX = 0.0f;
                        this.ratioY = -0.08f;
                        break;
                    case 3:
                        this.ratioX = 0.08f;
                        this.ratioY = 0.0f;
                        break;
                    case 4:
                        this.ratioX = 0.0f;
                        this.ratioY = 0.08f;
                        break;
                    // The knob code 5 lands here; its ratios are computed after the switch from
                    // the knob position.
                    default:
                        break;
                }
                // The runnable is removed before posting, so a second down does not leave two
                // copies rescheduling themselves.
                removeCallbacks(this.repeater);
                post(this.repeater);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.direction == -1) {
                    return true;
                }
                // Only the knob springs back to the center; a direction press just clears its
                // highlight.
                if (this.direction == 5) {
                    this.thumbPosition.set(this.center.x, this.center.y);
                    invalidate();
                }
                this.direction = -1;
                removeCallbacks(this.repeater);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }
        if (this.direction == 5) {
            moveThumb(event.getX(), event.getY());
            invalidate();
            // Ratios are the knob offset divided by the inner radius; the knob center stays within
            // innerRadius - thumbRadius, so their combined length is at most 0.75, apart from
            // pixel truncation.
            this.ratioX = (this.thumbPosition.x - this.center.x) / this.innerRadius;
            this.ratioY = (this.thumbPosition.y - this.center.y) / this.innerRadius;
        }
        return true;
    }

    // Keeps the thumb inside the inner circle.
    private void moveThumb(float pressedX, float pressedY) {
        // For a touch exactly on the center, distance is 0 and cosx is NaN, but the first branch
        // is taken because the knob radius is a quarter of the inner radius.
        float dx = pressedX - this.center.x;
        float dy = pressedY - this.center.y;
        float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
        float cosx = dx / distance;
        double radian = Math.acos(cosx);
        // acos only gives 0 to π, so the angle is negated for touches above the center to reach
        // the upper half.
        radian *= pressedY < this.center.y ? -1.0d : 1.0d;
        if (distance + this.thumbRadius <= this.innerRadius) {
            this.thumbPosition.set(pressedX, pressedY);
        } else {
            // Beyond the limit, the knob is put on the circle of radius innerRadius - thumbRadius
            // along the touch direction; a touch 100 px straight above the center, with the
            // example radii, puts it about 36.9 px above the center, truncated to whole pixels.
            int thumbCenterX = (int) (this.center.x + ((this.innerRadius - this.thumbRadius) * Math.cos(radian)));
            int thumbCenterY = (int) (this.center.y + ((this.innerRadius - this.thumbRadius) * Math.sin(radian)));
            this.thumbPosition.set(thumbCenterX, thumbCenterY);
        }
    }

    // -1 = none, 0 = left, 2 = up, 3 = right, 4 = down, 5 = thumb.
    private int getDirection(float mx, float my) {
        if (!isInCircle(mx, my, this.ringRadius)) {
            return -1;
        }
        if (isInCircle(mx, my, this.innerRadius)) {
            if (isOnThumb(mx, my)) {
                return 5;
            }
            return -1;
        }
        float angle = getAngle(mx, my);
        // Angles are positive above the center and negative below, so beyond ±135 is left, -135 to
        // -45 is down, -45 to 45 is right and 45 to 135 is up.
        if (angle < -135.0f || angle > 135.0f) {
            return 0;
        }
        if (angle < -45.0f) {
            return 4;
        }
        if (angle < 45.0f) {
            return 3;
        }
        return 2;
    }

    private boolean isOnThumb(float mx, float my) {
        // The knob test uses its bounding square, so points just outside the circle near its
        // corners also count.
        return mx >= this.thumbPosition.x - this.thumbRadius && mx <= this.thumbPosition.x + this.thumbRadius && my >= this.thumbPosition.y - this.thumbRadius && my <= this.thumbPosition.y + this.thumbRadius;
    }

    private boolean isInCircle(float mx, float my, float radius) {
        int dx = (int) Math.abs(this.center.x - mx);
        int dy = (int) Math.abs(this.center.y - my);
        int distance = (int) Math.sqrt(Math.pow(dx, 2.0d) + Math.pow(dy, 2.0d));
        // Components and distance are truncated to whole pixels before the compare, so a point
        // slightly beyond the radius can still count as inside.
        if (distance <= radius) {
            return true;
        }
        return false;
    }

    // Signed angle in degrees between the touch point and the horizontal axis through the center.
    private float getAngle(float x, float y) {
        // d1 is a point 100 px right of the center and gives the reference axis for a dot-product
        // angle between 0 and 180.
        PointF d1 = new PointF(this.center.x + 100.0f, this.center.y);
        PointF d2 = new PointF(x, y);
        PointF o = new PointF(this.center.x, this.center.y);
        float a1 = (float) Math.sqrt(((d1.x - o.x) * (d1.x - o.x)) + ((d1.y - o.y) * (d1.y - o.y)));
        float a2 = (float) Math.sqrt(((d2.x - o.x) * (d2.x - o.x)) + ((d2.y - o.y) * (d2.y - o.y)));
        // A touch exactly on the center has no direction and is reported as -180, which
        // getDirection would read as left. getDirection never asks for it, because the center lies
        // inside the inner disc.
        if (a1 * a2 == 0.0f) {
            return -180.0f;
        }
        float cosb = (((d1.x - o.x) * (d2.x - o.x)) + ((d1.y - o.y) * (d2.y - o.y))) / (a1 * a2);
        float radian = (float) Math.acos(cosb);
        float angle = (float) Math.toDegrees(radian);
        this.vectorA.set(x - this.center.x, y - this.center.y);
        this.vectorB.set((this.center.x + 100.0f) - this.center.x, this.center.y - this.center.y);
        // The cross product with the rightward axis is -100 times the y offset, so it is negative
        // for touches below the center, and the angle turns negative there.
        if ((this.vectorA.x * this.vectorB.y) - (this.vectorA.y * this.vectorB.x) < 0.0f) {
            return -angle;
        }
        return angle;
    }

    private void drawDirectionArc(Canvas canvas) {
        if (this.direction != -1) {
            switch (this.direction) {
                case 0:
                    // Canvas arcs start at 3 o'clock and run clockwise, so each 90° sweep covers
                    // the quarter around its direction: 135 to 225 is left, 225 to 315 top, 315 to
                    // 45 right and 45 to 135 bottom.
                    canvas.drawArc(this.arcBounds, 135.0f, 90.0f, false, this.arcPaint);
                    return;
                case 2:
                    canvas.drawArc(this.arcBounds, 225.0f, 90.0f, false, this.arcPaint);
                    return;
                case 3:
                    canvas.drawArc(this.arcBounds, 315.0f, 90.0f, false, this.arcPaint);
                    return;
                case 4:
                    canvas.drawArc(this.arcBounds, 45.0f, 90.0f, false, this.arcPaint);
                    return;
                default:
                    return;
            }
        }
    }

    // Draws a small triangle on the ring for each of the four directions.
    private void drawArrows(Canvas canvas) {
        this.paint.setColor(this.arrowColor);
        this.paint.setStyle(Paint.Style.FILL);
        // Positions are measured from the padded edges: each tip sits spaceArw in, the base
        // baseArw in, and the base spans sideArw on either side of the center line; with a band of
        // 32.8 these are 10.9, 21.9 and 7.3.
        float spaceArw = (this.ringRadius - this.innerRadius) / 3.0f;
        float baseArw = 2.0f * spaceArw;
        float sideArw = baseArw / 3.0f;
        for (int i = 0; i < 4; i++) {
            this.arrowPath.reset();
            switch (i) {
                // Loop cases 0 to 3 draw left, top, right and bottom; these indices are unrelated
                // to the direction codes.
                case 0:
                    this.arrowPath.moveTo(getPaddingLeft() + spaceArw, this.center.y);
                    this.arrowPath.lineTo(getPaddingLeft() + baseArw, this.center.y - sideArw);
                    this.arrowPath.lineTo(getPaddingLeft() + baseArw, this.center.y + sideArw);
                    break;
                case 1:
                    this.arrowPath.moveTo(this.center.x, getPaddingTop() + spaceArw);
                    this.arrowPath.lineTo(this.center.x + sideArw, getPaddingTop() + baseArw);
                    this.arrowPath.lineTo(this.center.x - sideArw, getPaddingTop() + baseArw);
                    break;
                case 2:
                    this.arrowPath.moveTo(getWidth() - getPaddingRight() - spaceArw, this.center.y);
                    this.arrowPath.lineTo(getWidth() - getPaddingRight() - baseArw, this.center.y - sideArw);
                    this.arrowPath.lineTo(getWidth() - getPaddingRight() - baseArw, this.center.y + sideArw);
                    break;
                default:
                    this.arrowPath.moveTo(this.center.x, getHeight() - getPaddingBottom() - spaceArw);
                    this.arrowPath.lineTo(this.center.x + sideArw, getHeight() - getPaddingBottom() - baseArw);
                    this.arrowPath.lineTo(this.center.x - sideArw, getHeight() - getPaddingBottom() - baseArw);
                    break;
            }
            canvas.drawPath(this.arrowPath, this.paint);
        }
    }

    public void setOnCallBackListener(OnCallBackListener l) {
    }
}
