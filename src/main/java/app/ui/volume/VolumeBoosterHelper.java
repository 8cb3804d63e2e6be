/*
 * Gathers static helpers for volume boosting. They compute a status code from the volume and
 * booster levels, clamp either level to the highest value with status 0, launch the main activity
 * with boost extras and show the max-volume dialog at most once per fragment manager. Status
 * depends on VolumeController's mode and two AppSettings flags.
 */
package app.ui.volume;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.zenlelor.library.activity.ActivityMain;

import app.fragment.ThemedFragment;

import app.equalizer.util.AppSettings;

import audio.EqualizerDataHelper;

import volume.VolumeController;

public abstract class VolumeBoosterHelper {

    /**
     * A negative toMaxBooster leaves KEY_INTENT_TO_MAX_BOOSTER out of the intent, while the other
     * extras are always written.
     */
    public static void putBoostExtras(Intent intent, float targetVolume, float targetBooster, float toMaxBooster) {
        intent.putExtra("KEY_OPEN_TAB", 0);
        intent.putExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", true);
        intent.putExtra("KEY_INTENT_TARGET_VOLUME", targetVolume);
        intent.putExtra("KEY_INTENT_TARGET_BOOSTER", targetBooster);
        if (toMaxBooster >= 0f) {
            intent.putExtra("KEY_INTENT_TO_MAX_BOOSTER", toMaxBooster);
        }
    }

    public static boolean isBoostAllowed() {
        return getCurrentBoostStatus() == 0;
    }

    public static boolean isDialogShowing(FragmentManager fgm) {
        // Uses the same tag that showMaxVolumeDialog passes to show.
        return fgm != null && ThemedFragment.isShowingByTag(fgm, "DialogMaxVolume");
    }

    public static void startMainWithBoost(Context context, float targetVolume, float targetBooster, float toMaxBooster) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        putBoostExtras(intent, targetVolume, targetBooster, toMaxBooster);
        context.startActivity(intent);
    }

    /**
     * Type 2 clears the warning flag that status 2 needs, and type 1 clears the first-click flag
     * that status 1 needs, so that status can no longer occur. Other types change nothing.
     */
    public static void disableBoostOption(int type) {
        if (type == 2) {
            AppSettings.getInstance().setBoostWarningEnabled(false);
        } else if (type == 1) {
            AppSettings.getInstance().setFirstClickMaxVolume(false);
        }
    }

    /**
     * Scans volume steps from (max - 1)/max downward and returns the first with status 0. With a
     * maximum of 15, it tries 14/15, then 13/15, and so on. Full volume is never tried, and 0 is
     * returned if no step passes or the maximum is 0 or less.
     */
    private static float findLargestSafeVolume(float booster) {
        int maxVolume = VolumeController.getMaxVolume();
        for (int i = maxVolume - 1; i >= 0; i--) {
            float vol = i / (float) maxVolume;
            if (getBoostStatus(vol, booster) == 0) {
                return vol;
            }
        }
        return 0f;
    }

    // 0: allowed, 1: volume and booster both at max, 2: combined level at or above 100
    public static int getBoostStatus(float volume, float booster) {
        if (VolumeController.isCombinedMode()) {
            return (VolumeController.getCombinedPercent(volume, booster) < 100
                    || !AppSettings.getInstance().isBoostWarningEnabled()) ? 0 : 2;
        }
        // Outside combined mode, status 1 needs both levels at 1 or more and the first-click flag
        // set.
        return (volume >= 1f && booster >= 1f && AppSettings.getInstance().isFirstClickMaxVolume()) ? 1 : 0;
    }

    public static int getCurrentBoostStatus() {
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        return getBoostStatus(helper.getVolume(), helper.getLoudness());
    }

    public static float clampBoost(float booster) {
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        float volume = helper.getVolume();
        // A negative or disallowed booster falls back to a scan from 0.99 down in 0.01 steps. For
        // example, outside combined mode with volume 1.0, booster 1.0 and the flag set, the status
        // is 1 and 0.99 is returned.
        if (booster >= 0 && getBoostStatus(volume, booster) == 0) {
            return booster;
        }
        for (int i = 99; i >= 0; i--) {
            float boost = i / 100.0f;
            if (getBoostStatus(volume, boost) == 0) {
                return boost;
            }
        }
        return 0f;
    }

    public static float clampVolume(float volume) {
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        float booster = helper.getLoudness();
        // The same rule applies to volume, but the fallback steps come from
        // VolumeController.getMaxVolume via findLargestSafeVolume.
        if (volume >= 0 && getBoostStatus(volume, booster) == 0) {
            return volume;
        }
        return findLargestSafeVolume(booster);
    }

    public static boolean showMaxVolumeDialog(FragmentManager fgm, MaxVolumeDialog.MaxVolumeListener listener) {
        // Returns false without showing anything if the manager is null or a dialog with this tag
        // is already showing.
        if (fgm != null && !isDialogShowing(fgm)) {
            MaxVolumeDialog dialog = MaxVolumeDialog.newInstance();
            dialog.setListener(listener);
            dialog.show(fgm, "DialogMaxVolume");
            return true;
        }
        return false;
    }
}
