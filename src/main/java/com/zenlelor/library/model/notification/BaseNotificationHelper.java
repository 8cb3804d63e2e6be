/*
 * Base for notification builders. Subclasses supply the notification objects, and the helpers here
 * build the PendingIntents that notification buttons fire. Stop and toggle intents go to the
 * equalizer service or the edge service with an action string. Boost intents first ask the volume
 * booster helper whether the requested level needs the main screen; if it does, the tap opens that
 * screen instead of sending the action to the service.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.zenlelor.library.service.EqualizerService;
import com.prisario.equalizer.service.EqualizerEdgeService;

import app.ui.volume.VolumeBoosterHelper;

import audio.EqualizerDataHelper;

import app.equalizer.util.ActivityUtils;

public abstract class BaseNotificationHelper {

    /**
     * Channel identifier and visible name for the effect notification; the edge pair below serves
     * the edge-lighting notification.
     */
    protected static final String CHANNEL_ID = "tool.volumebooster.audio.equalizer_EffectChannel";
    protected static final String CHANNEL_NAME = "Effect channel";

    protected static final String EDGE_CHANNEL_ID = "tool.volumebooster.audio.equalizer_EdgeChannel";
    protected static final String EDGE_CHANNEL_NAME = "Edge channel";

    public abstract Notification getNotification(Context context);

    public abstract Notification getDordaVoNotification(Context context);

    protected PendingIntent getEdgeStopIntent(Context context) {
        return EqualizerEdgeService.createPendingIntent(context, "action_edge_enable_stop", null);
    }

    protected PendingIntent getEdgeToggleIntent(Context context) {
        return EqualizerEdgeService.createPendingIntent(context, "action_edge_enable", null);
    }

    protected PendingIntent getStopIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "action_stop_service", null);
    }

    /**
     * Mirrors EqualizerService.applyBoost. A nonzero boost status for the current volume makes the
     * tap open the main activity with the volume and boost. Otherwise it sends the given action,
     * which the service maps back to the same boost value.
     */
    private static PendingIntent getBoostIntent(Context context, float boost, String action) {
        float volume = EqualizerDataHelper.getInstance().getVolume();
        if (VolumeBoosterHelper.getBoostStatus(volume, boost) != 0) {
            return ActivityUtils.createMainPendingIntent(context, volume, boost);
        }
        return EqualizerService.createPendingIntent(context, action, null);
    }

    /**
     * Each boost factory pairs a level with an action string that EqualizerService.onStartCommand
     * matches, such as 0.1f with ACTION_CHANGE_BOOST_10, so the two must change together.
     */
    public static PendingIntent getBoost10Intent(Context context) {
        return getBoostIntent(context, 0.1f, "ACTION_CHANGE_BOOST_10");
    }

    public static PendingIntent getBoost30Intent(Context context) {
        return getBoostIntent(context, 0.3f, "ACTION_CHANGE_BOOST_30");
    }

    public static PendingIntent getBoost60Intent(Context context) {
        return getBoostIntent(context, 0.6f, "ACTION_CHANGE_BOOST_60");
    }

    public static PendingIntent getBoost90Intent(Context context) {
        return getBoostIntent(context, 0.9f, "ACTION_CHANGE_BOOST_90");
    }

    public static PendingIntent getBoost100Intent(Context context) {
        return getBoostIntent(context, 1f, "ACTION_CHANGE_BOOST_100");
    }

    public static PendingIntent getBoostToggleIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_BOOST_TOGGLE", null);
    }
}
