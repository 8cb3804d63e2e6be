/*
 * Shows animated vertical bars that rise and fall like a playback level meter. layoutBars turns
 * the size into four floats per bar (x, top y, x, bottom y) for one drawLines call. animRunnable
 * moves each top y by barStep every 30 ms, bouncing between the top padding and the bottom. The
 * loop runs only while setPlaying(true) and the view is visible, and updateAnimation restarts or
 * stops it whenever either changes.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PlayStateView extends View {

    private final Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts first, so the loop continues even before layout; only updateAnimation
            // removes it. A rising top stops at the top padding and a falling one at the bottom,
            // where the bar has zero length, and each then turns.
            postDelayed(this, 30);
            if (barUp == null) {
                return;
            }
            for (int i = 0; i < barCount; i++) {
                if (barUp[i]) {
                    barPoints[i * 4 + 1] -= barStep;
                    if (barPoints[i * 4 + 1] <= getPaddingTop()) {
                        barPoints[i * 4 + 1] = getPaddingTop();
                        barUp[i] = false;
                    }
                } else {
                    barPoints[i * 4 + 1] += barStep;
                    if (barPoints[i * 4 + 1] >= barPoints[i * 4 + 3]) {
                        barPoints[i * 4 + 1] = barPoints[i * 4 + 3];
                        barUp[i] = true;
                    }
                }
            }
            invalidate();
        }
    };
    /**
     * A twelfth of the content height, so a full sweep from bottom to top takes 12 ticks.
     */
    private float barStep;
    private float[] barPoints;
    private Paint paint;
    private float barWidth;
    private float barSpacing;
    private boolean[] barUp;
    private int barCount = 4;
    private int barColor = 0xfff0f0f0;
    private boolean visible;
    private boolean playing;

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layoutBars runs on a non-empty size, barPoints is null and nothing is drawn.
        if (barPoints != null) {
            canvas.drawLines(barPoints, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        layoutBars(w, h);
    }

    private void layoutBars(int w, int h) {
        // An empty size keeps any earlier arrays.
        if (w <= 0 || h <= 0) {
            return;
        }
        barPoints = new float[barCount * 4];
        barUp = new boolean[barCount];
        // Example: width 100, no padding, 9 px bars and 4 bars give spacing (100 - 36) / 4 = 16,
        // so each bar gets a 25 px slot centered at 12.5, 37.5, 62.5 and 87.5. Start heights are
        // 0.8, 0.05, 0.3 and 0.55 of the content height after wrapping past 1, and the bars
        // alternate up, down, up, down.
        barSpacing = (w - barWidth * barCount - getPaddingLeft() - getPaddingRight()) / barCount;
        barStep = (h - getPaddingTop() - getPaddingBottom()) / 12F;
        float left = getPaddingLeft() + barSpacing / 2F + barWidth / 2F;
        float bottom = h - getPaddingBottom();
        float curRatio = 0.8F;
        boolean odd = false;
        for (int i = 0; i < barCount; i++) {
            // start point and end point y, end point always at the bottom
            barPoints[i * 4] = left;
            barPoints[i * 4 + 1] = bottom - (h - getPaddingTop() - getPaddingBottom()) * curRatio;
            barPoints[i * 4 + 2] = left;
            barPoints[i * 4 + 3] = bottom;
            // next bar position
            left += barSpacing + barWidth;
            // next bar go up or down
            odd = !odd;
            barUp[i] = odd;
            // next bar length ratio
            curRatio += 1F / barCount;
            if (curRatio > 1F) {
                curRatio -= 1F;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        updateAnimation();
    }

    private void updateAnimation() {
        removeCallbacks(animRunnable);
        if (playing && visible) {
            post(animRunnable);
        }
    }

    public void setColor(int color) {
        if (barColor == color) {
            return;
        }
        barColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setNum(int num) {
        if (barCount == num) {
            return;
        }
        // The equality check comes first, so setting the current count never throws; a new count
        // rebuilds the bars at the current size.
        if (num < 2) {
            throw new IllegalArgumentException("illegal num in PlayStateView!");
        }
        barCount = num;
        layoutBars(getWidth(), getHeight());
        invalidate();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateAnimation();
    }
}
