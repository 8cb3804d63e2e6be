/*
 * A LinearLayout that always measures itself at exactly one fifth of the width its parent offers,
 * so five items fit across a row; the height spec is passed on unchanged.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqualizerItemLayout extends LinearLayout {
    public EqualizerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For an offered width of 1080 px the item is measured at exactly 216 px, whatever the
        // original mode was.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 5, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
