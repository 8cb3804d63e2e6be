/*
 * Detects the device maker by substring match on Build.MANUFACTURER and caches whether the
 * Chromium ARC system feature is present.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import com.lb.library.AppHolder;

import java.util.Locale;

public abstract class RomUtil {

    /**
     * A three-state cache: 0 means not yet known, 1 means the feature is present, -1 means it is
     * absent.
     */
    private static int arcSupport;

    public static boolean isManufacturer(String name) {
        String manufacturer = Build.MANUFACTURER;
        // Lowercases with Locale.ROOT and then tests containment, so name must be lowercase:
        // "Samsung" never matches.
        return manufacturer != null ? manufacturer.toLowerCase(Locale.ROOT).contains(name) : false;
    }

    public static boolean isQiku() {
        return isManufacturer("qiku");
    }

    public static boolean isArcDevice() {
        // Without a context the cache stays 0, the method returns false, and the next call checks
        // again.
        if (arcSupport == 0) {
            Context ctx = AppHolder.getInstance().getContext();
            if (ctx != null) {
                arcSupport = ctx.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
            }
        }
        return arcSupport == 1;
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isFlyme() {
        return isManufacturer("flyme");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isSamsung() {
        return isManufacturer("samsung");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isXiaomi() {
        return isManufacturer("xiaomi");
    }
}
