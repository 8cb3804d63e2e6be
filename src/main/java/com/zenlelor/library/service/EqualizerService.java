/*
 * Foreground service that keeps the equalizer running and handles actions sent by notification
 * buttons and other callers. onCreate marks the service running, posts the foreground notification
 * on Android O and later, starts the equalizer data, and registers the event bus and the volume,
 * config, equalizer and track receivers. onStartCommand dispatches on the intent action to refresh
 * the notification, stop the service or change the loudness boost. Requests that don't return
 * early refresh the notification if none was posted in the last second. The static running flag
 * lets other components, and sendNotification itself, check whether the service is alive.
 */
package com.zenlelor.library.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.zenlelor.library.model.notification.FloatWindowHelper;
import com.zenlelor.library.model.notification.NotificationHelper;
import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerReceiver;
import com.prisario.equalizer.service.TrackInfoReceiver;
import com.lb.library.AppHolder;
import com.lb.library.service.LifecycleService;

import app.equalizer2.ToggleState;
import app.flags.FlagState;
import app.floatwindow.FloatingWindow;
import app.ui.volume.VolumeBoosterHelper;
import app.util.AppLogger;
import app.util.ContextUtil;
import app.util.PendingIntentFlags;
import app.util.SdkLevel;

import audio.AudioUtils;
import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import audio.NightModeHelper;
import audio.VolumeMonitor;

import app.equalizer.util.AppSettings;

import eventbus.EventBus;

import floating.BaseFloatWindowHelper;

import subscribe.SubscriptionEventAnnotation;

public class EqualizerService extends LifecycleService {

    /**
     * Both helpers are created lazily by the getters below. onPlayStateChanged reads
     * floatWindowHelper directly and skips the call while it is still null.
     */
    private BaseNotificationHelper notificationHelper;
    private BaseFloatWindowHelper floatWindowHelper;

    private BaseFloatWindowHelper getFloatWindowHelper() {
        if (floatWindowHelper == null) {
            floatWindowHelper = new FloatWindowHelper();
        }
        return floatWindowHelper;
    }

    private BaseNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * Static so isRunning works without a service instance. It is set in onCreate and cleared in
     * onDestroy and stopForegroundService.
     */
    private static boolean running;
    /**
     * Elapsed-realtime timestamp of the last foreground notification, which onStartCommand uses to
     * skip refreshes within 1000 ms.
     */
    private long lastNotifyTime;
    private TrackInfoReceiver trackInfoReceiver;

    /**
     * Each call takes a fresh request code from AudioUtils.nextId, so every call yields a distinct
     * PendingIntent even when the intent matches an earlier one. On O and later it uses
     * getForegroundService, which requires the started service to call startForeground;
     * sendNotification does that.
     */
    public static PendingIntent createPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int requestCode = AudioUtils.nextId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, PendingIntentFlags.getFlags());
        }
        return PendingIntent.getService(context, requestCode, intent, PendingIntentFlags.getFlags());
    }

    /**
     * Clears the running flag along with stopping, so sendNotification calls made while the
     * service shuts down return early.
     */
    protected void stopForegroundService() {
        stopForeground(true);
        running = false;
        stopSelf();
    }

    /**
     * Returns early once the service has stopped. Otherwise it builds a fresh notification and
     * puts the service in the foreground with the media-playback type.
     */
    public void sendNotification() {
        if (!isRunning()) {
            return;
        }
        if (AppLogger.DEBUG) {
            Log.e("EqualizerService", "sendNotification");
        }
        ContextUtil.startForegroundCompat(this, 30000, getNotificationHelper().getNotification(getApplicationContext()), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        // Recorded so onStartCommand can skip a repeat refresh within the next second.
        this.lastNotifyTime = SystemClock.elapsedRealtime();
    }

    /**
     * Event-bus handler for play-state changes. While the edge service runs it leaves the float
     * window alone; otherwise it passes the toggle value on to edge lighting through the helper.
     */
    @SubscriptionEventAnnotation
    public void onPlayStateChanged(ToggleState toggleState) {
        if (!EqualizerEdgeService.isRunning()) {
            if (this.floatWindowHelper != null) {
                this.floatWindowHelper.playing(toggleState.getValue());
            }
        }
    }

    /**
     * Started-only service: returning null makes bind requests fail.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the notification only when refreshNightMode returns true for the new uiMode.
        if (NightModeHelper.getInstance().refreshNightMode(newConfig.uiMode)) {
            sendNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppLogger.DEBUG) {
            Log.e("EqualizerService", "onCreate");
        }
        // Must be set before sendNotification, which returns early while running is false.
        running = true;
        this.floatWindowHelper = getFloatWindowHelper();
        if (floatWindowHelper != null) {
            floatWindowHelper.resetApplicationIfLanguageChanged(getApplication());
        }
        // A service started with startForegroundService on O and later must enter the foreground
        // promptly, so the notification is posted before the receivers are registered.
        if (SdkLevel.isAtLeastO()) {
            sendNotification();
        }
        EqualizerDataHelper.getInstance().start();
        EventBus.getInstance().register(this);
        EqualizerApplication.initialize();
        VolumeMonitor.getInstance().registerVolumeReceiver();
        VolumeMonitor.getInstance().registerConfigReceiver();
        EqualizerReceiver.register();
        NightModeHelper.getInstance().updateNightMode(this);
        trackInfoReceiver = new TrackInfoReceiver();
        trackInfoReceiver.registerReceiver(this);
        FloatingWindow.getInstance().setEnabled(true);
    }

    @Override
    public void onDestroy() {
        if (AppLogger.DEBUG) {
            Log.e("EqualizerService", "onDestroy");
        }
        running = false;
        trackInfoReceiver.unregisterReceiver(this);
        EventBus.getInstance().unregister(this);
        // EqualizerApplication.release runs only for non-premium users; clear runs in every case.
        if (!AppSettings.getInstance().isPremium()) {
            EqualizerApplication.release();
        }
        EqualizerApplication.clear();
        VolumeMonitor.getInstance().unregisterConfigReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, so the action is read
        // only from a non-null intent.
        String action = intent != null ? intent.getAction() : null;
        if (AppLogger.DEBUG) {
            AppLogger.log("EqualizerService", "onStartCommand ：action：" + action);
        }
        boolean hasAction = action != null;
        // Without an action, only continue while the equalizer data is running
        if (!hasAction && !EqualizerDataHelper.isRunning()) {
            return START_NOT_STICKY;
        }
        if (intent != null && intent.getAction() != null) {
            if ("action_update_notification".equals(action)) {
                sendNotification();
            }
            // 处理服务关闭指令
            else if ("action_stop_service".equals(action) || "action_exit".equals(action)) {
                // Stop and exit release the equalizer data, detach the floating window and release
                // the app holder before stopping. action_finish_service_only stops the service and
                // skips all three.
                EqualizerDataHelper.getInstance().releaseAll();
                FloatingWindow.getInstance().detachView();
                AppHolder.getInstance().release();
                stopForegroundService();
                return START_NOT_STICKY;
            }
            else if ("action_finish_service_only".equals(action)) {
                stopForegroundService();
                return START_NOT_STICKY;
            }
            else if ("ACTION_CHANGE_BOOST_10".equals(action)) {
                applyBoost(0.1f);
                return START_STICKY;
            } else if ("ACTION_CHANGE_BOOST_30".equals(action)) {
                applyBoost(0.3f);
                return START_STICKY;
            } else if ("ACTION_CHANGE_BOOST_60".equals(action)) {
                applyBoost(0.6f);
                return START_STICKY;
            } else if ("ACTION_CHANGE_BOOST_90".equals(action)) {
                applyBoost(0.9f);
                return START_STICKY;
            } else if ("ACTION_CHANGE_BOOST_100".equals(action)) {
                applyBoost(1f);
                return START_STICKY;
            } else if ("ACTION_CHANGE_BOOST_TOGGLE".equals(action)) {
                toggleBoost();
                return START_STICKY;
            }
        }
        // action_update_notification and unmatched actions fall through to here. After its own
        // sendNotification, action_update_notification finds lastNotifyTime under 1000 ms old, so
        // no second refresh happens.
        if (SdkLevel.isAtLeastO() && SystemClock.elapsedRealtime() - this.lastNotifyTime > 1000L) {
            sendNotification();
        }
        return START_STICKY;
    }

    /**
     * With a nonzero boost status for the current volume, it opens the main screen with the volume
     * and boost instead of applying the boost. Otherwise it applies the loudness enhancer and asks
     * widgets to update.
     */
    private void applyBoost(float boost) {
        float volume = EqualizerDataHelper.getInstance().getVolume();
        if (VolumeBoosterHelper.getBoostStatus(volume, boost) != 0) {
            VolumeBoosterHelper.startMainWithBoost(this, volume, boost, -1f);
        } else {
            EqualizerDataHelper.getInstance().applyLoudnessEnhancer(boost, true, true, 9);
            EqualizerDataHelper.getInstance().requestWidgetUpdate(false, false, false);
        }
    }

    /**
     * Flips the stored boost flag, posting the FlagState event before the preference is written.
     * When disabling, it sets the volume from the current loudness before saving; when enabling,
     * it applies the enhancer with that loudness after saving.
     */
    private void toggleBoost() {
        boolean enabled = !EqualizerPrefs.isBoostEnabled();
        float loudness = EqualizerDataHelper.getInstance().getLoudness();
        EventBus.getInstance().post(FlagState.create(enabled, 0));
        if (!enabled) {
            EqualizerDataHelper.getInstance().setVolumeWithLoudness(loudness, 103);
        }
        EqualizerPrefs.setBoostEnabled(enabled);
        if (enabled) {
            EqualizerDataHelper.getInstance().applyLoudnessEnhancer(loudness, true, true, 104);
        }
    }

    /**
     * A boost of -1f means no float extra is added. Any exception thrown while starting the
     * service is logged and swallowed.
     */
    public static void startServiceWithFloat(Context context, String action, float boost) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (boost != -1f) {
                intent.putExtra("KEY_INTENT_DATA_FLOAT", boost);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            AppLogger.logError("EqualizerService", e);
        }
    }

    /**
     * Same start path as startServiceWithFloat, but attaches a Bundle of extras; a null bundle
     * adds none.
     */
    public static void startServiceWithBundle(Context context, String action, Bundle bundle) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            AppLogger.logError("EqualizerService", e);
        }
    }

    public static boolean isRunning() {
        return running;
    }
}
