/*
 * Adjusts the system bars of an activity's or a dialog's window: their colours, the light-icon
 * flags, laying content out beneath them, and immersive hiding of the navigation bar. Each method
 * reads the decor view's current system UI flags and sets or clears only its own bits, so bits set
 * by the other calls are kept.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class WindowUtils {

    /**
     * Colours both system bars; a light bar gets dark icons.
     */
    public static void setSystemBars(Activity activity, boolean lightStatusBar, int statusBarColor,
                                     boolean lightNavigationBar, int navigationBarColor) {
        Window window = activity.getWindow();
        // The bar colours set below take effect only while the window draws the bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Set or clear, never toggle: e.g. with the light status flag on and lightStatusBar false,
        // the AND with its complement turns that bit off and leaves the rest.
        flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags = lightNavigationBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Lays the content out under the chosen bars and makes them transparent; the content then
     * pads itself (see applyStatusBarPadding).
     */
    public static void setTranslucentBars(Activity activity, boolean navigationBar, boolean statusBar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_STABLE keeps the insets given to the content the same whether the bars are shown
        // or hidden, so the layout does not jump.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (statusBar) {
            // Content is laid out from the top of the screen and the status bar is see-through
            // over it.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (navigationBar) {
            // Same for the navigation bar at the bottom.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * For a dialog's own window.
     */
    public static void setStatusBarTransparent(Window window) {
        // The window draws its own bar background so the transparent colour applies, and the flags
        // below lay the dialog content under the status bar with stable insets.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Hides the navigation bar until the user swipes it back.
     */
    public static void hideNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // With IMMERSIVE_STICKY a swipe shows the bar only for a while before it hides again,
        // without clearing these flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Turns the immersive mode of hideNavigationBar on or off.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            hideNavigationBar(activity);
        } else {
            View decor = activity.getWindow().getDecorView();
            // Clears just the two bits hideNavigationBar sets and keeps every other flag.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        }
    }

    /**
     * Gives the view the status bar's height as its top padding, for content laid under it.
     */
    public static void applyStatusBarPadding(View view) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means not found,
        // and the top padding then becomes 0.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        // Only the top padding is replaced; left, right and bottom keep their current values.
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
