/*
 * Full-screen native ad host whose back key and close button both end in finishAd, leaving
 * subclasses to decide how the ad is closed; the layout defaults to the full native ad screen.
 */
package com.prisario.adv.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.appwall.BaseGiftActivity;

import app.equalizer.res.LayoutIds;
import adcore.ViewIds;

import app.util.ScreenUtils;
import app.util.WindowUtils;

public abstract class BaseFullNativeAdActivity extends BaseGiftActivity {
    @Override
    public void onBackPressed() {
        finishAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setTranslucentBars(this, true, true);
        ScreenUtils.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The layout from getLayoutId must contain the close button, otherwise findViewById
        // returns null here.
        findViewById(ViewIds.closeButton).setOnClickListener(view -> onNextClicked(view));
    }

    protected abstract void finishAd();

    private void onNextClicked(View view) {
        finishAd();
    }

    protected int getLayoutId() {
        return LayoutIds.activityFullNativeAd;
    }
}
