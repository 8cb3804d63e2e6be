/*
 * Builds themed parameter objects for list and message dialogs, PendingIntents that open the
 * welcome and main screens, and small checks of device and configuration. The dialog builders
 * share one styling path: buildDefaultOptions and buildDefaultStyle read colors and drawables from
 * the ThemeManager singleton, and the other builders start from their result and only add content.
 * The welcome intent carries the hideEnterAd extra that PurchaseManager.applyEnterAdIntent reads
 * back. sendIntentOrStart launches through a PendingIntent first and falls back to a direct
 * startActivity only when that PendingIntent is cancelled.
 */
package app.equalizer.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivityWelcome;

import java.util.List;
import java.util.Set;

import app.dialog3.ListDialog;
import app.dialog3.MessageDialog;
import app.equalizer.res.R;
import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;
import app.ui.volume.VolumeBoosterHelper;
import audio.AudioUtils;

public abstract class ActivityUtils {
    /**
     * Positive text is white against the positive button drawable, while negative text reuses the
     * dialog title color. The dialog can be dismissed by the user and dims what lies behind it by
     * half.
     */
    public static ListDialog.ListParams buildDefaultOptions(Context context) {
        ListDialog.ListParams params = ListDialog.ListParams.create(context, null);
        params.background = ThemeManager.getInstance().createDialogBackground(context);
        params.cancelable = true;
        params.titleColor = ThemeManager.getInstance().getDialogTextColor(context);
        params.itemColor = ThemeManager.getInstance().getCurrentTheme().getItemColor();
        params.accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        params.themeResId = StyleIds.listDialogStyle;
        params.positiveColor = Color.WHITE;
        params.negativeColor = params.titleColor;
        params.positiveBackground = ThemeManager.getInstance().createPositiveButtonDrawable(1000);
        params.negativeBackground = ThemeManager.getInstance().createNegativeButtonDrawable(1000);
        params.dimAmount = 0.5f;
        return params;
    }

    /**
     * The list is attached untyped to a fresh default-styled params object. The field holds the
     * caller's own list reference, so later changes to that list are seen through the params.
     */
    public static ListDialog.ListParams buildOptionsWithList(Context context, List options) {
        ListDialog.ListParams params = buildDefaultOptions(context);
        params.items = options;
        return params;
    }

    /**
     * Message dialog counterpart of buildDefaultOptions. The neutral button gets the same drawable
     * kind and text color as the negative one, which leaves the positive button as the only one
     * with white text.
     */
    public static MessageDialog.MessageParams buildDefaultStyle(Context context) {
        MessageDialog.MessageParams params = MessageDialog.MessageParams.create(context);
        params.background = ThemeManager.getInstance().createDialogBackground(context);
        params.cancelable = true;
        int textColor = ThemeManager.getInstance().getDialogTextColor(context);
        params.titleColor = textColor;
        params.positiveColor = Color.WHITE;
        params.negativeColor = textColor;
        params.neutralColor = textColor;
        params.messageColor = ThemeManager.getInstance().getDialogMsgColor(context);
        params.themeResId = StyleIds.messageDialogStyle;
        params.positiveBackground = ThemeManager.getInstance().createPositiveButtonDrawable(1000);
        params.negativeBackground = ThemeManager.getInstance().createNegativeButtonDrawable(1000);
        params.neutralBackground = ThemeManager.getInstance().createNegativeButtonDrawable(1000);
        params.dimAmount = 0.5f;
        return params;
    }

    /**
     * The rationale shown before the notification permission is asked for again.
     */
    public static MessageDialog.MessageParams createPermissionDialog(Context context) {
        // Starts from buildDefaultStyle so the rationale dialog matches the other message dialogs;
        // only the title, message and button texts are filled in here, from string resources.
        MessageDialog.MessageParams params = buildDefaultStyle(context);
        params.title = context.getString(R.string.notification_permission_title);
        params.message = context.getString(R.string.notification_permission_rationale);
        params.positiveText = context.getString(R.string.notification_permission_allow);
        params.negativeText = context.getString(R.string.notification_permission_later);
        return params;
    }

    /**
     * Opens the welcome activity as a launcher-style entry in a new or reset task, with a flag
     * that asks it to skip the entry ad.
     */
    public static PendingIntent createWelcomePendingIntent(Context context) {
        // Deriving the request code from elapsed time makes each call's code differ from those of
        // earlier calls. The system therefore keeps a separate PendingIntent instead of matching
        // an existing one, which FLAG_UPDATE_CURRENT would only have its extras overwritten on.
        int requestCode = (int) SystemClock.elapsedRealtime() + 2;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Read back by PurchaseManager.applyEnterAdIntent and turned into AdManager's
        // hide-enter-ad setting; when the extra is absent it counts as false.
        intent.putExtra("hideEnterAd", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, ActivityWelcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getActivity(context, requestCode, intent, AudioUtils.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent createMainPendingIntent(Context context, float volumeBoost, float extraBoost) {
        // PendingIntents with the same request code and an equal intent are the same object, and
        // FLAG_UPDATE_CURRENT would then replace the boost extras of the earlier one.
        int nextId = AudioUtils.nextId();
        Intent intent = new Intent();
        // Building the component from the package name and class name makes the intent explicit,
        // targeting this app's ActivityMain. Together with CLEAR_TOP, any activities above an
        // existing ActivityMain in its task are removed.
        intent.setComponent(new ComponentName(context.getPackageName(), ActivityMain.class.getName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        VolumeBoosterHelper.putBoostExtras(intent, volumeBoost, extraBoost, -1.0f);
        return PendingIntent.getActivity(context, nextId, intent, AudioUtils.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * A null context gives false instead of an exception; otherwise the result is whether the
     * package manager reports that system feature.
     */
    public static boolean isArcDevice(Context context) {
        if (context != null) {
            return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        }
        return false;
    }

    /**
     * True only when this app's own package name is in the set of packages with an enabled
     * notification listener; declaring a listener service is not enough.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout and compares them, so LARGE and XLARGE pass
        // while SMALL, NORMAL and UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        // Uses the smallest width in dp, which does not change with rotation and is independent of
        // isLargeScreen: a 600dp device counts, a 599dp device does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The thumb takes tintChecked when checked and defaultThumbColor in every other state, so
     * tintUnchecked only affects the track. Both track colors get alpha 77 of 255, about 30%
     * opacity; for example, 0xFF2196F3 becomes 0x4D2196F3.
     */
    public static void tintSwitch(SwitchCompat switchCompat, int tintChecked, int tintUnchecked, int defaultThumbColor) {
        int tintCheckedAlpha = ColorUtils.setAlphaComponent(tintChecked, 77);
        int tintUncheckedAlpha = ColorUtils.setAlphaComponent(tintUnchecked, 77);
        Drawable thumbDrawable = switchCompat.getThumbDrawable();
        // State lists are matched in order and the empty state set matches anything, so it has to
        // stay after state_checked or the checked color would not show.
        int[][] states = { { android.R.attr.state_checked }, new int[0] };
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, new int[] { tintChecked, defaultThumbColor }));
        Drawable trackDrawable = switchCompat.getTrackDrawable();
        int[] colors = { tintCheckedAlpha, tintUncheckedAlpha };
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(new int[][] { { android.R.attr.state_checked }, new int[0] }, colors));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as an application or service, start
     * the activity.
     */
    public static void startActivityNewTask(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntentOrStart(context, intent);
    }

    /**
     * Always uses request code 0. Calls with an equal intent therefore reuse one PendingIntent,
     * and FLAG_UPDATE_CURRENT replaces its extras with the new ones.
     */
    public static void sendIntentOrStart(Context context, Intent intent) {
        try {
            PendingIntent.getActivity(context, 0, intent, AudioUtils.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)).send();
        } catch (PendingIntent.CanceledException e) {
            // Only cancellation leads to the direct startActivity fallback; any other exception
            // from getActivity or send reaches the caller, and a failure in the fallback is only
            // printed.
            e.printStackTrace();
            try {
                context.startActivity(intent);
            } catch (Exception startError) {
                startError.printStackTrace();
            }
        }
    }
}
