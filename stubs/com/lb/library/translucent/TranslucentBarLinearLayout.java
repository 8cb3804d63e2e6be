// Stand-in for the maker's utility library (not served): a LinearLayout that sits under translucent
// system bars, padding itself by them and painting their strips.
package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class TranslucentBarLinearLayout extends LinearLayout {
    private final TranslucentBarHelper helper = new TranslucentBarHelper(this);

    public TranslucentBarLinearLayout(Context context) {
        super(context);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        helper.setAllowNavigationBarPaddingBottom(allow);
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
