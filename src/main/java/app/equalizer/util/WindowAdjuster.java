/*
 * Positions an ad or dialog window near the bottom of an activity, above its bottom layout, and
 * tracks the navigation-bar inset that is subtracted from that offset.
 */
package app.equalizer.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ads.ShowConfig;
import app.equalizer.res.DrawableIds;
import res.ViewIds;
import app.theme.ThemeManager;
import app.util.DensityUtils;
import app.util.ScreenUtils;

public class WindowAdjuster implements ShowConfig.WindowSetup {
    private int bottomInset;

    private void setBottomInset(boolean visible, int height) {
        // A hidden bar leaves nothing to subtract, so 0 is stored.
        bottomInset = visible ? height : 0;
    }

    @Override
    public void apply(Activity activity, Window window) {
        // Needs a view with the ViewIds.bottomLayout id in the activity: if it is missing,
        // getHeight throws, and if it is not yet laid out, its height counts as 0.
        View bottomLayout = activity.findViewById(ViewIds.bottomLayout);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtils.getWidthRatio(activity, 0.9f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0.6f;
        // Offset up from the bottom edge. For example, a 150 px bottom layout plus 56 dp at
        // density 3 (168 px), minus a 126 px inset, gives y = 192.
        attributes.y = (bottomLayout.getHeight() + DensityUtils.dpToPx(activity, 56.0f)) - bottomInset;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(
                ThemeManager.getInstance().getCurrentTheme().isDark() ? DrawableIds.dialogBackgroundDark : DrawableIds.dialogBackgroundLight);
    }

    public void observeNavigationBar(Activity activity) {
        // Seeds the inset with the detected bar height before the first insets callback arrives.
        bottomInset = NavigationBarUtils.getNavigationBarHeight(activity);
        NavigationBarUtils.addInsetsListener(activity, (visible, height) -> {
            setBottomInset(visible, height);
        });
    }
}
