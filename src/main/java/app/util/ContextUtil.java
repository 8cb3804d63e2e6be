/*
 * Static helpers over Context: color lookup, locale and layout-direction checks, receiver
 * registration, activity starts and foreground-service starts that work across SDK levels. isRtl
 * combines isRtlLayout with isRtlSupported, so right-to-left takes effect only when both the
 * configuration and the app's manifest flag agree. The start methods catch any exception, log it
 * through AppLogger, and report failure by return value or not at all.
 */
package app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public abstract class ContextUtil {

    public static int getColor(Context context, int colorRes) {
        // Uses the untheming Resources.getColor overload, so theme attributes are not resolved.
        return context.getResources().getColor(colorRes);
    }

    public static boolean isRtlSupported(Context context) {
        // Reads the application's manifest flags, not the current configuration.
        return BitFlags.hasFlags(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

    public static boolean isChineseLocale(Context context) {
        // configuration.locale is the primary locale only.
        Locale locale = context.getResources().getConfiguration().locale;
        boolean chinese = false;
        if (locale != null) {
            String language = locale.getLanguage();
            // Matches any language code beginning with "zh". A null locale or null language gives
            // false.
            if (language != null && language.startsWith("zh")) {
                chinese = true;
            }
        }

        return chinese;
    }

    public static boolean isRtl(Context context) {
        // Both must hold: an RTL layout direction and an app that declares RTL support.
        return isRtlLayout(context.getResources().getConfiguration()) && isRtlSupported(context);
    }

    public static boolean isRtlLayout(Configuration configuration) {
        Locale locale = configuration.locale;
        // The locale decides when present; configuration direction is used only without one.
        int direction = locale != null ? TextUtilsCompat.getLayoutDirectionFromLocale(locale)
                : configuration.getLayoutDirection();
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver,
                                              IntentFilter filter, boolean exported) {
        // From level 33 the exported flag is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below level 33 the exported argument is ignored.
            context.registerReceiver(receiver, filter);
        }
    }

    public static void startActivityFromAnyContext(Context context,
                                                   Intent intent) {
        // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity; the intent passed
        // in is modified.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Any exception, such as no activity matching the intent, is logged and swallowed, so
            // the caller cannot tell whether the start succeeded.
            startActivityFromAnyContext(context, intent);
        } catch (Exception e) {
            AppLogger.logError("ContextUtil", e);
        }
    }

    public static boolean startForegroundCompat(Service service, int id,
                                                Notification notification, int serviceType) {
        try {
            // From Q on, the foreground service type is passed; below Q it is dropped.
            if (SdkLevel.isAtLeastQ()) {
                service.startForeground(id, notification, serviceType);
            } else {
                service.startForeground(id, notification);
            }
            return true;
        } catch (Exception e) {
            AppLogger.logError("ContextUtil", e);
            // Returns false when startForeground throws; true only means no exception was raised.
            return false;
        }
    }
}
