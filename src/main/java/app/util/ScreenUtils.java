package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.equalizer.util.ActivityUtils;

public abstract class ScreenUtils {

    /**
     * Width and height in pixels. With real, the whole display including the system bars; else
     * the app's usable area. With portrait, the shorter side comes first whatever the rotation.
     */
    public static int[] getScreenSize(Context context, boolean real, boolean portrait) {
        int width;
        int height;
        if (real) {
            Point point = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
            width = point.x;
            height = point.y;
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // e.g. 2340 by 1080 in landscape comes back as {1080, 2340}.
        if (portrait && width > height) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidth(context, false);
    }

    public static int getScreenWidth(Context context, boolean real) {
        // portrait is false, so the width follows the current rotation.
        return getScreenSize(context, real, false)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    public static int getScreenHeight(Context context, boolean real) {
        return getScreenSize(context, real, false)[1];
    }

    public static int getScreenWidthDp(Context context) {
        // Excludes system decorations, so this can be narrower than the real width converted to
        // dp.
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The given share of the screen width, in pixels; e.g. 0.9 of 1080 gives 972.
     */
    public static int getWidthRatio(Context context, float ratio) {
        // The cast truncates, e.g. 0.33 of 1080 is 356.4 and gives 356.
        return (int) (getScreenWidth(context) * ratio);
    }

    /**
     * Reads the width from the new configuration, which may not have reached the resources yet.
     */
    public static int getWidthRatio(Context context, Configuration configuration, float ratio) {
        return (int) (DensityUtils.dpToPx(context, configuration.screenWidthDp) * ratio);
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Full-screen pages stay portrait on phones and turn freely on tablets.
     */
    public static void setupScreen(Activity activity) {
        // On tablets the orientation is left as the manifest or theme sets it; nothing is reset
        // here.
        if (!ActivityUtils.isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
