/*
 * Draws a row of pill-shaped bars across the view's full width, one per page, and repaints
 * whenever a color, the count or the position changes. Bar width and the gap between bars are both
 * derived from the view's size in onDraw.
 */
package com.prisario.equalizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of rounded bars, one per page; the bar of the current page has the select color.
 */
public class RoundRectIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int defaultColor;
    private int selectColor;
    private int count;
    private int currentPosition;

    public RoundRectIndicatorView(Context context) {
        this(context, null);
    }

    public RoundRectIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages nothing is drawn, which also avoids dividing by zero below.
        if (count <= 0) {
            return;
        }
        float height = getHeight();
        // The gap equals the height. For example, a width of 100, a height of 4 and 3 bars give
        // bars (100 - 8) / 3 ≈ 30.67 wide, starting at 0, 34.67 and 69.33.
        float gap = height;
        float width = (getWidth() - gap * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            float left = i * (width + gap);
            rect.set(left, 0, left + width, height);
            // A position outside 0..count-1 leaves every bar in the default color.
            paint.setColor(i == currentPosition ? selectColor : defaultColor);
            // A radius of half the height rounds each end into a full semicircle.
            canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        }
    }
}
