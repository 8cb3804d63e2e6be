/*
 * The static helpers build an intent for this service, with an optional action and extras, and
 * then start it, hand an action to a running instance, or wrap the intent in a PendingIntent for
 * notifications. The static running flag, set in onCreate and onStartCommand and cleared on stop
 * and destroy, lets them choose between a foreground start and a plain one. The service stays
 * registered with ColorThemes as an EdgeLightingListener for its whole life, and the callbacks
 * keep the overlay view's visibility, colours and settings in step. The overlay window is removed
 * before the service stops.
 */
package com.prisario.equalizer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.DordaVoView;
import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.zenlelor.library.model.notification.NotificationHelper;

import app.equalizer.util.AppSettings;
import app.equalizer.util.OverlayPermissionUtils;
import app.util.ContextUtil;
import app.util.PendingIntentFlags;
import audio.AudioUtils;
import audio.PlayingStateMonitor;
import lighting.ColorThemes;
import lighting.EdgeLightingListener;
import lighting.EdgeLightingSettings;

/**
 * Foreground service for edge lighting over other apps: posts the edge notification and, with
 * overlay permission, holds a DordaVoView in a full-screen window that takes no touches. Actions:
 * "action_edge_enable" switches lighting on or off, "action_edge_enable_stop" switches it off and
 * stops, "action_edge_stop" removes the window and stops, "action_edge_update_notification" reposts
 * the notification; no action just starts it.
 */
public class EqualizerEdgeService extends Service implements EdgeLightingListener {
    private static final String TAG = "EqualizerEdgeService";
    private static final int NOTIFICATION_ID = 30001;
    /**
     * Process-wide flag read by the static helpers; being a plain static field, it starts false in
     * every new process.
     */
    private static boolean running;

    private BaseNotificationHelper notificationHelper;
    private WindowManager windowManager;
    private DordaVoView dordaVoView;

    public static boolean isRunning() {
        return running;
    }

    private static Intent createIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerEdgeService.class);
        if (action != null) {
            intent.setAction(action);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Starts the service in the foreground, or hands a running one the action.
     */
    public static void startEdgeService(Context context, String action, Bundle bundle) {
        try {
            Intent intent = createIntent(context, action, bundle);
            // startForegroundService obliges the service to call startForeground soon after; an
            // instance that is already running is in the foreground, so a plain start is enough.
            // Any exception from starting is logged and swallowed.
            if (!running && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "start", e);
        }
    }

    public static void stopEdgeService(Context context, String action, Bundle bundle) {
        // When no instance is running nothing is sent, so stopping starts nothing.
        if (running) {
            sendAction(context, action, bundle);
        }
    }

    /**
     * Hands the action to the service that is running.
     */
    public static void sendAction(Context context, String action, Bundle bundle) {
        try {
            // A plain start: the action reaches onStartCommand of the running instance, or creates
            // one if none exists; failures are logged only.
            context.startService(createIntent(context, action, bundle));
        } catch (Exception e) {
            Log.e(TAG, "sendAction", e);
        }
    }

    public static PendingIntent createPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = createIntent(context, action, bundle);
        // PendingIntents with an equal intent and request code are shared and, under
        // FLAG_UPDATE_CURRENT, updated in place; the request code comes from AudioUtils.nextId,
        // and on O and later getForegroundService lets the notification start the service in the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, AudioUtils.nextId(), intent, PendingIntentFlags.getFlags());
        }
        return PendingIntent.getService(context, AudioUtils.nextId(), intent, PendingIntentFlags.getFlags());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set on creation too, so the flag is true from the moment the instance exists.
        running = true;
        ColorThemes.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set again on each start, since a stop action clears the flag before the instance is
        // destroyed.
        running = true;
        // A null intent is handled as a start with no action.
        String action = intent != null ? intent.getAction() : null;
        if ("action_edge_enable".equals(action)) {
            // Toggles the saved setting: e.g. a stored true becomes false, and ColorThemes is
            // given the same value.
            setLightingEnabled(!AppSettings.getInstance().isLightingEnabled());
        } else if ("action_edge_enable_stop".equals(action)) {
            setLightingEnabled(false);
        }
        // Every start posts the notification, as a foreground start requires.
        ContextUtil.startForegroundCompat(this, NOTIFICATION_ID, getNotificationHelper().getDordaVoNotification(this),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        // removeWindow runs before stopForeground(true), which also takes the notification away;
        // START_NOT_STICKY keeps the system from restarting a service stopped here.
        if ("action_edge_stop".equals(action) || "action_edge_enable_stop".equals(action)) {
            removeWindow();
            stopForeground(true);
            running = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        // Any other action, or none, makes sure the overlay exists and then applies the current
        // showing state.
        addWindow();
        updateVisibility();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        removeWindow();
        ColorThemes.getInstance().removeListener(this);
        running = false;
        super.onDestroy();
    }

    private BaseNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    private void setLightingEnabled(boolean enabled) {
        AppSettings.getInstance().setLightingEnabled(enabled);
        ColorThemes.getInstance().setEnabled(enabled);
    }

    private void addWindow() {
        // Returns early when the overlay is already attached, so repeated starts add one window
        // only, or when overlay permission is missing, in which case only the notification runs.
        if (dordaVoView != null || !OverlayPermissionUtils.canDrawOverlays(this)) {
            return;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // From O on apps must use TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not touchable and not focusable let touches and keys pass to the apps beneath; layout in
        // screen with no limits lets the full-size window cover the bar areas as well.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the window reach into the notch, where the edge runs.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        DordaVoView view = new DordaVoView(this);
        // dordaVoView is assigned only after addView succeeds, so a failed add leaves the field
        // null and a later start tries again with a new view.
        view.reload();
        try {
            windowManager.addView(view, params);
            dordaVoView = view;
        } catch (Exception e) {
            Log.e(TAG, "addView", e);
        }
    }

    private void removeWindow() {
        if (dordaVoView != null) {
            try {
                // removeView throws when the view is not attached; the field is cleared either
                // way, so the next addWindow builds a fresh view.
                windowManager.removeView(dordaVoView);
            } catch (Exception e) {
                Log.e(TAG, "removeView", e);
            }
            dordaVoView = null;
        }
    }

    private void updateVisibility() {
        if (dordaVoView != null) {
            boolean show = EdgeLightingSettings.getInstance().isShowing();
            // Because of the short-circuit, takeNeedsReload is consulted only when the edge is
            // about to show, never while it is hidden.
            if (show && EdgeLightingSettings.getInstance().takeNeedsReload()) {
                dordaVoView.reload();
            }
            // GONE keeps the window attached, so showing again needs no addView.
            dordaVoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDordaVoChanged(boolean state) {
        updateVisibility();
    }

    @Override
    public void onEdgeColorsChanged(int[] colors) {
        // Ignored while no overlay is attached.
        if (dordaVoView != null) {
            dordaVoView.setColors(colors);
        }
    }

    @Override
    public void onPlayingChanged() {
        // Hands the state to the settings, which start this service again and so refresh the window.
        EdgeLightingSettings.getInstance().setPlaying(PlayingStateMonitor.isPlaying());
    }

    @Override
    public void onEdgeModeChanged() {
    }

    @Override
    public void onEdgeSettingsChanged() {
        // Settings are reloaded into the existing view instead of rebuilding the window.
        if (dordaVoView != null) {
            dordaVoView.loadSettings();
        }
    }
}
