/*
 * Listens to the system's active media sessions through a notification-listener service and keeps
 * one session controller tracked. It forwards that controller's title and artist to
 * EqualizerDataHelper and its playing flag to PlayingStateMonitor. onStartCommand registers the
 * session listener once. Each change to the active-session list goes through handleActiveSessions,
 * which attaches a SessionCallback to every new token, detaches callbacks for tokens that are gone
 * and picks a target with selectBestController. Per-session callbacks then switch the target when
 * another session starts playing, and the configured custom player package takes precedence.
 * clearAllMediaSessions drops every listener and resets the shared state, and the next start
 * command registers again.
 */
package com.prisario.equalizer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.zenlelor.library.activity.base.MyApplication;

import app.equalizer.util.ActivityUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.NumberParser;

import app.equalizer.AppConfig;

import app.model.Preset;

import audio.EqualizerDataHelper;
import audio.PlayingStateMonitor;

public class EqualizerRemoteService extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener {

    /**
     * Set true in onCreate and false in onDestroy, so it reflects whether a service object is
     * alive.
     */
    private static boolean running = false;

    private static final String TAG = "EqualizerRemoteService";
    /**
     * Assigned in onCreate and cleared in onDestroy; it is null whenever no service object exists.
     */
    private static EqualizerRemoteService instance;

    /**
     * Package names of the sessions in the latest active list. It is rebuilt on each non-empty
     * handleActiveSessions call and emptied on a SecurityException or by clearAllMediaSessions.
     */
    private static final Set trackedPackages = new HashSet<>();
    /**
     * Size of the previous active-session list. onActiveSessionsChanged compares against it to
     * spot a drop from some sessions to none.
     */
    private static int lastControllersCount = 0;

    /**
     * Lets repeated start commands register the session listener only once. clearAllMediaSessions
     * resets it so the next start command registers again.
     */
    private boolean commandStarted;

    private MediaSessionManager sessionManager;
    private ComponentName componentName;
    /**
     * One callback per session token currently registered on its controller. The keys follow the
     * latest active list.
     */
    private final HashMap<MediaSession.Token, SessionCallback> sessionCallbacks = new HashMap<>();

    private MediaController trackedController; //没有内存泄漏风险：clearAllMediaSessions 或者 SessionCallback#onSessionDestroyed 时必定会回收引用
    /**
     * Token of trackedController, kept in step by setTrackedController. Comparisons use the token,
     * so a new session from the same package counts as a different target.
     */
    private MediaSession.Token trackedToken;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log(TAG, "onCreate");
        running = true;
        instance = this;
        commandStarted = false;
        // Both this and componentName must be set before registerSessionListener does anything; it
        // returns early if either is null.
        sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        componentName = new ComponentName(this, getClass());
    }

    @Override
    public void onDestroy() {
        if (AppLogger.DEBUG) Log.d(TAG, "onDestroy ... ");
        running = false;
        instance = null;
        // Detaches the system listener and every session callback and reports not-playing before
        // the service is torn down.
        clearAllMediaSessions();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log(TAG, "onStartCommand" );
        if (!commandStarted) {
            registerSessionListener();
            commandStarted = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        //清除音频数据
        EqualizerDataHelper.getInstance().resetTrackInfo();
    }

    /**
     * Per-session listener that keeps its own controller. Its events can then be checked against
     * the tracked token, and the controller can be adopted as the target when its session starts
     * playing.
     */
    private class SessionCallback extends MediaController.Callback {
        final MediaController controller;

        SessionCallback(MediaController controller) {
            this.controller = controller;
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            // Metadata from untracked sessions is ignored, so only the tracked player's title and
            // artist reach EqualizerDataHelper.
            if(isTrackedToken(controller.getSessionToken()) && metadata != null) {
                if (AppLogger.DEBUG) Log.d(TAG, "onMetadataChanged " + controller.getPackageName() + " title=" + metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
                publishMetadata(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            if (state == null) return;
            if (AppLogger.DEBUG) Log.d(TAG, "onPlaybackStateChanged " + controller.getPackageName() + " state=" + state.getState());
            boolean tracked = isTrackedToken(controller.getSessionToken());
            // An untracked session that starts playing takes over if nothing is tracked, if it is
            // the custom player package, or if the tracked session is not itself playing.
            // Otherwise the event is dropped and the playing flag is left untouched.
            if(isPlayingState(state.getState()) && !tracked) {
                //自定义播放器优先级高于其他播放器
                boolean isCustomPlayer = NumberParser.equal(AppConfig.getCustomPlayerPackage(), controller.getPackageName());
                if(trackedController == null || isCustomPlayer) {
                    if (AppLogger.DEBUG) Log.d(TAG, "追踪到新的播放器: " + controller.getPackageName());
                    setTrackedController(controller);
                    publishMetadata(controller.getMetadata());
                } else {
                    PlaybackState trackedState = trackedController.getPlaybackState();
                    if(trackedState == null || !isPlayingState(trackedState.getState())) {
                        if (AppLogger.DEBUG) Log.d(TAG, "追踪到新的播放器: " + controller.getPackageName());
                        setTrackedController(controller);
                        publishMetadata(controller.getMetadata());
                    } else {
                        if (AppLogger.DEBUG) Log.d(TAG, "忽略非自定义播放器的状态切换: " + controller.getPackageName());
                        return;
                    }
                }
            } else if (!tracked) {
                if (trackedToken == null || trackedController == null ||
                        controller.getPackageName() == null ||
                        !NumberParser.equal(controller.getPackageName(), trackedController.getPackageName()) ||
                        state.getState() == PlaybackState.STATE_NONE) {
                    return;
                }
                if (AppLogger.DEBUG) Log.d(TAG, "同包名不同session切换: " + controller.getPackageName());
                setTrackedController(controller);
            }
            // Reached for the tracked session or right after adopting one; updatePlaybackState
            // itself ignores STATE_NONE.
            updatePlaybackState(state);
        }

        @Override
        public void onSessionDestroyed() {
            if (AppLogger.DEBUG) Log.d(TAG, "onSessionDestroyed: " + controller.getPackageName());
            // Re-reading the active list lets handleActiveSessions drop this token's callback and
            // choose a new target. It also re-adds the system listener.
            registerSessionListener();
        }
    }

    /**
     * Syncs with the current sessions first, then re-adds the change listener; removing it first
     * keeps the same listener from being added twice. A successful getActiveSessions sets
     * MyApplication.initialized to true. A SecurityException sets it to false and clears the
     * package bookkeeping.
     */
    protected void registerSessionListener() {
        if ((sessionManager == null) || (componentName == null)) return;
        try {
            handleActiveSessions(sessionManager.getActiveSessions(componentName));
            sessionManager.removeOnActiveSessionsChangedListener(this);
            sessionManager.addOnActiveSessionsChangedListener(this, componentName);
            //注册成功即认为权限开启
            MyApplication.initialized = true;
            PlayingStateMonitor.onNotificationAccessChanged(true);
        } catch (SecurityException ex) {
            AppLogger.log(TAG, "注册媒体监听失败，缺少权限: " + ex.getMessage());
            MyApplication.initialized = false;
            PlayingStateMonitor.onNotificationAccessChanged(true);
            // 清空追踪状态
            lastControllersCount = 0;
            trackedPackages.clear();
        }
    }

    @Override
    public void onActiveSessionsChanged(List controllers) {
        int count = com.lb.library.CollectionUtils.size(controllers);
        if (AppLogger.DEBUG) Log.d(TAG, "系统的媒体会话队列发生改变，当前数量: " + count + " mLastControllersCount: " + lastControllersCount);

        // Only a drop from a non-zero count to zero, while access is believed granted, schedules
        // an access check 600 ms later on the background executor, because an empty list can also
        // come from access being revoked.
        if (count == 0 && count != lastControllersCount && MyApplication.initialized) {
            //延迟检查权限
            BackgroundExecutor.getInstance().postDelayed(this::recheckNotificationAccess, 600);
        }
        // The list is still processed, so with zero sessions all tracking is cleared at once.
        handleActiveSessions(controllers);
    }

    private void recheckNotificationAccess() {
        // initialized is tested again because it may have changed during the 600 ms delay.
        if (!ActivityUtils.isNotificationListenerEnabled(this) && MyApplication.initialized) {
            onNotificationAccessLost();
        }
    }

    /**
     * Setting initialized to false lets TrackInfoReceiver accept broadcast track updates again.
     * clearAllMediaSessions also resets commandStarted, so a later start command re-registers.
     */
    private void onNotificationAccessLost() {
        AppLogger.log(TAG, "Notification Access 断开连接 (用户可能在设置中手动关闭了权限)");
        MyApplication.initialized = false;
        //状态释放
        clearAllMediaSessions();
        // 通知监控器权限已失效
        PlayingStateMonitor.onNotificationAccessChanged(true);
    }

    /**
     * Buffering counts as playing when choosing a target. updatePlaybackState, by contrast,
     * reports buffering as not playing.
     */
    private static boolean isPlayingState(int state) {
        // 3-Playing, 4-FastForwarding, 5-Rewinding, 6-Buffering
        return state == PlaybackState.STATE_PLAYING ||
                state == PlaybackState.STATE_FAST_FORWARDING ||
                state == PlaybackState.STATE_REWINDING ||
                state == PlaybackState.STATE_BUFFERING;
    }

    /**
     * Synchronized with clearAllMediaSessions because both edit sessionCallbacks and the tracked
     * fields. In order, it records the count, clears everything on an empty list, registers
     * callbacks for new tokens and removes callbacks whose token is gone. It then rebuilds
     * trackedPackages and switches target when selectBestController returns a different token.
     */
    private synchronized void handleActiveSessions(List controllers) {
        lastControllersCount = com.lb.library.CollectionUtils.size(controllers);

        // An empty or null list clears everything, including the system-level change listener.
        if(lastControllersCount == 0) {
            if (AppLogger.DEBUG) Log.d(TAG, "没有活跃 session，清理所有跟踪");
            clearAllMediaSessions();
            return;

        }

        // Tokens seen in this list, used below to find callbacks whose session has disappeared.
        Set currentTokens = new HashSet();

        for (Object obj : controllers) {
            MediaController controller = (MediaController) obj;
            MediaSession.Token token = controller.getSessionToken();
            currentTokens.add(token);

            // 注册新 session 的监听
            if (!sessionCallbacks.containsKey(token)) {
                SessionCallback callback = new SessionCallback(controller);
                controller.registerCallback(callback);
                sessionCallbacks.put(token, callback);
                if (AppLogger.DEBUG) Log.d(TAG, "注册新 session 监听: " + controller.getPackageName() + " token=" + token);
            }
        }

        // 清理已消失的 session callback
        Iterator<Map.Entry<MediaSession.Token, SessionCallback>> iterator = sessionCallbacks.entrySet().iterator();
        // The explicit iterator allows entries to be removed while walking the map.
        while (iterator.hasNext()) {
            Map.Entry<MediaSession.Token, SessionCallback> entry = iterator.next();
            if (!currentTokens.contains(entry.getKey())) {
                // Unregister failures are ignored so the cleanup loop continues.
                try { entry.getValue().controller.unregisterCallback(entry.getValue()); } catch (Exception ignore) {}
                if (AppLogger.DEBUG) Log.d(TAG, "清理已消失的 session: " + entry.getValue().controller.getPackageName());
                // Untracking here leaves selectBestController free to pick a new target below.
                if (trackedToken != null && trackedToken.equals(entry.getKey())) setTrackedController(null);
                iterator.remove();
            }
        }

        // 更新 trackedPackages
        trackedPackages.clear();
        for (Object obj : controllers) { trackedPackages.add(((MediaController) obj).getPackageName()); }

        // 优先追踪自定义播放器；否则优先选择“正在播放”的客户端；都无则保留当前
        MediaController best = selectBestController(controllers);

        // best 为空时也需要触发状态更新
        if (best == null ? trackedToken != null : (trackedToken == null || !best.getSessionToken().equals(trackedToken))) {
            // Entered when best has a different token from the current target, or when best is
            // null while something was tracked; a null best then reports not-playing.
            if (AppLogger.DEBUG) Log.d(TAG, "切换跟踪目标: " + (trackedController != null ? trackedController.getPackageName() : "null") + " -> " + (best != null ? best.getPackageName() : "null"));
            setTrackedController(best);
            // A new target publishes its metadata and playback state at once, so the data is
            // current without waiting for its next callback.
            if (best != null) {
                publishMetadata(best.getMetadata());
                updatePlaybackState(best.getPlaybackState());
            } else {
                PlayingStateMonitor.setPlaying(false);
            }
        }
    }

    /**
     * Priority order: a playing custom-player session; then the tracked session if still playing,
     * or else the first other playing session; then the tracked session if still listed; then the
     * first paused session; then the first controller. Sessions with a null state are skipped.
     * Example: tracked A paused, B playing, custom C paused gives B.
     */
    private MediaController selectBestController(List controllers) {
        MediaController customPlayer = null;
        MediaController playingOther = null;
        MediaController pausedOther = null;
        String customPackage = AppConfig.getCustomPlayerPackage();

        for (Object obj : controllers) {
            MediaController controller = (MediaController) obj;
            PlaybackState state = controller.getPlaybackState();
            if (state == null) continue;

            int stateCode = state.getState();
            boolean isCustom = NumberParser.equal(customPackage, controller.getPackageName());

            if (isPlayingState(stateCode)) {
                if (isCustom) {
                    // If several custom-player sessions are playing, the last one in the list
                    // wins.
                    customPlayer = controller;
                }
                if (isTrackedToken(controller.getSessionToken())) {
                    if (AppLogger.DEBUG) Log.d(TAG, "selectBest: 当前追踪目标仍在播放 " + controller.getPackageName());
                    // The tracked session overwrites any earlier playing pick, so it is kept over
                    // other players that are also playing.
                    playingOther = controller;
                } else if (trackedToken != null &&
                        trackedController != null &&
                        NumberParser.equal(controller.getPackageName(), trackedController.getPackageName()) &&
                        hasControllerForToken(trackedToken, controllers)) {
                    // Another session from the tracked package is skipped as stale while the
                    // tracked token is still listed.
                    if (AppLogger.DEBUG) Log.d(TAG, "selectBest: 跳过同包名过期session " + controller.getPackageName() + " state=" + stateCode);
                } else if (playingOther == null) {
                    if (AppLogger.DEBUG) Log.d(TAG, "selectBest: 找到正在播放的 " + controller.getPackageName() + " state=" + stateCode);
                    playingOther = controller;
                }
            }
            // The first paused session is kept as a fallback.
            if (pausedOther == null && stateCode == PlaybackState.STATE_PAUSED) {
                pausedOther = controller;
            }
        }

        if (customPlayer != null) {
            if (AppLogger.DEBUG) Log.d(TAG, "selectBest: 自定义播放器在播 " + customPlayer.getPackageName());
            return customPlayer;
        }
        if (playingOther != null) return playingOther;
        // When nothing is playing, the current target is kept if its token is still in the list.
        if (hasControllerForToken(trackedToken, controllers)) {
            MediaController currentController = findControllerForToken(trackedToken, controllers);
            if (AppLogger.DEBUG) Log.d(TAG, "selectBest: 保持当前跟踪 " + (currentController == null ? "" : currentController.getPackageName()));
            return currentController;
        }
        // The list is non-empty here because handleActiveSessions returns early on an empty list,
        // so the first element is the last resort.
        MediaController fallback = pausedOther != null ? pausedOther : (controllers.isEmpty() ? null : (MediaController) controllers.get(0));
        if (AppLogger.DEBUG) Log.d(TAG, "selectBest: 选择 " + (fallback != null ? fallback.getPackageName() : "null") + (pausedOther != null ? " (PAUSED)" : " (first)"));
        return fallback;
    }

    private boolean hasControllerForToken(MediaSession.Token token, List controllers) {
        if (token == null || controllers == null) return false;
        for (Object obj : controllers) {
            MediaController controller = (MediaController) obj;
            if (token.equals(controller.getSessionToken())) return true;
        }
        return false;
    }

    private MediaController findControllerForToken(MediaSession.Token token, List controllers) {
        if (token == null || controllers == null) return null;
        for (Object obj : controllers) {
            MediaController controller = (MediaController) obj;
            if (token.equals(controller.getSessionToken())) return controller;
        }
        return null;
    }

    /**
     * Returns false whenever nothing is tracked, even for a null token.
     */
    private boolean isTrackedToken(MediaSession.Token token) {
        return trackedToken != null && trackedToken.equals(token);
    }

    /**
     * Keeps trackedController and trackedToken in step; null clears both.
     */
    private void setTrackedController(MediaController controller) {
        trackedController = controller;
        trackedToken = controller == null ? null : controller.getSessionToken();
    }

    /**
     * Reports true for playing, fast-forwarding and rewinding. Buffering, paused and other states
     * report false, and a null state also reports false. STATE_NONE returns early, so the last
     * reported value stands.
     */
    private void updatePlaybackState(PlaybackState state) {
        boolean playing = false;
        if (state != null) {
            playing = state.getState() == PlaybackState.STATE_PLAYING
                    || state.getState() == PlaybackState.STATE_FAST_FORWARDING
                    || state.getState() == PlaybackState.STATE_REWINDING;
            // 当 state 为 STATE_NONE 时，忽略更新
            if (state.getState() == PlaybackState.STATE_NONE) {
                return;
            }
        }
        PlayingStateMonitor.setPlaying(playing);
    }

    /**
     * Builds a type 1 preset with no source, whereas TrackInfoReceiver builds type 0 presets that
     * carry a source package.
     */
    private void publishMetadata(MediaMetadata metadata) {
        if (metadata == null) return;
        Preset preset = new Preset();
        preset.setType(1);
        preset.setTitle(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        preset.setArtist(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        preset.setSource(null);
        EqualizerDataHelper.getInstance().updateTrackInfo(preset);
    }

    // 清除所有shuju
    public synchronized void clearAllMediaSessions() {
        // The system listener is removed too, so no session changes arrive until
        // registerSessionListener runs again. Resetting commandStarted allows that on the next
        // start command.
        if (AppLogger.DEBUG) Log.d(TAG, "执行 clearAllMediaSessions：清理系统会话链接");

        // 注销系统级的监听器，释放句柄
        try {
            if (sessionManager != null) sessionManager.removeOnActiveSessionsChangedListener(this);
        } catch (Exception e) {/* ignore */}

        // 释放所有 SessionCallback
        for (SessionCallback callback : sessionCallbacks.values()) {
            try {
                callback.controller.unregisterCallback(callback);
            } catch (Exception e) {/* ignore */}
        }

        // 清空缓存
        sessionCallbacks.clear();
        setTrackedController(null);
        commandStarted = false;
        lastControllersCount = 0;
        trackedPackages.clear();

        // 重置状态
        PlayingStateMonitor.setPlaying(false);
    }
}
