/*
 * Shows a pooled ad on the held activity, falls back to a gift screen when none is available, and
 * relays ad callbacks to an optional listener. When something is displayed, the closing work waits
 * for those callbacks; otherwise it runs at once.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import advert.AdvListener;
import advert.Advert;

import manager.GiftManager;
import app.gift.request.GiftRequest;

import app.util.AppLogger;

public abstract class DefaultShower extends AdvShower implements AdvListener {
    public Activity activity;
    private AdvListener listener;
    private boolean finishActivity;
    private boolean showGift = true;
    private Runnable onClosed;
    private Runnable onOpened;

    public DefaultShower(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdUsed() {
        if (listener != null) {
            listener.onAdUsed();
        }
        if (AppLogger.DEBUG) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    @Override
    public void onAdLoaded(boolean loaded) {
        if (listener != null) {
            listener.onAdLoaded(loaded);
        }
        if (AppLogger.DEBUG) {
            Log.v("DefaultShower", "onAdLoaded:" + loaded);
        }
    }

    @Override
    public void displayAd(Advert ad, boolean allowed) {
        if (ad != null) {
            // Registering before show lets this object receive onAdOpened and onAdClosed from the
            // ad. The early return makes the close steps below wait for those callbacks.
            ad.addListener(this);
            ad.show(activity);
            return;
        } else if (allowed && showGift) {
            // The gift fallback runs only when showing was allowed and showGift is set. It queries
            // the gift data source with this placement, and a null result falls through to the
            // close steps.
            GiftEntity gift = (GiftEntity) GiftManager.getInstance().getDataSource().query(new GiftRequest(true, placement));
            if (gift != null) {
                GiftDisplayActivity.start(activity, gift, this);
                return;
            }
        }
        // Reached only when neither an ad nor a gift was shown, so the activity finish and
        // onClosed run right away.
        if (finishActivity && activity != null) {
            activity.finish();
        }
        if (onClosed != null) {
            onClosed.run();
        }
    }

    public boolean isFinishActivity() {
        return finishActivity;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public DefaultShower setOnClosed(Runnable runnable) {
        onClosed = runnable;
        return this;
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
        if (onClosed != null) {
            onClosed.run();
        }
        if (AppLogger.DEBUG) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onAdOpened();
        }
        // With finishActivity set, the host activity is finished as soon as the ad opens, before
        // onOpened runs.
        if (finishActivity && activity != null) {
            activity.finish();
        }
        if (onOpened != null) {
            onOpened.run();
        }
        if (AppLogger.DEBUG) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }
}
