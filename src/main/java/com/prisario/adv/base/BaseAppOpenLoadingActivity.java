/*
 * Loading screen that polls for an app-open ad while it waits, then either shows the ad or gives
 * up and closes. onCreate builds the ticker around tickRunnable once the content view exists.
 * onPause stops the ticker, and onResume restarts it until an ad has been shown. Subclasses supply
 * the layout, the wait time and their own content setup.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;

import advert.AdManager;

import advert.AdvUtils;
import advert.Advert;

import app.util.ScreenUtils;
import app.util.WindowUtils;

import ticker.RetryUtils;

public abstract class BaseAppOpenLoadingActivity extends BaseGiftActivity {
    /**
     * Keeps onResume from restarting polling once the ad has been handed over.
     */
    private boolean adShown;
    private int elapsedTicks;
    private RetryUtils adTicker;
    // Runs once per second until an app-open ad can be shown or the wait time is used up.
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            Advert advert = AdManager.getInstance().getAdvertManager().getAdvert("ADMOB_APP_OPEN", "normal_app_open_ad");
            if (advert != null && AdvUtils.isActivityValid(BaseAppOpenLoadingActivity.this)) {
                adShown = true;
                adTicker.stop();
                advert.show(BaseAppOpenLoadingActivity.this);
                finish();
                return;
            }
            elapsedTicks++;
            // Whole seconds of wait, truncated: 3500 ms gives 3, so the screen closes after the
            // third empty check, while anything under 1000 ms gives 0 and closes on the first.
            int secondsNeeded = (int) (getWaitMillis() / 1000);
            if (elapsedTicks >= secondsNeeded) {
                adTicker.stop();
                finish();
            }
        }
    };

    /**
     * Back is ignored, so only the ad or the timeout ends this screen.
     */
    @Override
    public void onBackPressed() {
    }

    protected void setupWindow(Bundle savedInstanceState) {
        WindowUtils.setLightStatusBar(this, false);
        WindowUtils.setTranslucentBars(this, true, true);
        ScreenUtils.setupScreen(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        setupWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        adTicker = RetryUtils.create(getWindow().getDecorView(), 1000L, 1000L, tickRunnable);
        initContent(savedInstanceState);
    }

    protected abstract void initContent(Bundle savedInstanceState);

    @Override
    protected void onPause() {
        super.onPause();
        if (adTicker != null) {
            adTicker.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adTicker != null && !adShown) {
            adTicker.resume();
        }
    }

    protected abstract int getLayoutId();

    protected abstract long getWaitMillis();
}
