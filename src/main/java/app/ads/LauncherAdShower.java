/*
 * Shows an entry ad while a launcher activity is open, then runs the end action and finishes the
 * activity. show tries an app-open ad first and otherwise uses the inherited interstitial path.
 * After an ad is shown, continueAfterAd fires after 3000 ms unless the ad opens or closes first,
 * and adListener cancels that timer.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.prisario.adv.request.RequestBuilder;

import advert.AdvListener;
import advert.AdvListenerAdapter;
import advert.AdvUtils;
import advert.Advert;

import app.ads.pool.AdPoolManager;
import display.AdDisplayHelper;

import app.util.AppLogger;
import app.util.ToastUtils;

public class LauncherAdShower extends AdvShower {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private boolean enabled = true;
    private Runnable endAction;
    private boolean appOpenShown = false;
    private Advert shownAd;
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // Clearing the activity reference after finishing makes any later run of this task do
            // nothing.
            if (activity != null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        AppLogger.logError("AdvManager", e);
                    }
                }
                activity = null;
            }
        }
    };
    private final Runnable continueAfterAd = new Runnable() {
        @Override
        public void run() {
            // On the timeout path the listener is detached, so a late onAdClosed cannot run
            // endAction and finishLauncher a second time.
            if (shownAd != null) {
                shownAd.removeListener(adListener);
            }
            if (endAction != null) {
                endAction.run();
            }
            finishLauncher();
        }
    };
    private final AdvListener adListener = new AdvListenerAdapter() {
        @Override
        public void onAdClosed() {
            // Cancelling the timeout stops continueAfterAd from repeating the end steps after the
            // close has run them.
            handler.removeCallbacks(continueAfterAd);
            if (endAction != null) {
                endAction.run();
            }
            finishLauncher();
        }

        @Override
        public void onAdOpened() {
            handler.removeCallbacks(continueAfterAd);
        }
    };

    public LauncherAdShower(Activity activity) {
        this.activity = activity;
        placement = "enter_interstitial_ad";
    }

    private void finishLauncher() {
        // When disabled, nothing is finished, even though every caller has already run endAction.
        if (!enabled) return;

        if (appOpenShown) {
            if (AppLogger.DEBUG) {
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                    throw new IllegalStateException("WelcomeActivity can not be finished when starting MainActivity!");
                }
            }
            handler.removeCallbacks(finishTask);
            // After an app-open ad, finishing is delayed by 3000 ms. Removing the callback first
            // keeps only one finish pending.
            handler.postDelayed(finishTask, 3000L);
        } else {
            finishTask.run();
        }
    }

    @Override
    public void show(AdPoolManager pool, String unitId) {
        // The app-open route is skipped once an entry ad has been shown, or when RequestBuilder.f
        // or AdvUtils.isAppOpenAllowed returns false. An empty pool triggers a preload and falls
        // through to the interstitial path.
        if (!AdDisplayHelper.isEnterAdShown() && RequestBuilder.f("ADMOB_APP_OPEN", "enter_app_open_ad") && AdvUtils.isAppOpenAllowed(activity)) {
            Advert ad = pool.peekAd("ADMOB_APP_OPEN", "enter_app_open_ad");
            if (AppLogger.DEBUG) {
                Log.v("AdvManager", "Get enter open ad: " + ad);
            }
            if (ad != null) {
                appOpenShown = true;
                displayAd(ad, true);
                return;
            }
            pool.preload("ADMOB_APP_OPEN");
        }
        super.show(pool, unitId);
    }

    @Override
    public boolean isAllowed(String adUnitId) {
        // Besides RequestBuilder.f returning true, the activity must have window focus and a
        // visible decor view.
        return RequestBuilder.f(adUnitId, placement) && activity.hasWindowFocus() && activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public void displayAd(Advert ad, boolean allowed) {
        if (AppLogger.DEBUG) {
            ToastUtils.show(activity, "L.isDebug=true,日志打印未关闭");
        }
        if (ad == null) {
            continueAfterAd.run();
            return;
        }
        shownAd = ad;
        AdDisplayHelper.setEnterAdShown(true);
        ad.addListener(adListener);
        ad.show(activity);
        // If the ad neither opens nor closes within 3000 ms, continueAfterAd moves the launcher
        // on.
        handler.postDelayed(continueAfterAd, 3000L);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LauncherAdShower setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public LauncherAdShower setEndAction(Runnable runnable) {
        endAction = runnable;
        return this;
    }
}
