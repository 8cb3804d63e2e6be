/*
 * Shows up to maxDots filled circles in one row, each coloured by an EdgeEntity from the list
 * given to setPreviewColors. onMeasure sizes the view to fit exactly those dots plus padding.
 * onDraw places the dots left to right, starting from the top-left padding corner.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;

import res.R;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * edge light color preview
 */
public class EdgeLightColorPreView extends View {
    /**
     * Raw list filled only by setPreviewColors; onDraw casts each element to EdgeEntity.
     */
    private final List previewColors = new ArrayList<>();
    private Paint paint;
    private int dotSize = 4; // 圆点半径
    private int dotSpacing = 2; // 圆点之间的间隔
    private int maxDots = 5; // 最多显示的圆点数量

    public EdgeLightColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EdgeLightColorPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The defaults are converted from dp to pixels first, so they serve as pixel fallbacks
        // when an attribute is absent. Attribute dimensions already come in pixels and are
        // truncated to int.
        dotSize = DensityUtils.dpToPx(context, dotSize);
        dotSpacing = DensityUtils.dpToPx(context, dotSpacing);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeLightColorPreView);
            dotSize = (int) a.getDimension(R.styleable.EdgeLightColorPreView_dotSize,  dotSize);
            dotSpacing = (int) a.getDimension(R.styleable.EdgeLightColorPreView_dotSpacing,  dotSpacing);
            maxDots = a.getInt(R.styleable.EdgeLightColorPreView_maxDots, maxDots);
            a.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2); // 设置边框宽度
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制圆点
        float startX = getPaddingLeft() + dotSize;
        // Dot centres sit one radius in from the padding, and each following centre moves right by
        // a diameter plus the spacing.
        float startY = getPaddingTop() + dotSize;
        for (int i = 0; i < previewColors.size() && i < maxDots; i++) {
            float centerX = startX + (dotSize * 2 + dotSpacing) * i; // 计算每个圆心X坐标
            EdgeEntity entity = (EdgeEntity) previewColors.get(i);
            paint.setColor(entity.getColor());

            // 绘制填充圆点
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, startY, dotSize, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs, but its result is replaced: the size ignores the parent's measure
        // specs and depends only on padding and the number of dots shown. With radius 8, spacing
        // 4, three colours and no padding the view is 8·2·3 + 4·2 = 56 by 16 px; with no colours
        // it is just the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算View的尺寸
        int desiredWidth = getPaddingLeft() + getPaddingRight();
        int desiredHeight = getPaddingTop() + getPaddingBottom();

        int count = Math.min(previewColors.size(), maxDots);
        if (count > 0) {
            // 宽度 = 左内边距 + (圆点直径 * 圆点数量) + (圆点间隔 * 圆点数量 - 1) + 右内边距
            desiredWidth += dotSize * 2 * count + dotSpacing * (count - 1);
            desiredHeight += dotSize * 2;
        }

        // 设置View的大小
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public void setPreviewColors(List<EdgeEntity> colors) {
        previewColors.clear();
        if (colors != null) {
            previewColors.addAll(colors);
        }
        // A layout request is needed since the size depends on the number of dots; a same-sized
        // layout does not draw again, so the redraw is asked for too.
        requestLayout(); // 请求重绘以更新显示
        invalidate();
    }
}
