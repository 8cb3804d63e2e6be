/*
 * Works out whether the device shows a navigation bar and how tall it is, and reports the
 * navigation-bar insets of an activity's window to a listener. hasNavigationBar starts from the
 * platform's config_showNavigationBar resource and lets the qemu.hw.mainkeys system property
 * override it. When the resource is missing, it falls back to checking for a permanent menu key.
 * getNavigationBarHeight reads the platform dimen only when a bar is detected, and
 * addInsetsListener compares later insets against the height taken once at registration.
 */
package app.equalizer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Method;

public abstract class NavigationBarUtils {
    /**
     * SystemProperties is a hidden class, so it is reached by reflection. Any failure is printed
     * and yields null, which leaves the resource value in hasNavigationBar unchanged.
     */
    private static String readMainKeysProperty() {
        String value = null;
        try {
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            value = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getNavigationBarHeight(Context context) {
        // Gives 0 when no bar is detected or the platform dimen is not found.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0) {
                return resources.getDimensionPixelSize(identifier);
            }
        }
        return 0;
    }

    private static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            // 检查系统是否配置了导航栏
            boolean hasNavBar = res.getBoolean(id);

            // 检查系统属性是否强制禁止导航栏
            String navMode = readMainKeysProperty();

            // A value of "1" forces no bar and "0" forces one; null or any other value keeps the
            // resource result.
            if ("1".equals(navMode)) {
                hasNavBar = false;
            }
            else if ("0".equals(navMode)) {
                hasNavBar = true;
            }

            return hasNavBar;
        }

        // 无法获取配置资源时，使用ViewConfiguration判断
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static void addInsetsListener(Activity activity, final InsetsListener insetsListener) {
        // The height is read once, when the listener is registered; later callbacks compare insets
        // against this value, not a fresh one.
        final int navigationBarHeight = getNavigationBarHeight(activity);
        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                boolean fullHeight;
                int bottom;
                if (windowInsets != null) {
                    bottom = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    // For example, with a 126 px bar, a bottom of 126 reports (true, 126), a
                    // bottom of 0 with the bar hidden reports (false, 0), and a bottom of 200 is
                    // not reported at all.
                    fullHeight = bottom == navigationBarHeight;
                } else {
                    fullHeight = false;
                    bottom = 0;
                }
                if (insetsListener != null && bottom <= navigationBarHeight) {
                    insetsListener.onInsetsChanged(fullHeight, bottom);
                }
                if (windowInsets != null) {
                    // Passing the insets on to the default handling keeps the decor view laying
                    // itself out as before.
                    return ViewCompat.onApplyWindowInsets(v, windowInsets);
                }
                return null;
            }
        });
    }

    public interface InsetsListener {
        void onInsetsChanged(boolean fullHeight, int bottom);
    }
}
