/*
 * A linear layout manager whose smooth scrolls bring the target item to the middle of the list
 * instead of just into view. Each smoothScrollToPosition call builds a new scroller. That scroller
 * aligns the centers of the item and the list, and takes its speed from the shared static
 * scrollSpeed divided by screen density.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    /**
     * Shared by every instance and read each time a scroller computes its speed, so a change
     * affects all later scrolls. A larger value gives a slower scroll.
     */
    public static float scrollSpeed = 300F;

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Scrolls so that the center of the view lines up with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: a box of 0..1000 has its center at 500, and a view at 1200..1400 has its
            // center at 1300. The result is -800, which moves the view up by 800 so its center
            // lands at 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 300 / 480 dpi gives 0.625 ms per pixel. abs keeps the result
            // positive if scrollSpeed is set below zero.
            return Math.abs(scrollSpeed / displayMetrics.densityDpi);
        }
    }
}
