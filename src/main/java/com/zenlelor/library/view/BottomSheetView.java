/*
 * Linear layout that turns the bottom system-window inset, minus 16 dp, into bottom padding, and
 * lets callers switch that padding on or off.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.DensityUtils;

public class BottomSheetView extends LinearLayout {

    private int bottomInset;
    private boolean fitsSystemWindowsFlag = getFitsSystemWindows();
    private final int bottomPaddingPx = DensityUtils.dpToPx(getContext(), 16);

    public BottomSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // 计算底部 padding
        int newBottomInset = insets.bottom - bottomPaddingPx;
        // Returning true consumes the insets, and padding is reapplied only when the computed
        // inset changes. A 48 px inset with 16 dp equal to 32 px gives 16 px.
        boolean changed = newBottomInset != bottomInset;
        bottomInset = newBottomInset;
        if (changed) {
            applyBottomPadding(fitsSystemWindowsFlag);
        }
        return true;
    }

    /**
     * Stores the flag and sets the bottom padding to the last computed inset, or 0 when off.
     * setPadding here also zeroes the left, top and right padding.
     */
    public void applyBottomPadding(boolean withPadding) {
        if (fitsSystemWindowsFlag != withPadding) {
            fitsSystemWindowsFlag = withPadding;
        }
        int targetPadding = fitsSystemWindowsFlag ? bottomInset : 0;
        if (getPaddingBottom() != targetPadding) {
            setPadding(0, 0, 0, targetPadding);
        }
    }
}
