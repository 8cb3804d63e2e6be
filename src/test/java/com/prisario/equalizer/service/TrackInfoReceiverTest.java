package com.prisario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.service.EqualizerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import app.model.Preset;
import audio.EqualizerDataHelper;
import audio.PlayingStateMonitor;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EqualizerDataHelper.getInstance().resetTrackInfo();
        PlayingStateMonitor.setPlaying(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String trackedTitle() throws Exception {
        Field field = EqualizerDataHelper.class.getDeclaredField("trackInfo");
        field.setAccessible(true);
        return ((Preset) field.get(EqualizerDataHelper.getInstance())).getTitle();
    }

    /**
     * Sends the extras a player puts in its metadata broadcast ("track" and "artist"), then idles
     * so the receiver runs before the checks.
     */
    private void sendPlayerBroadcast(String action, String track) {
        Intent intent = new Intent(action).putExtra("track", track).putExtra("artist", "Band");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlayerBroadcastShowsInTheTrackedState() throws Exception {
        // With this flag false no media session is being followed, so player broadcasts are the
        // source of track info.
        MyApplication.initialized = false;
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();

        sendPlayerBroadcast("com.android.music.metachanged", "Broadcast song");

        assertEquals("Broadcast song", trackedTitle());
        service.destroy();
    }

    @Test
    public void broadcastsAreIgnoredWhileMediaSessionsAreFollowed() throws Exception {
        // True means media sessions are followed. Broadcasts are then dropped and the title stays
        // at the reset value "Unknown".
        MyApplication.initialized = true;
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();

        sendPlayerBroadcast("com.spotify.music.metadatachanged", "Ignored song");

        assertEquals("Unknown", trackedTitle());
        service.destroy();
        // The flag is static, so it is cleared for the tests that run after this one.
        MyApplication.initialized = false;
    }
}
