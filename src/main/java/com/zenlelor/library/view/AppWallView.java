/*
 * Clickable container that opens the gift wall through GiftManager and, while attached, keeps its
 * child count badge in step with the gift count.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.equalizer.res.StringIds;

import app.appwall.GiftDataSource;

import manager.GiftManager;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataListener {

    private AppWallCountView countView;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        onDataChanged();
        GiftManager.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().show(getContext());
    }

    /**
     * Does nothing until onFinishInflate has found the badge. A count of zero or less hides the
     * badge with GONE, which frees its layout space.
     */
    @Override
    public void onDataChanged() {
        if (countView != null) {
            int count = GiftManager.getInstance().getCount();
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(VISIBLE);
            } else {
                countView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        GiftManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The badge is found by the APP_WALL_COUNT id. Without such a child, countView stays null
        // and count updates are skipped.
        countView = findViewById(StringIds.APP_WALL_COUNT);
    }
}
