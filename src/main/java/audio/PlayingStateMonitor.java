/*
 * Tracks a process-wide playing flag and broadcasts its changes. When notification access is
 * granted but MyApplication is not yet initialized, a Timer polls VolumeController every second
 * and feeds the result into setPlaying. Denial, or access with the app initialized, stops the
 * timer. Each real change is announced on the BackgroundExecutor through an event, a notification
 * refresh under one style, and a colour theme update.
 */
package audio;

import android.util.Log;

import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.service.EqualizerService;

import java.util.Timer;
import java.util.TimerTask;

import app.equalizer.AppConfig;
import eventbus.EventBus;
import app.equalizer2.ToggleState;
import lighting.ColorThemes;
import app.util.AppLogger;
import app.util.BackgroundExecutor;
import volume.VolumeController;

public abstract class PlayingStateMonitor {
    private static Timer pollTimer;
    private static boolean playing;

    public static void onNotificationAccessChanged(boolean isGranted) {
        if (!isGranted) {
            stopPolling();
            return;
        }
        if (!MyApplication.initialized) {
            // At most one timer runs; a repeated call while it exists does nothing.
            if (pollTimer == null) {
                if (AppLogger.DEBUG) {
                    Log.d("BPlayer", "未获取 Notification Access 权限，启动 Timer 1s 轮询兜底");
                }
                pollTimer = new Timer();
                // First poll at once, then every 1000 ms on the Timer's own thread, which is why
                // setPlaying takes a lock.
                pollTimer.schedule(new PollingTask(), 0L, 1000L);
            }
        } else {
            stopPolling();
            if (AppLogger.DEBUG) {
                Log.d("BPlayer", "已获取 Notification Access 权限，依靠 MediaSession 事件驱动");
            }
        }
    }

    public static boolean isPlaying() {
        synchronized (PlayingStateMonitor.class) {
            return playing;
        }
    }

    public static void setPlaying(final boolean playing) {
        // The unlocked check skips the lock when nothing changes. The check under the lock ensures
        // only one caller flips the value and posts.
        if (PlayingStateMonitor.playing != playing) {
            synchronized (PlayingStateMonitor.class) {
                if (PlayingStateMonitor.playing != playing) {
                    if (AppLogger.DEBUG) {
                        Log.e("BPlayer", "setPlaying:" + playing);
                    }
                    PlayingStateMonitor.playing = playing;
                    // The task captures the value it was posted with, so listeners get each change
                    // in order even if the flag has moved on.
                    BackgroundExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().post(new ToggleState(playing));
                            // The notification is only refreshed for notification style 2 and
                            // while the service is running.
                            if (AppConfig.getNotificationStyle() == 2 && EqualizerService.isRunning()) {
                                EqualizerDataHelper.getInstance().updateNotification();
                            }
                            ColorThemes.getInstance().notifyChanged();
                        }
                    });
                }
            }
        }
    }

    private static void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            // Cleared so a later grant can start a new timer.
            pollTimer = null;
        }
    }

    private static class PollingTask extends TimerTask {
        @Override
        public void run() {
            // setPlaying ignores unchanged values, so once-a-second polling only acts on
            // transitions.
            if (VolumeController.isMusicActive()) {
                PlayingStateMonitor.setPlaying(true);
            } else {
                PlayingStateMonitor.setPlaying(false);
            }
        }
    }
}
