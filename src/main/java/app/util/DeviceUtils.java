package app.util;

import android.app.Activity;

public abstract class DeviceUtils {

    /**
     * An ad can go only over a screen that is still alive.
     */
    public static boolean canShowAds(Activity activity) {
        // Both checks are needed because a finishing activity may not be destroyed yet.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
