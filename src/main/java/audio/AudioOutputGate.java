/*
 * Switches an equalizer engine's dynamics processing on and off as system playback starts and
 * stops, and briefly suspends the engine when an audio output device is added or removed. register
 * hooks a playback callback and a device callback onto the BackgroundExecutor handler, and the
 * delayed tasks are posted to the same executor. Playback state lives in a tri-state field that
 * stays null until the first report. Device changes are ignored for five seconds after the hotplug
 * watch starts. After that, each change restarts a suspend (600 ms) then resume (800 ms) chain,
 * which ends by re-enabling dynamics processing if playback is active.
 */
package audio;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import app.audio.effect.DynamicsEffect;
import app.audio.effect.EqualizerEngine;
import app.util.AppLogger;
import app.util.BackgroundExecutor;

public class AudioOutputGate {
    private static final AudioOutputGate instance = new AudioOutputGate();
    private boolean registered;
    /**
     * Each task is kept in a field so that remove() matches the exact object that was posted;
     * evaluating the method reference again is not guaranteed to yield the same instance.
     */
    private Runnable hotplugSuspendTask = this::onHotplugSuspend;
    private Runnable hotplugResumeTask = this::onHotplugResume;
    private Runnable applyStateTask = this::applyPlayingState;
    /**
     * Zero means the watch has not started. Once set, the value is never moved forward, so the
     * five-second ignore window counts from the first start only.
     */
    private long lastHotplugTime;
    /**
     * Null until the first playback report, so the first report always counts as a change.
     */
    private Boolean playing;

    private AudioOutputGate() {
    }

    public static AudioOutputGate getInstance() {
        return instance;
    }

    public void register(Context context) {
        // Runs once per process, and only above Android 9 (API 28) with a non-null context; the
        // flag is set before registering so a repeated call does nothing.
        if (!this.registered && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && context != null) {
            this.registered = true;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.registerAudioPlaybackCallback(new AudioManager.AudioPlaybackCallback() {
                @Override
                public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
                    // A null or empty configuration list is read as no active playback.
                    onPlaybackChanged(configs != null && !configs.isEmpty());
                }
            }, BackgroundExecutor.getInstance().getHandler());
            List<AudioPlaybackConfiguration> active = audioManager.getActivePlaybackConfigurations();
            // Seeds the state from the current configurations, since the callback only reports
            // later changes.
            onPlaybackChanged(active != null && !active.isEmpty());
            // The devices present are reported at once on registration: the watch window started
            // first lets onDeviceChanged ignore that first report.
            startHotplugWatch();
            audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    onDeviceChanged(true);
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    onDeviceChanged(false);
                }
            }, BackgroundExecutor.getInstance().getHandler());
        }
    }

    public void startHotplugWatch() {
        // Only the first call stamps the time; later calls keep the original start.
        if (this.lastHotplugTime == 0) {
            this.lastHotplugTime = SystemClock.elapsedRealtime();
        }
    }

    public void onDeviceChanged(boolean added) {
        if (EqualizerDataHelper.isInitialized()) {
            long now = SystemClock.elapsedRealtime();
            // If no watch was started, this first change only stamps the time and is not acted on.
            if (this.lastHotplugTime == 0) {
                this.lastHotplugTime = now;
                if (AppLogger.DEBUG) {
                    Log.e("AudioOutputGate", "hotplug watch timestamp fallback");
                }
            } else if (now - this.lastHotplugTime < 5000) {
                if (AppLogger.DEBUG) {
                    Log.e("AudioOutputGate", "hotplug ignore within 5s added=" + added);
                }
            } else {
                if (AppLogger.DEBUG) {
                    Log.e("AudioOutputGate", "hotplug schedule added=" + added);
                }
                // Cancelling both stages and reposting the suspend makes a burst of changes
                // collapse into one suspend/resume cycle, about 600 + 800 ms after the last
                // change.
                cancelAll(this.hotplugSuspendTask, this.hotplugResumeTask);
                postDelayed(this.hotplugSuspendTask, 600);
            }
        }
    }

    public void enableIfPlaying() {
        // The dynamics processing gate is only used on Android 14 (API 34)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Drops any pending delayed apply so the state is not set a second time.
            cancelAll(this.applyStateTask);
            // A null state (no report yet) leaves dynamics processing untouched.
            if (Boolean.TRUE.equals(this.playing)) {
                if (AppLogger.DEBUG) {
                    Log.e("AudioOutputGate", "enableDynamicsProcessingIfPlaying");
                }
                EqualizerEngine.getInstance().setDynamicsProcessingEnabled(true);
            }
        }
    }

    private void onPlaybackChanged(boolean hasActivePlayback) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && EqualizerEngine.getInstance().usesDynamicsProcessing()) {
            // Repeated reports of the same state are ignored.
            if (!Boolean.valueOf(hasActivePlayback).equals(this.playing)) {
                this.playing = hasActivePlayback;
                DynamicsEffect.playing = hasActivePlayback;
                // Only used in the debug log below.
                boolean is5Band = EqualizerEngine.getInstance().getBandType() == 0;
                if (AppLogger.DEBUG) {
                    Log.e("AudioOutputGate", "playback hasActivePlayback=" + hasActivePlayback + " dpEnabled=" + EqualizerEngine.getInstance().isDynamicsProcessingEnabled() + " fiveBand: " + is5Band);
                }
                if (hasActivePlayback) {
                    // Enabling waits 600 ms. Stopping within that time cancels the task, so a
                    // brief start never enables processing.
                    postDelayed(this.applyStateTask, 600);
                } else {
                    cancelAll(this.applyStateTask);
                    // Disabling happens at once, unlike enabling.
                    EqualizerEngine.getInstance().setDynamicsProcessingEnabled(false);
                }
            }
        }
    }

    private void applyPlayingState() {
        // Reads the field when the task runs, so it applies the latest state rather than the one
        // it was posted for.
        if (Boolean.TRUE.equals(this.playing)) {
            EqualizerEngine.getInstance().setDynamicsProcessingEnabled(true);
        } else if (Boolean.FALSE.equals(this.playing)) {
            EqualizerEngine.getInstance().setDynamicsProcessingEnabled(false);
        }
    }

    private void onHotplugSuspend() {
        if (EqualizerDataHelper.isInitialized()) {
            if (AppLogger.DEBUG) {
                Log.e("AudioOutputGate", "hotplug suspend, resume in 800ms");
            }
            EqualizerEngine.getInstance().suspend();
            // Resume is posted only when the engine was suspended, keeping the two stages paired.
            postDelayed(this.hotplugResumeTask, 800);
        }
    }

    private void onHotplugResume() {
        if (EqualizerDataHelper.isInitialized()) {
            if (AppLogger.DEBUG) {
                Log.e("AudioOutputGate", "hotplug resume");
            }
            EqualizerEngine.getInstance().resume();
            // Resuming can leave dynamics processing off, so it is re-enabled here when playback
            // is active.
            enableIfPlaying();
        }
    }

    private static void cancelAll(Runnable... tasks) {
        for (Runnable task : tasks) {
            BackgroundExecutor.getInstance().remove(task);
        }
    }

    private static void postDelayed(Runnable task, long delayMillis) {
        // Removing first keeps at most one pending copy of the task and restarts its delay.
        BackgroundExecutor.getInstance().remove(task);
        BackgroundExecutor.getInstance().postDelayed(task, delayMillis);
    }
}
