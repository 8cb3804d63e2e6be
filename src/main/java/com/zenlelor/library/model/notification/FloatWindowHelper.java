/*
 * Adapts the floating-window callbacks to edge lighting. Night-mode changes and play state go to
 * the EdgeLightingSettings singleton, and the language-change hook does nothing.
 */
package com.zenlelor.library.model.notification;

import android.app.Application;

import androidx.annotation.Keep;

import floating.BaseFloatWindowHelper;

import lighting.EdgeLightingSettings;

@Keep
public class FloatWindowHelper extends BaseFloatWindowHelper {

    @Override
    public void onConfigurationChanged(boolean nightMode) {
        EdgeLightingSettings.getInstance().applyConfiguration(nightMode);
    }

    @Override
    public void playing(boolean playing) {
        EdgeLightingSettings.getInstance().setPlaying(playing);
    }

    @Override
    public void resetApplicationIfLanguageChanged(Application application) {
    }
}
