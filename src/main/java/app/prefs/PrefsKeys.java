/*
 * Reads and writes app settings in the preferences store returned by
 * audio.EqualizerPrefs.getPrefs. Each key has a getter, and most also have a setter. Most key
 * strings come from private methods, while the bass and virtualizer keys are written inline.
 * Getters fall back to fixed defaults when a key was never stored.
 */
package app.prefs;

public abstract class PrefsKeys {

    private static String floatingBallKey() {
        return "preference_floating_ball";
    }

    public static boolean isFloatingBallEnabled() {
        return audio.EqualizerPrefs.getPrefs().getBoolean(floatingBallKey(), false);
    }

    private static String maxAllowedBoostKey() {
        return "preference_max_allowed_boost";
    }

    public static int getMaxAllowedBoost() {
        // Returns 0 when nothing was stored; the setter names its value an index.
        return audio.EqualizerPrefs.getPrefs().getInt(maxAllowedBoostKey(), 0);
    }

    private static String volumeControlKey() {
        return "preference_show_volume_control";
    }

    public static boolean isVolumeControlShown() {
        // Volume control defaults to shown, while the floating ball and English flags default to
        // off.
        return audio.EqualizerPrefs.getPrefs().getBoolean(volumeControlKey(), true);
    }

    private static String useEnglishKey() {
        return "preference_use_english";
    }

    public static boolean isUseEnglish() {
        return audio.EqualizerPrefs.getPrefs().getBoolean(useEnglishKey(), false);
    }

    private static String vibrateKey() {
        return "preference_vibrate_enabled";
    }

    public static boolean isVibrateEnabled() {
        // Vibrate defaults to enabled when never stored.
        return audio.EqualizerPrefs.getPrefs().getBoolean(vibrateKey(), true);
    }

    public static void setFloatingBall(boolean enabled) {
        audio.EqualizerPrefs.getPrefs().putBoolean(floatingBallKey(), enabled);
    }

    public static void setMaxAllowedBoost(int index) {
        audio.EqualizerPrefs.getPrefs().putInt(maxAllowedBoostKey(), index);
    }

    public static void setVolumeControlShown(boolean shown) {
        audio.EqualizerPrefs.getPrefs().putBoolean(volumeControlKey(), shown);
    }

    public static void setUseEnglish(boolean useEnglish) {
        audio.EqualizerPrefs.getPrefs().putBoolean(useEnglishKey(), useEnglish);
    }

    public static boolean isBassEnabled() {
        // No setter here writes this key, so its inline string has to match wherever the flag is
        // stored.
        return audio.EqualizerPrefs.getPrefs().getBoolean("preference_bass_enabled", false);
    }

    public static boolean isVirtualizerEnabled() {
        return audio.EqualizerPrefs.getPrefs().getBoolean("preference_virtualizer_enabled", false);
    }

    public static void setVirtualizerEnabled(boolean enabled) {
        // Uses the same inline key as isVirtualizerEnabled; changing one string without the other
        // would split the setting.
        audio.EqualizerPrefs.getPrefs().putBoolean("preference_virtualizer_enabled", enabled);
    }
}
