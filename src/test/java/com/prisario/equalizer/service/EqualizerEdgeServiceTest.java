package com.prisario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.DordaVoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.equalizer.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class EqualizerEdgeServiceTest {

    @Test
    public void startAddsTheOverlayAndNotificationAndStopRemovesBoth() {
        // Grants overlay permission so the service can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        // Each startCommand gets a higher start id (1, 2, ...) and is a separate delivery to
        // onStartCommand.
        ServiceController<EqualizerEdgeService> service = Robolectric.buildService(EqualizerEdgeService.class).create().startCommand(0, 1);
        // The shadow window manager records the views added through WINDOW_SERVICE.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        assertTrue(windows.getViews().get(0) instanceof DordaVoView);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.getViews().get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The overlay must not take touches, so the apps under it keep getting them.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(EqualizerEdgeService.isRunning());

        // The stop action has to undo everything: remove the view, leave the foreground state,
        // stop the service and clear the running flag.
        service.withIntent(new Intent("action_edge_stop")).startCommand(0, 2);
        assertEquals(0, windows.getViews().size());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(EqualizerEdgeService.isRunning());
    }

    @Test
    public void notificationButtonsToggleLightingAndCloseIt() {
        // Lighting starts enabled, so the first toggle is expected to turn it off.
        AppSettings.getInstance().setLightingEnabled(true);
        ServiceController<EqualizerEdgeService> service = Robolectric.buildService(EqualizerEdgeService.class).create().startCommand(0, 1);
        // Each action_edge_enable flips the lighting flag.
        service.withIntent(new Intent("action_edge_enable")).startCommand(0, 2);
        assertFalse(AppSettings.getInstance().isLightingEnabled());
        service.withIntent(new Intent("action_edge_enable")).startCommand(0, 3);
        assertTrue(AppSettings.getInstance().isLightingEnabled());
        // This action turns lighting off and also stops the service.
        service.withIntent(new Intent("action_edge_enable_stop")).startCommand(0, 4);
        assertFalse(AppSettings.getInstance().isLightingEnabled());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
