/*
 * A LinearLayoutManager whose horizontal scrolling can be turned off at runtime through a flag
 * that defaults to true.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean horizontalScrollEnabled = true;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returns the flag whatever the orientation is; canScrollVertically is left to the superclass.
     */
    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled;
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }
}
