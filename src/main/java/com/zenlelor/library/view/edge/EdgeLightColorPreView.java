/*
 * Draws a single row of filled circles, one per color in a list, capped at a maximum count, and
 * sizes itself to fit that row. Radius and gap come from dp defaults or layout attributes in init.
 * setPreviewColors replaces the list and asks for both a new measure and a redraw. onMeasure and
 * onDraw use the same radius, gap and cap, so the drawn row ends exactly at the measured width and
 * height.
 */
package com.zenlelor.library.view.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;

import app.equalizer.res.SeekBarAttrs;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

public class EdgeLightColorPreView extends View {
    /**
     * Radius and gap start as dp values and become pixels in init; maxDots is a count, not a size.
     */
    private int dotRadius = 4;
    private int dotGap = 2;
    private int maxDots = 5;
    private final List<EdgeEntity> previewColors = new ArrayList<>();
    private Paint paint;

    public EdgeLightColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are converted first so that getDimension, which returns pixels, can fall back
        // to them when an attribute is absent.
        this.dotRadius = DensityUtils.dpToPx(context, this.dotRadius);
        this.dotGap = DensityUtils.dpToPx(context, this.dotGap);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, SeekBarAttrs.EdgeLightColorPreView);
            this.dotRadius = (int) array.getDimension(SeekBarAttrs.EdgeLightColorPreView_dotRadius, this.dotRadius);
            this.dotGap = (int) array.getDimension(SeekBarAttrs.EdgeLightColorPreView_dotGap, this.dotGap);
            this.maxDots = array.getInt(SeekBarAttrs.EdgeLightColorPreView_maxCount, this.maxDots);
            array.recycle();
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(2.0f);
    }

    public EdgeLightColorPreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // cx and cy are the center of the first dot, one radius in from the padding; each further
        // dot moves right by a diameter plus the gap, so radius 8 and gap 4 put centers at 8, 28
        // and 48 past the left padding.
        float cx = getPaddingLeft() + this.dotRadius;
        float cy = getPaddingTop() + this.dotRadius;
        for (int i = 0; i < this.previewColors.size() && i < this.maxDots; i++) {
            float centerX = cx + (((this.dotRadius * 2) + this.dotGap) * i);
            EdgeEntity entity = this.previewColors.get(i);
            this.paint.setColor(entity.getColor());
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, cy, this.dotRadius, this.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // With three colors, radius 8 and gap 4 the width is 3 × 16 + 2 × 4 = 56 plus padding; an
        // empty list measures to the padding alone.
        int count = Math.min(this.previewColors.size(), this.maxDots);
        if (count > 0) {
            width = paddingWidth + (this.dotRadius * 2 * count) + (this.dotGap * (count - 1));
            height = paddingHeight + (this.dotRadius * 2);
        } else {
            width = paddingWidth;
            height = paddingHeight;
        }
        setMeasuredDimension(width, height);
    }

    public void setPreviewColors(List<EdgeEntity> colors) {
        // The entries are copied into this view's own list, so later changes to the caller's list
        // do not show; null just leaves the preview empty.
        this.previewColors.clear();
        if (colors != null) {
            this.previewColors.addAll(colors);
        }
        // Layout is requested because the measured size depends on the number of colors; the
        // redraw is asked for as well, since a same-sized layout does not draw again.
        requestLayout();
        invalidate();
    }
}
