/*
 * Runs the exit flow for an activity, choosing a rating dialog, a native-ad exit dialog or
 * immediate completion from AdDisplayHelper flags and device checks. isAllowed returns false, so
 * the inherited show never peeks the pool, and displayAd ignores its arguments.
 */
package app.ads;

import android.app.Activity;

import app.dialog.NativeAdDialog;
import app.dialog.RatingDialog;

import advert.Advert;

import app.ads.config.AdConfig;
import display.AdDisplayHelper;

import app.ads2.AdvPreferences;
import app.util.DeviceUtils;

public class ExitAdShower extends AdvShower {
    private final AdConfig requestBuilder = new AdConfig();
    private final Activity activity;
    private boolean interstitialEnabled = true;
    private boolean nativeFallback = true;
    private boolean nativeEnabled = true;
    private Runnable endAction;
    /**
     * Shared completion step: it calls AdDisplayHelper.onExitFinished and then runs endAction if
     * one was set.
     */
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            AdDisplayHelper.onExitFinished();
            if (endAction != null) {
                endAction.run();
            }
        }
    };

    public ExitAdShower(Activity activity) {
        this.activity = activity;
        placement = "exit_interstitial_ad";
    }

    /**
     * adShown is ignored. finishTask runs only when the rating dialog reports finish as true, so a
     * false result completes nothing here.
     */
    private void onAdResult(boolean adShown, boolean finish) {
        if (finish) {
            finishTask.run();
        }
    }

    private void showExitOrFinish(boolean cancelable) {
        // The native exit dialog is used only when nativeFallback is set and AdDisplayHelper
        // enables it, and it is given finishTask to run later. Otherwise completion happens now.
        if (nativeFallback && AdDisplayHelper.isExitNativeEnabled()) {
            NativeAdDialog.showExitDialog(activity, requestBuilder, finishTask, cancelable);
        } else {
            finishTask.run();
        }
    }

    private void tryShowExit() {
        // The rating dialog needs all three conditions. If any one fails, the native dialog path
        // runs with cancelable set to false.
        if (interstitialEnabled && AdDisplayHelper.isExitDialogEnabled() && AdvPreferences.isAdvRateEnabled()) {
            RatingDialog.ChangeListener listener = (adShown, finish) -> onAdResult(adShown, finish);
            RatingDialog.show4(activity, requestBuilder, nativeEnabled, true, listener);
        } else {
            showExitOrFinish(false);
        }
    }

    @Override
    public boolean isAllowed(String adUnitId) {
        return false;
    }

    @Override
    public void displayAd(Advert ad, boolean allowed) {
        if (AdDisplayHelper.isAdsRemoved() || AdDisplayHelper.isExitAdDisabled() || !DeviceUtils.canShowAds(activity)) {
            finishTask.run();
        } else {
            tryShowExit();
        }
    }

    public AdConfig getRequestBuilder() {
        return requestBuilder;
    }

    public boolean isNativeFallback() {
        return nativeFallback;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public ExitAdShower mergeBuilder(AdConfig adConfig) {
        requestBuilder.copyFrom(adConfig);
        return this;
    }

    public ExitAdShower setEndAction(Runnable runnable) {
        endAction = runnable;
        return this;
    }
}
