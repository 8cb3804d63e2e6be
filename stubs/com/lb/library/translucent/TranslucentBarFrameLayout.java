// Stand-in for the maker's utility library (not served): a FrameLayout that sits under translucent
// system bars, padding itself by them and painting their strips.
package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class TranslucentBarFrameLayout extends FrameLayout {
    private final TranslucentBarHelper helper = new TranslucentBarHelper(this);

    public TranslucentBarFrameLayout(Context context) {
        super(context);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusBarColor(int color) {
        helper.setStatusBarColor(color);
    }

    public void setNavigationBarColor(int color) {
        helper.setNavigationBarColor(color);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return helper.applyInsets(insets);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        helper.draw(canvas);
    }
}
