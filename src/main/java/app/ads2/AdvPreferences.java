/*
 * Reads and writes ad interval counts, interstitial states and the rating prompt switch in a
 * private preferences file named adv_preferences. Each key is a fixed prefix joined to the
 * caller's key.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;

/**
 * Ad frequency and rating prompt values kept in the app's preferences.
 */
public class AdvPreferences {

    private static SharedPreferences prefs() {
        return AppHolder.getInstance().getContext().getSharedPreferences("adv_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The stored key is interval_<key>_<group>, so key "home" with group "a" reads
     * interval_home_a.
     */
    public static int getIntervalCount(String key, String group, int defaultValue) {
        return prefs().getInt("interval_" + key + "_" + group, defaultValue);
    }

    public static int getInterstitialState(String key) {
        return prefs().getInt("interstitial_state_" + key, 0);
    }

    public static boolean isAdvRateEnabled() {
        return prefs().getBoolean("adv_rate_enabled", true);
    }

    /**
     * apply writes to disk in the background, but a read made right after already sees the new
     * value.
     */
    public static void setAdvRateEnabled(boolean enabled) {
        prefs().edit().putBoolean("adv_rate_enabled", enabled).apply();
    }
}
