/*
 * Connects the app to its ad, gift and billing libraries through static entry points that screens
 * call. initAds starts billing and sets up the gift manager as disabled. It then configures the
 * AdManager singleton with callbacks that set options, filter activities, register ad units and
 * add the feedback screen. The show methods hand AdManager a theme-aware config and a callback
 * under a unit key, and one shared WindowAdjuster has its bottom inset kept in step with the
 * navigation bar by adjustWindow.
 */
package app.equalizer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.equalizer.activity.ActivityFeedback;

import prompt.DialogBuilder;
import prompt.DialogHelper;
import prompt.OptionListener;

import app.ads.ExitAdShower;
import app.ads.LauncherAdShower;
import app.ads.LimitAdShower;
import app.ads.ShowConfig;
import app.billing2.EqualizerBillingHelper;
import app.dialog.RatingDialog;
import app.equalizer.AppConfig;
import app.floatwindow.FloatingWindow;
import app.theme.ThemeManager;
import app.util.AppLogger;
import audio.EqualizerDataHelper;

import advert.AdManager;
import advert.AdSettingRegistry;

import adconfig.ActivityFilter;
import app.ads.config.AdConfig;
import adconfig.AdSettingListener;
import adconfig.AdUnitRegistry;
import adconfig.FeedbackRegistry;

import manager.GiftConfig;
import manager.GiftManager;

public abstract class PurchaseManager {
    /**
     * Shared by the whole app. Each adjustWindow call adds another insets listener that updates
     * this same object, so whichever activity reports insets last sets its bottom offset.
     */
    private static WindowAdjuster windowAdjuster = new WindowAdjuster();
    private static boolean adSuppressed;

    public static void applyEnterAdIntent(Intent intent) {
        // A null intent or a missing extra sets hide to false; createWelcomePendingIntent puts
        // this extra as true.
        AdManager.getInstance().setHideEnterAd(intent != null && intent.getBooleanExtra("hideEnterAd", false));
    }

    public static void showRatingDialog(Activity activity) {
        DialogHelper.show(activity, new DialogBuilder().setCancelable(true).setListener(new OptionListener() {
            @Override
            public void onOptionSelected(int option) {
                // Option 0 shows an ad, option 1 detaches the floating window and releases
                // equalizer data, and any other option does nothing.
                if (option == 0) {
                    AdManager.getInstance().showAd();
                } else if (option == 1) {
                    FloatingWindow.getInstance().detachView();
                    EqualizerDataHelper.getInstance().release();
                }
            }
        }));
    }

    public static void releaseAds() {
        // Releases both managers that initAds set up.
        AdManager.getInstance().release();
        GiftManager.getInstance().release();
    }

    public static void showAdOnLaunch(Activity activity) {
        // Theme lightness is read at call time, so the dialog matches the theme in use when it is
        // shown.
        RatingDialog.show4(activity, new AdConfig().setLightTheme(ThemeManager.getInstance().isLightTheme()), false, false, (first, second) -> {
            onAdResult(first, second);
        });
    }

    public static void showAdThen(Activity activity, Runnable runnable) {
        AdManager.getInstance().showAdWithConfig(activity, new ShowConfig().mergeBuilder(new AdConfig().setLightTheme(ThemeManager.getInstance().isLightTheme())).setCallback(runnable));
    }

    public static void onStartupNoop(Context context) {
    }

    public static boolean isPurchased() {
        // Same source as AppSettings.isPremium: the billing helper, not stored settings.
        return EqualizerBillingHelper.isPremium();
    }

    public static void initAds(Context context) {
        // Billing is started before the gift and ad managers are configured.
        EqualizerBillingHelper.initBilling();
        GiftManager.getInstance().init(context, new GiftConfig().setConfig(AppConfig.DEFAULT).setEnabled(false));
        // Each registry callback hands one configuration step to a private method below; when
        // those steps run is up to AdManager.
        AdManager.getInstance().configure(context, new AdSettingRegistry().withSettings(settings -> {
            configureAdSettings(settings);
        }).withActivityFilter(filter -> {
            filterBaseActivities(filter);
        }).withUnitRegistry(registry -> {
            registerAdUnits(registry);
        }).withFeedbackRegistry(feedback -> {
            registerFeedbackActivity(feedback);
        }));
        // When AppLogger.DEBUG is set, the ad manager's debug info is also shown.
        if (AppLogger.DEBUG) {
            AdManager.getInstance().showDebugInfo();
        }
    }

    public static void adjustWindow(Activity activity) {
        windowAdjuster.observeNavigationBar(activity);
    }

    private static void onAdResult(boolean first, boolean second) {}

    private static void configureAdSettings(AdSettingListener settingListener) {
        settingListener.setConfig(AppConfig.DEFAULT);
        settingListener.setFeature(6, false);
        settingListener.setFeature(4, true);
        settingListener.setOption(2, true);
    }

    private static boolean isBaseActivity(Activity activity) {
        return activity instanceof BaseActivity;
    }

    private static void filterBaseActivities(ActivityFilter activityFilter) {
        // The predicate accepts only activities that extend BaseActivity.
        activityFilter.setFilter(activity -> {
            return isBaseActivity(activity);
        });
    }

    private static void registerAdUnits(AdUnitRegistry adUnitRegistry) {
        // Registers three unit keys by chaining on the registry that each call returns.
        adUnitRegistry.registerUnit("ADMOB_BANNER").registerUnit("ADMOB_INTERSTITIAL_FEATURES").registerUnit("ADMOB_NATIVE");
    }

    private static void registerFeedbackActivity(FeedbackRegistry feedbackRegistry) {
        feedbackRegistry.addActivity(ActivityFeedback.class);
    }

    public static void dispatchTouch(Activity activity, MotionEvent motionEvent) {
        // Touch events reach AdManager only through this forwarding call.
        AdManager.getInstance().onTouch(activity, motionEvent);
    }

    public static void warmUp(Context context) {
    }

    public static void setAdSuppressed(boolean flag) {
        adSuppressed = flag;
    }

    public static void showInterstitialMain(Activity activity, Runnable callback) {
        // Clears the suppression flag before showing the main interstitial; the callback is passed
        // to LauncherAdShower as its end action.
        setAdSuppressed(false);
        AdManager.getInstance().showAdWithKey("ADMOB_INTERSTITIAL_MAIN", new LauncherAdShower(activity).setEnabled(true).setEndAction(callback));
    }

    public static void showInterstitialExit(Activity activity, Runnable callback) {
        setAdSuppressed(false);
        AdManager.getInstance().showAdWithKey("ADMOB_INTERSTITIAL_EXIT", new ExitAdShower(activity).mergeBuilder(new AdConfig().setLightTheme(ThemeManager.getInstance().isLightTheme())).setEndAction(callback));
        // The exit ad is switched off on AdManager right after this show request is made.
        AdManager.getInstance().setExitAdEnabled(false);
    }

    public static void showFeaturesInterstitial(Activity activity, Runnable callback) {
        // Counted under the "equalizer" tag with a first limit of 0 and a maximum count of 5; the
        // callback is passed as the close action.
        AdManager.getInstance().showAdWithKey("ADMOB_INTERSTITIAL_FEATURES", new LimitAdShower(activity, "equalizer").setOnCloseAction(callback).setFirstLimit(0).setMaxCount(5));
    }
}
