package app.equalizer;

import android.content.Context;

import app.equalizer.util.AppSettings;
import app.equalizer.util.BoostPercent;
import app.equalizer.util.PurchaseManager;
import audio.EqualizerPrefs;
import volume.BoosterController;

/**
 * Fixed settings of this build and the premium state the screens read.
 */
public abstract class AppConfig {
    /**
     * The configuration the ad and gift libraries are set up with.
     */
    public static final int DEFAULT = 0;
    public static final boolean BILLING_ENABLED = true;
    public static final boolean themeEnabled = true;

    /**
     * The premium state, read from PurchaseManager.isPurchased(); the billing helper sets these
     * fields again when the purchase changes.
     */
    public static boolean purchased = PurchaseManager.isPurchased();
    /**
     * These are copies taken when the class loads, so assigning purchased later leaves them
     * unchanged until each is set too.
     */
    public static boolean isFreeUser = !purchased;
    public static boolean proEnabled = purchased;
    public static boolean enabled = purchased;

    /**
     * No player is preferred over the others.
     */
    public static String getCustomPlayerPackage() {
        return null;
    }

    /**
     * This version has one notification style (0); style 2 shows the play state.
     */
    public static int getNotificationStyle() {
        return 0;
    }

    public static int getVolumeBoostLevel() {
        return BoosterController.getInstance().getLevel();
    }

    /**
     * Configured once a loudness has been stored.
     */
    public static boolean isConfigured() {
        // Only the key's presence is checked, so a stored progress of 0 still counts as
        // configured.
        return EqualizerPrefs.getPrefs().contains("loudness_enhancer_progress");
    }

    public static boolean isEffectEnabledDefault() {
        return true;
    }

    public static String getFeedbackEmail() {
        return "feedback@volumebooster.example";
    }

    public static String getAppLabel(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getBoostPercent() {
        // Whether booster memory is on decides how BoostPercent works out the value.
        return BoostPercent.getBoostPercent(AppSettings.getInstance().isBoosterMemory());
    }
}
