// Stand-in for Google's Mobile Ads SDK (not served): holds no ad.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

public class AppOpenAdPreloader {

    /**
     * Unlike the SDK, nothing is preloaded here: always false, callback never fires.
     */
    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        return false;
    }

    public static void destroy(String preloadId) {
    }

    public static int getNumAdsAvailable(String preloadId) {
        return 0;
    }

    public static Object pollAd(String preloadId) {
        return null;
    }
}
