// Stand-in for the maker's ad library (not served): holds no ad. Every query answers none; ads count as
// removed when the project's purchase state says so.
package display;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import advert.AdManager;
import app.equalizer.util.PurchaseManager;

public class AdDisplayHelper {
    private static final AdSettings AD_SETTINGS = new AdSettings();
    private static final PreloadConfig PRELOAD_CONFIG = new PreloadConfig();
    private static final RateSettings RATE_SETTINGS = new RateSettings();
    private static boolean enterAdShown;

    public static boolean canRequestAds() {
        return false;
    }

    public static boolean isAdsRemoved() {
        return PurchaseManager.isPurchased();
    }

    public static AdRequest buildAdRequest() {
        return null;
    }

    public static AdSettings getAdSettings() {
        return AD_SETTINGS;
    }

    public static PreloadConfig getPreloadConfig() {
        return PRELOAD_CONFIG;
    }

    public static RateSettings getRateSettings() {
        return RATE_SETTINGS;
    }

    public static boolean isEnterAdShown() {
        return enterAdShown;
    }

    public static void setEnterAdShown(boolean shown) {
        enterAdShown = shown;
    }

    /**
     * The same flag as AdManager.setExitAdEnabled.
     */
    public static boolean isExitAdDisabled() {
        return !AdManager.getInstance().isExitAdEnabled();
    }

    public static boolean isExitDialogEnabled() {
        return false;
    }

    public static boolean isExitNativeEnabled() {
        return false;
    }

    public static void onExitFinished() {
    }

    public static void recordShow(int type) {
    }

    public static void onShow() {
    }

    public static void onDismiss() {
    }

    public static void onDialogShow() {
    }

    public static void onDialogDismiss() {
    }

    public static void markRated() {
    }

    public static void setRateEnabled(boolean enabled) {
    }

    public static void setExitRateEnabled(boolean enabled) {
    }

    public static class AdSettings {
        public boolean isAppOpenPreloadEnabled() {
            return false;
        }

        public boolean isRetryEnabled() {
            return false;
        }
    }

    public static class PreloadConfig {
        public List<String> getPreloadPositions() {
            return new ArrayList<>();
        }

        public int getPreloadDelay() {
            return 0;
        }

        public int getBufferSize() {
            return 0;
        }
    }

    /**
     * Ratings of this many stars or more count as good (see RatingDialog.getGoodRatingIndex).
     */
    public static class RateSettings {
        public int getGoodRating() {
            return 4;
        }
    }
}
