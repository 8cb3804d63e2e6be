/*
 * Keeps the app's user settings in a preference store named equalizer_preference and exposes each
 * one as a typed getter and setter with its own default. One instance is shared through
 * getInstance, which creates it lazily under double-checked locking on a volatile field. That
 * first creation also records an install version, which later decides the default of
 * isUnlinkRadiusEnabled. Many keys come from small key methods, so a getter and its setter use the
 * same string, while others are written inline in both. Premium status is read from billing rather
 * than from storage.
 */
package app.equalizer.util;

import app.billing2.EqualizerBillingHelper;
import prefs.PreferenceStore;

public class AppSettings extends PreferenceStore {
    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully built, including the
     * install version written before it was published.
     */
    private static volatile AppSettings instance;

    private AppSettings() {
        super("equalizer_preference");
        if (contains("preference_first_permissions")) {
            contains("preference_theme_type");
        }
    }

    /**
     * Key methods return fixed strings that are already persisted on devices; changing one leaves
     * values saved under the old key unread.
     */
    private String allowedAppsKey() {
        return "preference_allowed_apps";
    }

    /**
     * Public and static, unlike the other key methods, so the key string can be used without an
     * instance.
     */
    public static String boosterMemoryKey() {
        return "preference_booster_memory";
    }

    public float getDegreesSpeed() {
        return getFloat(degreesSpeedKey(), 0.34f);
    }

    private String firstClickHeadsetMaxVolumeKey() {
        return "preference_first_click_headset_max_volume";
    }

    private String firstClickMaxVolumeKey() {
        return "preference_first_click_max_volume";
    }

    private String firstPermissionsKey() {
        return "preference_first_permissions";
    }

    private String floatingBallLeftKey() {
        return "preference_floating_ball_left";
    }

    private String floatingBallYRatioKey() {
        return "preference_floating_ball_y_ratio";
    }

    private String degreesSpeedKey() {
        return "preference_degrees_speed";
    }

    /**
     * The outer null check avoids locking once the instance exists, and the second check inside
     * the lock stops two racing threads from both constructing one. initInstallVersion runs before
     * the field is assigned, so no caller receives an instance without a stored install version.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    AppSettings settings = new AppSettings();
                    settings.initInstallVersion();
                    instance = settings;
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 until setBoostMaxDb stores a value, which lets callers tell an unset limit from
     * any stored value other than -1.
     */
    public int getBoostMaxDb() {
        return getInt("preference_boost_max_db", -1);
    }

    public String getDefaultTag() {
        return null;
    }

    /**
     * Normally holds the 212 or 213 written by initInstallVersion; the 213 default applies only
     * when the entry is absent.
     */
    public int getInstallVersion() {
        return getInt("preference_install_version", 213);
    }

    private String lightingEnableKey() {
        return "preference_lighting_enable";
    }

    public String getLocalCountry() {
        return getString("preference_local_country", "");
    }

    public String getLocalLanguage() {
        return getString("preference_local_language", "");
    }

    private String notifyStyleKey() {
        return "preference_notify_style";
    }

    private String presetEdgePositionKey() {
        return "preference_preset_edge_position";
    }

    private String rotateOrientationKey() {
        return "preference_rotate_orientation";
    }

    public float getRunSpeed() {
        return getFloat(runSpeedKey(), 0.3f);
    }

    private String runSpeedKey() {
        return "preference_run_speed";
    }

    private String showKeepAliveDotKey() {
        return "preference_show_keep_alive_dot";
    }

    private String unlinkRadiusKey() {
        return "preference_unlink_radius";
    }

    private String usePresetEdgeKey() {
        return "preference_use_preset_edge";
    }

    private String vibrationSettingKey() {
        return "preference_vibration_setting";
    }

    public boolean hasFloatingBallYRatio() {
        return contains(floatingBallYRatioKey());
    }

    public boolean isAllowedApps() {
        return getBoolean(allowedAppsKey(), false);
    }

    public boolean isBoosterMemory() {
        return getBoolean(boosterMemoryKey(), true);
    }

    /**
     * Reads the edge_lighting_while_playing key, which setDordaVoWhilePlaying writes inline;
     * defaults to true.
     */
    public boolean isDordaVoWhilePlaying() {
        return getBoolean("preference_edge_lighting_while_playing", true);
    }

    public boolean isFirstClickHeadsetMaxVolume() {
        return getBoolean(firstClickHeadsetMaxVolumeKey(), true);
    }

    public boolean isFirstClickMaxVolume() {
        return getBoolean(firstClickMaxVolumeKey(), true);
    }

    public boolean isFirstPermissions() {
        return getBoolean(firstPermissionsKey(), true);
    }

    public boolean isFloatingBallLeft() {
        return getBoolean(floatingBallLeftKey(), false);
    }

    public boolean isLightingEnabled() {
        return getBoolean(lightingEnableKey(), true);
    }

    /**
     * Premium follows the purchase state, it is not a stored setting.
     */
    public boolean isPremium() {
        return EqualizerBillingHelper.isPremium();
    }

    public boolean isRotateOrientation() {
        return getBoolean(rotateOrientationKey(), true);
    }

    public boolean isShowKeepAliveDot() {
        return getBoolean(showKeepAliveDotKey(), true);
    }

    public boolean isUnlinkRadiusEnabled() {
        // The default depends on the install version. Since 212 and 213 are both at least 207, the
        // default is true, and only a stored version below 207 makes it false. A value saved
        // through setUnlinkRadius overrides either default.
        return getBoolean(unlinkRadiusKey(), getInstallVersion() >= 207);
    }

    public boolean isUsePresetEdge() {
        return getBoolean(usePresetEdgeKey(), false);
    }

    public int getNotifyStyle() {
        return getInt(notifyStyleKey(), 0);
    }

    public int getPresetEdgePosition() {
        return getInt(presetEdgePositionKey(), 0);
    }

    public int getVibrationSetting() {
        return getInt(vibrationSettingKey(), 1);
    }

    public void setAllowedApps(boolean value) {
        putBoolean(allowedAppsKey(), value);
    }

    public void setBoostMaxDb(int value) {
        putInt("preference_boost_max_db", value);
    }

    public void setDegreesSpeed(float value) {
        putFloat(degreesSpeedKey(), value);
    }

    public void setDordaVoWhilePlaying(boolean value) {
        putBoolean("preference_edge_lighting_while_playing", value);
    }

    public void setFirstClickHeadsetMaxVolume(boolean value) {
        putBoolean(firstClickHeadsetMaxVolumeKey(), value);
    }

    public void setFirstClickMaxVolume(boolean value) {
        putBoolean(firstClickMaxVolumeKey(), value);
    }

    public void setFirstPermissions(boolean value) {
        putBoolean(firstPermissionsKey(), value);
    }

    public void setFloatingBall(boolean left, float yRatio) {
        // Side and vertical ratio are written together, so the two stay in step;
        // hasFloatingBallYRatio tells whether this has happened.
        putBoolean(floatingBallLeftKey(), left);
        putFloat(floatingBallYRatioKey(), yRatio);
    }

    public float getFloatingBallYRatio() {
        // Returns 0.0 when unset, which is also a valid stored ratio; use hasFloatingBallYRatio to
        // tell the two cases apart.
        return getFloat(floatingBallYRatioKey(), 0.0f);
    }

    public void setLightingEnabled(boolean value) {
        putBoolean(lightingEnableKey(), value);
    }

    public void setLocalCountry(String value) {
        putString("preference_local_country", value);
    }

    public void setLocalLanguage(String value) {
        putString("preference_local_language", value);
    }

    public void setPresetEdgePosition(int value) {
        putInt(presetEdgePositionKey(), value);
    }

    public void setRotateOrientation(boolean value) {
        putBoolean(rotateOrientationKey(), value);
    }

    public void setRunSpeed(float value) {
        putFloat(runSpeedKey(), value);
    }

    public void setShowKeepAliveDot(boolean value) {
        putBoolean(showKeepAliveDotKey(), value);
    }

    public void setUnlinkRadius(boolean value) {
        putBoolean(unlinkRadiusKey(), value);
    }

    public void setUsePresetEdge(boolean value) {
        putBoolean(usePresetEdgeKey(), value);
    }

    public void setVibrationSetting(int value) {
        putInt(vibrationSettingKey(), value);
    }

    public boolean isAutoAlpha() {
        return getBoolean("preference_auto_alpha", false);
    }

    public void setAutoAlpha(boolean value) {
        putBoolean("preference_auto_alpha", value);
    }

    public boolean shouldShowBatteryTip() {
        return getBoolean("preference_show_battery_tip", true);
    }

    public void setShowBatteryTip(boolean value) {
        putBoolean("preference_show_battery_tip", value);
    }

    /**
     * Written by the auto-start row of the settings screen, whose key attribute names this key.
     */
    public boolean isAutoStart() {
        return getBoolean("preference_auto_start", false);
    }

    public void setFloatingWindowEnabled(boolean value) {
        putBoolean("preference_floating_window", value);
    }

    /**
     * Step of the bass boost slider, 0 to 2.
     */
    public int getBoostLevel() {
        return getInt("preference_boost_level", 0);
    }

    public void setBoostLevel(int value) {
        putInt("preference_boost_level", value);
    }

    public boolean isBoostWarningEnabled() {
        return getBoolean("preference_boost_warning", true);
    }

    public void setBoostWarningEnabled(boolean value) {
        putBoolean("preference_boost_warning", value);
    }

    /**
     * Runs once, when the singleton is created, and writes only when no version is stored, so an
     * existing value is kept. A store that already holds preference_first_permissions but no
     * version gets 212; an empty store gets 213.
     */
    private void initInstallVersion() {
        if (!contains("preference_install_version")) {
            putInt("preference_install_version", contains(firstPermissionsKey()) ? 212 : 213);
        }
    }
}
