/*
 * Keeps the app's audio-effect state in one lazily created singleton. It starts the effect chain
 * and sends volume and loudness changes to the system volume, the stored preferences, the event
 * bus, the notification service, the floating window and the home-screen widgets. It releases all
 * effects and services on shutdown. The static flags initialized, active, running and enabled are
 * shared across the process: start sets the first three and releaseAll or release clear some of
 * them. Track info is only changed on the main thread, and most UI refreshes are named
 * TaskScheduler tasks that run after a short delay.
 */
package audio;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.audio.effect.EqualizerEngine;
import lighting.EdgeLightingSettings;
import app.effect.BassBoostEffect;
import app.effect.EffectRegistry;
import app.effect.EffectStorage;
import app.effect.LoudnessEffect;
import app.effect.ReverbEffect;
import app.effect.VirtualizerEffect;
import app.equalizer.AppConfig;
import app.equalizer2.EqualizerBand;
import app.equalizer2.ExtraFlag;
import app.equalizer2.IndexHolder;
import app.equalizer2.PresetHolder;
import app.equalizer2.SelectionBuilder;
import app.feature.FeatureFlags;
import app.floatwindow.FloatingWindow;
import app.model.PanelStateRequest;
import app.model.Preset;
import app.thread.TaskScheduler;
import app.thread.ThreadExecutors;
import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.BitFlags;
import eventbus.EventBus;
import app.util.FloatUtil;
import volume.VolumeController;

import com.zenlelor.library.service.EqualizerService;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerReceiver;
import com.lb.library.AppHolder;

public class EqualizerDataHelper {
    private final Context context;
    /**
     * The single Preset kept for the helper's life; updateTrackInfo and resetTrackInfo write into
     * it and never replace the reference.
     */
    private final Preset trackInfo;
    private static EqualizerDataHelper instance;
    /**
     * Set by start and cleared by releaseAll, so a start after releaseAll runs the full setup
     * again.
     */
    private static boolean initialized;
    private static boolean running;
    /**
     * Set by start and by setActive; while false, updateBoostState and setEqualizerType call start
     * first.
     */
    private static boolean active;
    private static boolean enabled = true;
    private boolean rtl;

    public boolean isActive() {
        return active;
    }

    private EqualizerDataHelper() {
        context = AppHolder.getInstance().getApplication();
        trackInfo = Preset.create();
    }

    /**
     * The setup runs when either flag is false and running is set on every call. active must be
     * true before setEqualizerType runs, because setEqualizerType calls start while inactive and
     * would otherwise recurse. Defaults are reset before the equalizer type is applied, so the
     * loudness read there already has its starting value.
     */
    public void start() {
        if (!initialized || !active) {
            initialized = true;
            active = true;
            resetVolumeDefaults();
            setEqualizerType(EffectStorage.getEqualizerType());
            setVisualizerEnable(isVisualizerEnabled(), false);
            updateNotification();
            AudioOutputGate.getInstance().register(context);
            VolumeController.startListening();

        }
        running = true;
    }

    private void resetVolumeDefaults() {
        // Only an unconfigured app gets loudness 0.15 and last loudness 0; once configured, the
        // stored values are kept.
        if (!AppConfig.isConfigured()) {
            EqualizerPrefs.setLoudnessProgress(0.15f);
            EqualizerPrefs.setLastLoudnessProgress(0);
        }
    }

    /**
     * Makes sure the chain is started, then asks the service to switch boost 50 ms later.
     */
    public void updateBoostState() {
        if (!active) {
            start();
        }
        TaskScheduler.schedule("updateBoostState", new Runnable() {
            @Override
            public void run() {
                EqualizerService.startServiceWithBundle(AppHolder.getInstance().getApplication(), "ACTION_CHANGE_BOOST_TOGGLE", null);
            }
        }, 50);
    }

    public static EqualizerDataHelper getInstance() {
        if (instance == null) {
            synchronized (EqualizerDataHelper.class) {
                if (instance == null) {
                    instance = new EqualizerDataHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void onEffectLoaded(PanelStateRequest panelStateRequest) {
    }

    public static void setEnabled(boolean enabled) {
        EqualizerDataHelper.enabled = enabled;
    }

    /**
     * Sent 150 ms later as a named task.
     */
    public void updateEdgeNotification() {
        TaskScheduler.schedule("updateEdgeNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerEdgeService.startEdgeService(context, "action_edge_update_notification", null);
            }
        }, 150);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Nothing in this version reads the app's visibility here: MyApplication hands it to the
     * floating window and edge lighting itself.
     */
    public static void setAppVisible(boolean visible) {
    }

    /**
     * A switch of layout direction redraws the widgets and notifications as a language change
     * does.
     */
    public void setRtl(boolean rtl) {
        if (this.rtl != rtl) {
            this.rtl = rtl;
            notifyLanguageChanged(false);
        }
    }

    /**
     * Cases in order: an equal preset only refreshes the time and posts nothing. A paused preset
     * over a paused one is copied silently. A paused preset with another id, arriving within
     * 300000 ms of a playing one, is dropped. Any other preset is copied and posted as a
     * PresetHolder. Example: old playing id 3 at time 1000, new paused id 4 at time 200000, gap
     * 199000, so it is dropped. A pending resetTrackInfo task is cancelled before any return.
     * Calls off the main thread are handed to BackgroundExecutor, which calls this method again.
     */
    public void updateTrackInfo(final Preset trackInfo) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "notifyTrackInfoChanged :" + trackInfo);
        }

        if (ThreadExecutors.isMainThread()) {
            final Preset oldInfo = this.trackInfo;
            TaskScheduler.cancel("resetTrackInfo");
            if (oldInfo.equals(trackInfo)) {
                oldInfo.setTime(trackInfo.getTime());
                return;
            }
            if (!trackInfo.isPlaying()) {
                if (!oldInfo.isPlaying()) {
                    oldInfo.copyFrom(trackInfo);
                    return;
                }
                // a different track reported within five minutes is ignored
                if (trackInfo.getId() != oldInfo.getId()) {
                    if (Math.abs(oldInfo.getTime() - trackInfo.getTime()) < 300000L) return;
                }
            }
            oldInfo.copyFrom(trackInfo);
            EventBus.getInstance().post(new PresetHolder(oldInfo));
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateTrackInfo(trackInfo);
                }
            });
        }
    }

    /**
     * Posts the stored visualizer preference, not the effect registry's live state.
     */
    public void notifyVisualizerStateChanged() {
        if (AppLogger.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyVisualizerStateChanged");
        }
        EventBus.getInstance().post(ExtraFlag.create(isVisualizerEnabled()));
    }

    /**
     * Reads the current system volume and the stored loudness before passing them on.
     */
    public void notifyVolumeChanged(int from) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "notifyVolumeChanged 1");
        }
        broadcastVolume(from, getVolume(), getLoudness());
    }

    /**
     * Sends one volume change to every listener in turn. The widget update uses isClear, key 8, so
     * it runs as task "updateWidget8" and stays apart from the enable, effect and visualizer
     * updates.
     */
    public void broadcastVolume(int from, final float volume, float preamp) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "notifyVolumeChanged 2  volume: " + volume + " amplifier: " + preamp + " from: " + from);
        }
        EventBus.getInstance().post(EqualizerBand.create(volume, preamp, from));
        updateNotificationVolume(from, volume);
        FloatingWindow.getInstance().onPositionChanged(volume, preamp, from);
        sendWidgetUpdate(false, false, false, true);
    }

    /**
     * isClear is false here, so these requests use keys 0 to 7.
     */
    public void requestWidgetUpdate(boolean enableChanged, boolean effectChanged, boolean visualizerChanged) {
        sendWidgetUpdate(enableChanged, effectChanged, visualizerChanged, false);
    }

    /**
     * The four flags form a key from 0 to 15, so each combination keeps its own scheduled task and
     * one does not replace another. Example: enableChanged with isClear gives 1 + 8 = 9, task
     * "updateWidget9". isClear goes into the key only and is not sent.
     */
    public void sendWidgetUpdate(final boolean enableChanged, final boolean effectChanged, final boolean visualizerChanged, boolean isClear) {
        int key = (enableChanged ? 1 : 0)
                + (effectChanged ? 2 : 0)
                + (visualizerChanged ? 4 : 0)
                + (isClear ? 8 : 0);
        TaskScheduler.schedule("updateWidget" + key, new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent.setPackage(context.getPackageName());
                    // Widget providers get the update even if the package is in the stopped
                    // state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra("enable_changed", enableChanged);
                    intent.putExtra("effect_changed", effectChanged);
                    intent.putExtra("visualizer_changed", visualizerChanged);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    AppLogger.logError("EqualizerDataHelper", e);
                }
            }
        }, 150);
    }

    /**
     * Releases each effect and then cancels every widget task that may be pending. The initialized
     * guard makes a second call do nothing; active is left as it was.
     */
    public void releaseAll() {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "releaseAll");
        }
        if (initialized) {
            EffectStorage.release();
            VirtualizerEffect.release();
            BassBoostEffect.release();
            ReverbEffect.release();
            EffectRegistry.release();
            LoudnessEffect.release();
            EqualizerEngine.releaseAll();
            // Tasks are scheduled as "updateWidget" plus a key from 0 to 15, so each is cancelled.
            for (int key = 0; key < 16; key++) {
                TaskScheduler.cancel("updateWidget" + key);
            }
            initialized = false;
        }
    }

    /**
     * Only artwork, title, artist and duration are reset; id, time and playing state stay, so
     * later updateTrackInfo comparisons still use them.
     */
    public void resetTrackInfo() {
        if (this.trackInfo != null) {
            this.trackInfo.setArtwork(null);
            this.trackInfo.setTitle("Unknown");
            this.trackInfo.setArtist("Unknown");
            this.trackInfo.setDuration(0);
        }
    }

    /**
     * Always broadcasts the new volume with the stored loudness, and records the change time in
     * VolumeController.
     */
    public boolean setAudioVolumeProgress(float volume, int from) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "setAudioVolumeProgress:" + volume);
        }
        boolean result = VolumeController.setVolume(volume, from);
        VolumeController.lastChangeTime = SystemClock.elapsedRealtime();
        broadcastVolume(from, volume, getLoudness());
        return result;
    }

    /**
     * Same as setAudioVolumeProgress, but the broadcast is optional.
     */
    public boolean setAudioVolume(float volume, int from, boolean broadcast) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "setAudioVolumeProgress:" + volume);
        }
        boolean result = VolumeController.setVolume(volume, from);
        VolumeController.lastChangeTime = SystemClock.elapsedRealtime();
        if (broadcast) {
            broadcastVolume(from, volume, getLoudness());
        }
        return result;
    }

    /**
     * While inactive, only start is called, and start applies the stored type, not the one passed
     * in. When the engine reports a change, the type is posted as an IndexHolder and saved. Flag
     * 16 applies reverb, and flag 8 or feature 1 applies the stored loudness as gain. The method
     * ends with reverb, bass boost and virtualizer disabled, while loudness keeps the state set
     * above.
     */
    public void setEqualizerType(int type) {
        if (!active) {
            start();
        } else {
            EqualizerEngine.Result result = EqualizerEngine.getInstance().applyType(type);
            if (AppLogger.DEBUG) {
                Log.e("EqualizerDataHelper", "setEqualizerType equalizerType:" + type + " result:" + result);
            }
            if (!result.unchanged) {
                EventBus.getInstance().post(new IndexHolder(type));
                EqualizerPrefs.setEqualizerType(type);
            }

            boolean effectEnable = isEffectEnabled();
            EqualizerPrefs.isEqSwitchControlled();
            if (BitFlags.hasFlags(result.flags, 16)) {
                ReverbEffect.setEnabled(effectEnable);
                ReverbEffect.setPreset(getReverbPreset());
            }

            BassBoostEffect.setEnabled(true);
            BassBoostEffect.setStrength(0.1f);
            VirtualizerEffect.setEnabled(true);
            VirtualizerEffect.setStrength(0.1f);

            if (BitFlags.hasFlags(result.flags, 8) || FeatureFlags.isEnabled(1)) {
                LoudnessEffect.setEnabled(true);
                LoudnessEffect.setGain(getLoudness());
            }

            ReverbEffect.setEnabled(false);
            BassBoostEffect.setEnabled(false);
            VirtualizerEffect.setEnabled(false);
        }
    }

    /**
     * The maximum boost in dB, the unit DynamicsEffect reads it in: booster level 0, 1 and 2 give
     * 5, 10 and 15 dB.
     */
    public static int getMaxVolume() {
        return (AppConfig.getVolumeBoostLevel() + 1) * 5;
    }

    public void setActive(boolean active) {
        EqualizerDataHelper.active = active;
    }

    public void setLastVolume(float volume) {
        EqualizerPrefs.setLastVolumeProgress(volume);
    }

    /**
     * Sets the system volume to 0 and keeps the given progress only as the stored last volume.
     */
    public void setVolumeProgress(float progress, int from) {
        setAudioVolumeProgress(0, from);
        setLastVolume(progress);
    }

    public void setLastLoudness(float progress) {
        EqualizerPrefs.setLastLoudnessProgress(progress);
    }

    /**
     * touched controls both saving and broadcasting: a drag that has not been touched only changes
     * the live gain.
     */
    public void setLoudnessEnhancer(float progress, boolean touched, int from) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "setLoudnessEnhancer 1 :" + progress);
        }
        applyLoudnessEnhancer(progress, touched, touched, from);
    }

    /**
     * The gain is applied at once. When saving, the progress is stored, and the last loudness is
     * updated only for a non-zero value, so it keeps the level to restore after muting. Example:
     * save 0.4 stores 0.4 twice, then save 0 stores loudness 0 and last loudness stays 0.4. The
     * broadcast runs 100 ms later and rereads volume and loudness.
     */
    public void applyLoudnessEnhancer(final float progress, boolean save, boolean broadcast, final int from) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "setLoudnessEnhancer 2 :" + progress);
        }
        LoudnessEffect.setGain(progress);
        if (save) {
            EqualizerPrefs.setLoudnessProgress(progress);
            if (!FloatUtil.nearlyEquals(progress, 0)) {
                EqualizerPrefs.setLastLoudnessProgress(progress);
            }
        }

        if (broadcast) {
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyVolumeChanged(from);
                }
            }, 100);
        }
    }

    /**
     * Sets the gain to 0 without saving or broadcasting, stores the given value as the last
     * loudness, and 100 ms later broadcasts the current volume with preamp 0. The stored loudness
     * itself is not changed.
     */
    public void setVolumeWithLoudness(float loudness, final int from) {
        setLoudnessEnhancer(0, false, from);
        setLastLoudness(loudness);
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                broadcastVolume(from, getVolume(), 0);
            }
        }, 100);
    }

    /**
     * The effect registry is always switched; only with trigger is the choice saved and posted.
     */
    public void setVisualizerEnable(boolean enable, boolean trigger) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "setVisualizerEnable:" + enable);
        }
        EffectRegistry.setEnabled(enable);
        if (trigger) {
            EqualizerPrefs.setVisualizerShown(enable);
            notifyVisualizerStateChanged();
        }
    }

    public void updateNotification() {
        TaskScheduler.schedule("updateNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerService.startServiceWithBundle(context, "action_update_notification", null);
            }
        }, 150);
    }

    /**
     * Source 9 updates the notification at once. Any other source uses the same
     * "updateNotification" task name as updateNotification, with a 150 ms delay.
     */
    public void updateNotificationVolume(final int from, final float volume) {
        if (from == 9) {
            EqualizerService.startServiceWithFloat(context, "action_update_notification", volume);
        } else {
            TaskScheduler.schedule("updateNotification", new Runnable() {
                @Override
                public void run() {
                    EqualizerService.startServiceWithFloat(context, "action_update_notification", volume);
                }
            }, 150);
        }
    }

    /**
     * Each broadcast has its own try, so a failure of the first still sends the second; the
     * receiver is registered after both.
     */
    public void stopOtherEqualizers() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
            intent.putExtra("key_package_name", context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("EqualizerDataHelper", e);
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.kuxun.equalizer.or.musicplayer.close.eq.service");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("EqualizerDataHelper", e);
        }

        EqualizerReceiver.register();
    }

    /**
     * Clears VolumeController's pending restore and save flags and records the change time. It
     * notifies 100 ms later, and notifyVolumeChanged reads the volume again at that point.
     */
    public void adjustVolume(boolean increase, final int from) {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerDataHelper", "adjustVolume:" + increase);
        }
        VolumeController.adjust(increase);
        VolumeController.restorePending = false;
        VolumeController.savePending = false;
        VolumeController.lastChangeTime = SystemClock.elapsedRealtime();
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyVolumeChanged(from);
            }
        }, 100);
    }

    /**
     * Effects are released and running is cleared before the services are stopped. When no
     * Application is held, it returns before either service is told to stop. Each service gets its
     * stop action only if it reports running.
     */
    public void release() {
        getInstance().releaseAll();
        AppHolder.getInstance().finishAll();
        running = false;
        EdgeLightingSettings.getInstance().reset();
        resetTrackInfo();

        Application application = AppHolder.getInstance().getApplication();
        if (application == null) {
            return;
        }

        if (EqualizerService.isRunning()) {
            EqualizerService.startServiceWithBundle(application, "action_finish_service_only", null);
        }

        if (EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.stopEdgeService(application, "action_edge_stop", null);
        }
    }

    /**
     * This getter and the ones below read VolumeController or EqualizerPrefs each time and cache
     * nothing.
     */
    public boolean isEffectEnabled() {
        return EqualizerPrefs.isEffectEnabled();
    }

    public float getVolume() {
        return VolumeController.getVolume();
    }

    public float getLastVolume() {
        return EqualizerPrefs.getLastVolumeProgress();
    }

    public float getLastLoudness() {
        return EqualizerPrefs.getLastLoudnessProgress();
    }

    public float getLoudness() {
        return EqualizerPrefs.getLoudnessProgress();
    }

    public int getReverbPreset() {
        return EqualizerPrefs.getReverbSpinner();
    }

    public boolean isVisualizerEnabled() {
        return EqualizerPrefs.isVisualizerShown();
    }

    /**
     * Widgets get key 9 (enable plus isClear). The notification and edge notification are
     * refreshed only if their services run. onEffectLoaded is called with flag 128 after 5000 ms.
     */
    public void notifyLanguageChanged(boolean isChangeFlag) {
        if (AppLogger.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyEqualizerLanguageStateChanged");
        }
        sendWidgetUpdate(true, false, false, true);
        if (EqualizerService.isRunning()) {
            updateNotification();
        }
        if (EqualizerEdgeService.isRunning()) {
            updateEdgeNotification();
        }
        TaskScheduler.schedule("updateEffectWidget", new Runnable() {
            @Override
            public void run() {
                onEffectLoaded(PanelStateRequest.create().withFlag(128));
            }
        }, 5000);
    }


    /**
     * Posts a selection with index 1, asks for widget update key 1 and refreshes the notification.
     */
    public void notifyEqualizerStateChanged() {
        if (AppLogger.DEBUG) {
            Log.i("EqualizerDataHelper", "notifyEqualizerStateChanged");
        }
        EventBus.getInstance().post(SelectionBuilder.create().addIndex(1));
        requestWidgetUpdate(true, false, false);
        updateNotification();
    }
}
