/*
 * Lets an activity's window extend into the display cutout. On API 28 and later this uses the
 * platform cutout mode; on API 26–27 devices from one manufacturer it uses that vendor's
 * layout-params extension, found by reflection. Other devices are left unchanged.
 */
package app.equalizer.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public abstract class NotchWindowHelper {
    public static void applyNotchSupport(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            applyCutoutMode(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && OverlayPermissionUtils.isHuawei()) {
            addHuaweiNotchFlag(activity.getWindow());
        }
    }

    private static void applyCutoutMode(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Short-edges mode lets content into the cutout along the short screen edges; the modified
        // attributes only take effect once they are set back on the window.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }

    private static void addHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        try {
            // The vendor class is looked up by name at run time; if it or its methods are missing,
            // the error is logged and no flag is added.
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsEx = cls.getConstructor(new Class[]{WindowManager.LayoutParams.class}).newInstance(new Object[]{attributes});
            cls.getMethod("addHwFlags", new Class[]{Integer.TYPE}).invoke(layoutParamsEx, new Object[]{65536});
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }
}
