// Stand-in for the maker's ad library (not served): holds no ad. Every query answers none, every show
// hands straight on to the caller's callback.
package advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import app.ads.AdvShower;
import app.ads.ShowConfig;
import app.ads.pool.AdPoolManager;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final AdPoolManager pool = new AdPoolManager();
    private final NativeLoader nativeLoader = new NativeLoader();
    private final RateHelper rateHelper = new RateHelper();
    private final AdvertManager advertManager = new AdvertManager();
    private boolean initialized;
    private boolean exitAdEnabled = true;
    private Class<?> feedbackActivity;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static boolean isAllowed(Context context) {
        return false;
    }

    public static void pause() {
    }

    public void configure(Context context, AdSettingRegistry registry) {
        feedbackActivity = registry.getFeedbackRegistry().getActivityClass();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showAdWithKey(String key, AdvShower shower) {
        shower.show(pool, key);
    }

    public void showAdWithConfig(Activity activity, ShowConfig config) {
        if (config.getCallback() != null) {
            config.getCallback().run();
        }
    }

    public void showAd() {
    }

    public void setHideEnterAd(boolean hide) {
    }

    public void setExitAdEnabled(boolean enabled) {
        exitAdEnabled = enabled;
    }

    public boolean isExitAdEnabled() {
        return exitAdEnabled;
    }

    public void release() {
    }

    public void onTouch(Activity activity, MotionEvent event) {
    }

    public void showDebugInfo() {
    }

    public View getNativeAdView(String placement, String name, int layoutId) {
        return null;
    }

    public boolean isAdReady(String key) {
        return false;
    }

    public NativeLoader getNativeLoader() {
        return nativeLoader;
    }

    public RateHelper getRateHelper() {
        return rateHelper;
    }

    public AdvertManager getAdvertManager() {
        return advertManager;
    }

    /**
     * Opens the feedback screen registered through the FeedbackRegistry; false when none is.
     */
    public boolean openFeedback(Activity activity) {
        if (feedbackActivity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, feedbackActivity));
        return true;
    }

    public static class NativeLoader {
        public void load(String key) {
        }
    }

    public static class RateHelper {
        public void preload(Context context) {
        }

        public void showAd(Activity activity, boolean show) {
        }
    }

    public static class AdvertManager {
        public Advert getAdvert(String key, String placement) {
            return null;
        }
    }
}
