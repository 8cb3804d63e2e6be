/*
 * Static getters and setters for equalizer settings, all kept in one PreferenceStore named "music"
 * that is created on first use. Each getter carries its default, so an unset key returns that
 * value. The last chosen effect id is stored under a separate key per equalizer type.
 */
package audio;

import app.equalizer.AppConfig;
import device.EqualizerSupport;
import prefs.PreferenceStore;

public abstract class EqualizerPrefs {
    private static PreferenceStore prefs;

    public static void setVisualizerShown(boolean visualizerShown) {
        getPrefs().putBoolean("preference_visualizer_show", visualizerShown);
    }

    public static int getEqualizerType() {
        // Defaults to type 1 when EqualizerSupport reports it supported, otherwise to type 0.
        int defaultType = EqualizerSupport.isSupported(1) ? 1 : 0;
        return getPrefs().getInt("equalizer_type", defaultType);
    }

    public static int getEffectSpinner() {
        // -1 is the unset value; EffectHelper resets the key to it after using a stored index.
        return getPrefs().getInt("effect_spinner", -1);
    }

    public static boolean isEqSwitchControlled() {
        return getPrefs().getBoolean(getEqSwitchKey(), false);
    }

    public static float getLastVolumeProgress() {
        return getPrefs().getFloat("last_volume_progress", 0);
    }

    public static void setBoostEnabled(boolean boostEnabled) {
        getPrefs().putBoolean("preference_boost_status", boostEnabled);
    }

    public static int getLastEffectId(int type) {
        // The default id is 2 for either key.
        return getPrefs().getInt(getLastEffectKey(type), 2);
    }

    public static float getLoudnessProgress() {
        // The current loudness progress defaults to 0.15, while the separate "last" value defaults
        // to 0.
        return getPrefs().getFloat("loudness_enhancer_progress", 0.15f);
    }

    public static boolean isEffectEnabled() {
        return getPrefs().getBoolean("effect_enabled", AppConfig.isEffectEnabledDefault());
    }

    public static void setLastLoudnessProgress(float progress) {
        getPrefs().putFloat("last_loudness_enhancer_progress", progress);
    }

    public static boolean isBoostEnabled() {
        // Boost reads as on until it is first saved.
        return getPrefs().getBoolean("preference_boost_status", true);
    }

    public static float getLastLoudnessProgress() {
        return getPrefs().getFloat("last_loudness_enhancer_progress", 0);
    }

    public static void setEffectSpinner(int value) {
        getPrefs().putInt("effect_spinner", value);
    }

    public static void setLoudnessProgress(float progress) {
        getPrefs().putFloat("loudness_enhancer_progress", progress);
    }

    public static int getReverbSpinner() {
        return getPrefs().getInt("reverb_spinner", 0);
    }

    private static String getEqSwitchKey() {
        return "preference_eq_switch_control";
    }

    public static void setLastEffectId(int type, int effectId) {
        getPrefs().putInt(getLastEffectKey(type), effectId);
    }

    public static boolean isVisualizerShown() {
        return getPrefs().getBoolean("preference_visualizer_show", false);
    }

    private static String getLastEffectKey(int type) {
        // Type 1 has its own key; every other type shares the second key.
        return (1 == type) ? "preference_last_ten_effect_id" : "preference_last_effect_id";
    }

    public static void setEqualizerType(int type) {
        getPrefs().putInt("equalizer_type", type);
    }

    public static void setLastVolumeProgress(float progress) {
        getPrefs().putFloat("last_volume_progress", progress);
    }

    public static PreferenceStore getPrefs() {
        // Double-checked so the lock is only taken while the store is still unset, and only one
        // instance is created.
        if (prefs == null) {
            synchronized (EqualizerPrefs.class) {
                if (prefs == null) {
                    prefs = new PreferenceStore("music");
                }
            }
        }
        return prefs;
    }
}
