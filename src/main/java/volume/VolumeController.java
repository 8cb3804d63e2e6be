package volume;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;

import com.lb.library.AppHolder;

import audio.VolumeMonitor;

/**
 * The music stream's volume as 0..1, and the main screen's volume presets. A value set by the app
 * is kept as given while the stream stays on the step it maps to, so the slider does not jump to
 * the nearest step.
 */
public abstract class VolumeController {
    /**
     * Presets as {volume, boost}; the boost is scaled by the volume limit.
     */
    private static final float[][] PRESETS = {{0.5f, 0f}, {1f, 0f}, {1f, 0.5f}, {1f, 1f}};

    public static long lastChangeTime;
    public static long lastSetTime;
    public static long lastTouchTime;
    public static boolean restorePending;
    public static boolean savePending;
    public static boolean volumeChanging;

    private static AudioManager audioManager;
    /**
     * -1 until the stream is first read. For any max above 0, -1 never rounds to a real step, so
     * the first refreshVolume takes the stream's value.
     */
    private static float volume = -1f;

    public static boolean isInitialized() {
        return audioManager != null;
    }

    public static void init() {
        // The application context is used, so the manager is not tied to any activity.
        audioManager = (AudioManager) AppHolder.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Lazy, so callers need not call init first.
     */
    private static AudioManager getManager() {
        if (!isInitialized()) {
            init();
        }
        return audioManager;
    }

    public static void startListening() {
        VolumeMonitor.getInstance().registerVolumeReceiver();
    }

    public static int getMaxVolume() {
        return getManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void refreshVolume() {
        int max = getMaxVolume();
        int index = getManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // A kept value is replaced only when it no longer rounds to the stream's step. E.g. with
        // max 15, a kept 0.52 rounds to 8: the stream on 8 keeps 0.52, and on 9 it becomes 0.6.
        if (Math.round(volume * max) != index) {
            // A max of 0 would divide by zero, so it reads as silence.
            volume = max == 0 ? 0f : index / (float) max;
        }
    }

    public static float getVolume() {
        refreshVolume();
        return volume;
    }

    /**
     * Returns whether the stream moved to another step.
     */
    public static boolean setVolume(float value, int from) {
        // E.g. 0.5 with max 15 gives 7.5, which rounds to step 8.
        int index = Math.round(value * getMaxVolume());
        boolean changed = index != getManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // Stamped even when the step does not change.
        lastSetTime = SystemClock.elapsedRealtime();
        if (changed) {
            // Flags 0: no system volume panel and no sound.
            getManager().setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }
        // Kept unrounded. refreshVolume leaves it alone while the stream stays on this step.
        volume = value;
        return changed;
    }

    public static void setTouchVolume(float value, int from) {
        setVolume(value, from);
    }

    public static void adjust(boolean increase) {
        lastSetTime = SystemClock.elapsedRealtime();
        getManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                increase ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        refreshVolume();
    }

    /**
     * A change of the music stream from outside the app.
     */
    public static void handleVolumeIntent(Intent intent) {
        // Volume broadcasts cover every stream; only the music stream is handled.
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
            volumeChanging = true;
            refreshVolume();
        }
    }

    public static boolean isMusicActive() {
        return getManager().isMusicActive();
    }

    public static int getMaxProgress() {
        return 100;
    }

    public static int toProgress(float level) {
        return Math.round(level * getMaxProgress());
    }

    public static float[] getPresetVolumes(int position, float scale) {
        // The third preset is what the main screen labels it: 175% at the full limit, else 100% plus half the limit.
        if (position == 2 && scale >= 1f) {
            return new float[]{1f, 0.75f};
        }
        // The other presets scale the boost; e.g. preset 3 at scale 0.6 gives {1, 0.6}.
        return new float[]{PRESETS[position][0], PRESETS[position][1] * scale};
    }

    /**
     * The preset holding this volume and boost, to the percent; -1 if none does.
     */
    public static int getPresetIndex(float level, float gain, float scale) {
        for (int i = 0; i < PRESETS.length; i++) {
            float[] preset = getPresetVolumes(i, scale);
            // This compares in whole percent, so float noise from scaling does not break a match.
            // Where presets coincide, the lowest index wins; at scale 0, presets 1 to 3 are all
            // {1, 0}.
            if (Math.round(preset[0] * 100) == Math.round(level * 100)
                    && Math.round(preset[1] * 100) == Math.round(gain * 100)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With headphones on, volume and boost count together against the limit.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCombinedMode() {
        // Both calls are deprecated, hence the suppression.
        return getManager().isWiredHeadsetOn() || getManager().isBluetoothA2dpOn();
    }

    /**
     * Volume and boost in percent, added: full volume with no boost is 100.
     */
    public static int getCombinedPercent(float volume, float booster) {
        // E.g. volume 1 with boost 0.75 gives 175.
        return Math.round((volume + booster) * 100);
    }
}
