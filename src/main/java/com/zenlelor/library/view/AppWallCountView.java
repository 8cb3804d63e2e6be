/*
 * Small square badge that draws a gift count as centred white text. While attached it registers
 * with GiftManager. On each data change it shows the count, or hides itself when the count is zero
 * or less. Its size is the text height plus padding, and both can be set through styled
 * attributes.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.equalizer.res.SeekBarAttrs;

import app.appwall.GiftDataSource;

import manager.GiftManager;

public class AppWallCountView extends View implements GiftDataSource.DataListener {

    private Paint textPaint;

    private float textSize;
    private float padding;

    /**
     * Shown until onDataChanged replaces it with a positive count.
     */
    private String text = "7";

    /**
     * Returns the baseline for text centred on y: it adds half the top-to-bottom span and
     * subtracts the descent. With top -20, bottom 6 and descent 5, a y of 24 gives 24 - 5 + 13 =
     * 32.
     */
    public static float getCenteredBaseline(Paint paint, float y) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return y - fontMetrics.descent + ((fontMetrics.bottom - fontMetrics.top) / 2);
    }

    /**
     * Ascent-to-descent height rounded up; ascent -14.8 and descent 3.9 give ceil(18.7) = 19.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16;
        padding = 6;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SeekBarAttrs.AppWallCountView);
        // Attribute values override the defaults of 16 and 6. getDimension returns pixels, and the
        // defaults are used as raw pixel values.
        textSize = typedArray.getDimension(SeekBarAttrs.AppWallCountView_textSize, textSize);
        padding = typedArray.getDimension(SeekBarAttrs.AppWallCountView_padding, padding);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes at once so the badge shows the current count before any change is reported.
        onDataChanged();
        GiftManager.getInstance().register(this);
    }

    @Override
    public void onDataChanged() {
        int count = GiftManager.getInstance().getCount();
        if (count > 0) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GiftManager.getInstance().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Counts of two or more characters are drawn at 72% of the text size. Single characters
        // use the full size with small position offsets.
        if (text != null && text.length() > 1) {
            textPaint.setTextSize(textSize * 0.72f);
            canvas.drawText(text, getWidth() / 2F, getCenteredBaseline(textPaint, getHeight() / 2F) - 0.5f, textPaint);
        } else {
            textPaint.setTextSize(textSize);
            canvas.drawText(text, getWidth() / 2F - 0.5f, getCenteredBaseline(textPaint, getHeight() / 2F) - 2, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        // Forces a square of text height plus padding, whatever the parent allows; a height of 19
        // with padding 6 gives 25 px on each side. The full text size is measured even when the
        // drawn text is shrunk.
        int size = (int) (getTextHeight(textPaint) + padding);
        int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }
}
