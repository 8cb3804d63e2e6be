/*
 * Clips its children to rounded corners by making those corners transparent. dispatchDraw draws
 * the children into an offscreen layer. Then, for each corner with a positive radius, it fills the
 * small region between the square corner and a quarter arc with a DST_OUT paint, which erases
 * those layer pixels. Restoring composites the layer, with its cut-out corners, onto the canvas.
 * Each radius comes from its own attribute and falls back to the shared radius attribute; it is 0
 * when neither is set or when no attributes are given.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.equalizer.res.SeekBarAttrs;

/**
 * 透明的四角弧形边框 FrameLayout
 */
public class RoundAngleFrameLayout extends FrameLayout {

    /**
     * Radii are in pixels, as read by getDimension; a value of 0 or less leaves that corner
     * square.
     */
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private Paint cornerPaint, layerPaint;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, SeekBarAttrs.RoundAngleFrameLayout);
            final float radius = ta.getDimension(SeekBarAttrs.radius, 0f);
            topLeftRadius = ta.getDimension(SeekBarAttrs.topLeftRadius, radius);
            topRightRadius = ta.getDimension(SeekBarAttrs.topRightRadius, radius);
            bottomLeftRadius = ta.getDimension(SeekBarAttrs.bottomLeftRadius, radius);
            bottomRightRadius = ta.getDimension(SeekBarAttrs.bottomRightRadius, radius);
            ta.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Under DST_OUT only the source alpha matters: destination pixels are multiplied by (1 −
        // source alpha), so the opaque white fill erases the pixels it covers completely.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer is needed because DST_OUT erases whatever is already in the destination;
        // without it, the corner paths would also erase what was drawn beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Corners are cut after the children are drawn so that they erase child content; cutting
        // them first would leave nothing to erase.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    // 按照自身宽高创建一个弧形 path
    private void drawTopLeftCorner(Canvas canvas) {
        // Worked example with radius 20: the path runs from (0,20) to (0,0) to (20,0). The arc in
        // box (0,0)-(40,40) then runs from its top point (20,0) back to its left point (0,20),
        // enclosing only the sliver outside the circle.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);  // op 1
            path.lineTo(0, 0);              // op 2
            path.lineTo(topLeftRadius, 0);  // op 3
            // 参考的就画一个外切于角的正方形
            RectF rect = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            // 弧形
            // -90f ... startAngle, in degrees, Unit is angle rather than radian
            // -90f ... sweepAngle, in degrees, arc to the left
            path.arcTo(rect, -90f, -90f);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        // With width 100 and radius 20 the path runs (80,0), (100,0), (100,20), then follows the
        // arc in box (60,0)-(100,40) from 0 degrees at (100,20) to -90 degrees at (80,0).
        if (topRightRadius > 0) {
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);                 // op 1
            path.lineTo(width, 0);                                  // op 2
            path.lineTo(width, topRightRadius);                     // op 3
            RectF rect = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            // 向 y 轴负向（上）绘制一个弧形
            path.arcTo(rect, 0f, -90f);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        // With height 100 and radius 20 the path runs (0,80), (0,100), (20,100), then follows the
        // arc in box (0,60)-(40,100) from 90 degrees at (20,100) to 180 degrees at (0,80).
        if (bottomLeftRadius > 0) {
            int height = getHeight();

            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);                  // op 1
            path.lineTo(0, height);                                     // op 2
            path.lineTo(bottomLeftRadius, height);                      // op 3
            RectF rect = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            // 向 x 轴负向（左）绘制一个弧形
            path.arcTo(rect, 90f, 90f);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        // With width and height 100 and radius 20 the path runs (80,100), (100,100), (100,80),
        // then follows the arc in box (60,60)-(100,100) from 0 degrees at (100,80) to 90 degrees
        // at (80,100). The arc starts at the current point, so arcTo adds no extra line.
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);                             // op 1
            path.lineTo(width, height);                                                 // op 2
            path.lineTo(width, height - bottomRightRadius);                             // op 3
            RectF rect = new RectF(width - bottomRightRadius * 2,
                    height - bottomRightRadius * 2, width, height);//右下角的矩形
            // 向 y 轴正向（下）绘制一个弧形
            path.arcTo(rect, 0f, 90f);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }
}
