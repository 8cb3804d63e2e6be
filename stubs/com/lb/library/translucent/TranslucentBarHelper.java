// Stand-in for the maker's utility library (not served): shared work of the translucent-bar layouts.
package com.lb.library.translucent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the layout by the status bar (top) and, when allowed, the navigation bar (bottom), and
 * paints those strips in the given colours.
 */
class TranslucentBarHelper {
    private final View view;
    private final Paint paint = new Paint();
    private int statusBarColor;
    private int navigationBarColor;
    private boolean allowNavigationBarPaddingBottom = true;
    private int top;
    private int bottom;

    TranslucentBarHelper(View view) {
        this.view = view;
    }

    void setStatusBarColor(int color) {
        statusBarColor = color;
        view.invalidate();
    }

    void setNavigationBarColor(int color) {
        navigationBarColor = color;
        view.invalidate();
    }

    void setAllowNavigationBarPaddingBottom(boolean allow) {
        allowNavigationBarPaddingBottom = allow;
        applyPadding();
    }

    WindowInsets applyInsets(WindowInsets insets) {
        top = insets.getSystemWindowInsetTop();
        bottom = insets.getSystemWindowInsetBottom();
        applyPadding();
        return insets.consumeSystemWindowInsets();
    }

    private void applyPadding() {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(),
                allowNavigationBarPaddingBottom ? bottom : 0);
        view.invalidate();
    }

    void draw(Canvas canvas) {
        if (top > 0) {
            paint.setColor(statusBarColor);
            canvas.drawRect(0, 0, view.getWidth(), top, paint);
        }
        if (allowNavigationBarPaddingBottom && bottom > 0) {
            paint.setColor(navigationBarColor);
            canvas.drawRect(0, view.getHeight() - bottom, view.getWidth(), view.getHeight(), paint);
        }
    }
}
