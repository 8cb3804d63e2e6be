package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lb.library.AppHolder;

import app.util.ContextUtil;
import audio.EqualizerDataHelper;

/**
 * Listens for "stop other equalizer" from another app: that app has taken over the audio
 * effects, so this one releases its own. The app's own broadcast is ignored.
 */
public class EqualizerReceiver extends BroadcastReceiver {
    private static EqualizerReceiver instance;

    /**
     * Registers at most once per process; later calls do nothing.
     */
    public static synchronized void register() {
        if (instance == null) {
            instance = new EqualizerReceiver();
            ContextUtil.registerReceiverCompat(AppHolder.getInstance().getApplication(), instance,
                    new IntentFilter("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER"), true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a broadcast from another package releases the effects; an intent without the
        // package extra also releases, since equals(null) is false.
        if (!context.getPackageName().equals(intent.getStringExtra("key_package_name"))) {
            EqualizerDataHelper.getInstance().release();
        }
    }
}
