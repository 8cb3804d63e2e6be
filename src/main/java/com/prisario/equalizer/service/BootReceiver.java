package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlelor.library.service.EqualizerService;

import app.equalizer.util.AppSettings;

/**
 * Starts the booster's foreground service after the device boots, when "start with the system" is
 * on in settings.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked first, so any other broadcast is ignored; with auto start off
        // nothing happens at boot either.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && AppSettings.getInstance().isAutoStart()) {
            EqualizerService.startServiceWithBundle(context, "action_update_notification", null);
        }
    }
}
