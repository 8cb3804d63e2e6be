package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a horizontal RecyclerView that sits inside a vertical one: while the child can still
 * scroll the way the finger moves sideways, the parent list is kept from taking the gesture.
 */
public class RecyclerViewNestedHost extends FrameLayout {
    private final int touchSlop;
    private RecyclerView parentRecyclerView;
    private float downX;
    private float downY;

    public RecyclerViewNestedHost(Context context) {
        this(context, null);
    }

    public RecyclerViewNestedHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the first child is checked for scrolling.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (parentRecyclerView != null && child != null) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
                // Every gesture starts claimed for the child; the MOVE step below may hand it back
                // to the parent list.
                parentRecyclerView.requestDisallowInterceptTouchEvent(true);
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // Until the finger passes the touch slop the direction is unknown, so the claim
                // from DOWN stays.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // A sideways move the child can follow stays with the child; anything else
                    // goes back to the parent list.
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);
                    // A finger moving left (dx < 0) scrolls the content right, which
                    // canScrollHorizontally tests with a positive direction.
                    boolean keep = horizontal && child.canScrollHorizontally(dx < 0 ? 1 : -1);
                    parentRecyclerView.requestDisallowInterceptTouchEvent(keep);
                }
            }
        }
        // The host only steers the parent; its own interception stays as FrameLayout decides.
        return super.onInterceptTouchEvent(e);
    }
}
