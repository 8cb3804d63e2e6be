package com.prisario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import com.zenlelor.library.activity.base.MyApplication;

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
public class EqualizerRemoteServiceTest {
    private Application app;

    /**
     * The data helper and the playing flag are process-wide singletons. They are reset so that a
     * title left by another test cannot pass these checks.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EqualizerDataHelper.getInstance().resetTrackInfo();
        PlayingStateMonitor.setPlaying(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the private field trackInfo by reflection. Renaming that field breaks this at run
     * time, not at compile time.
     */
    private static String trackedTitle() throws Exception {
        Field field = EqualizerDataHelper.class.getDeclaredField("trackInfo");
        field.setAccessible(true);
        return ((Preset) field.get(EqualizerDataHelper.getInstance())).getTitle();
    }

    /**
     * The package name comes from the title with spaces removed, so each session looks like a
     * separate app. For example, "Session song" becomes "com.example.Sessionsong".
     */
    private static MediaController session(Application app, String title, int state) {
        MediaController controller = new MediaSession(app, title).getController();
        shadowOf(controller).setPackageName("com.example." + title.replace(" ", ""));
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1f).build());
        return controller;
    }

    @Test
    public void anActiveMediaSessionWithATitleIsTrackedAndSetsPlaying() throws Exception {
        ServiceController<EqualizerRemoteService> remote = Robolectric.buildService(EqualizerRemoteService.class).create().startCommand(0, 1);
        MediaController controller = session(app, "Session song", PlaybackState.STATE_PLAYING);

        MediaSessionManager manager = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Adding a controller fires the service's active-session listener, and idling delivers it.
        shadowOf(manager).addController(controller);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Session song", trackedTitle());
        assertTrue(PlayingStateMonitor.isPlaying());
        // Following a session sets this static flag. It is cleared after the test because a true
        // value makes the player-broadcast receiver ignore broadcasts.
        assertTrue(MyApplication.initialized);
        remote.destroy();
        MyApplication.initialized = false;
    }

    @Test
    public void aPlayingSessionIsFollowedRatherThanAPausedOne() throws Exception {
        ServiceController<EqualizerRemoteService> remote = Robolectric.buildService(EqualizerRemoteService.class).create().startCommand(0, 1);
        MediaSessionManager manager = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);

        // The paused session is added first, so the service has to choose by playback state and
        // not by order of arrival.
        shadowOf(manager).addController(session(app, "Paused song", PlaybackState.STATE_PAUSED));
        shadowOf(manager).addController(session(app, "Playing song", PlaybackState.STATE_PLAYING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Playing song", trackedTitle());
        assertTrue(PlayingStateMonitor.isPlaying());
        remote.destroy();
        MyApplication.initialized = false;
    }
}
