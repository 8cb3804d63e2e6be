package com.prisario.equalizer.service;

import android.app.Application;
import android.content.Intent;

import com.lb.library.AppHolder;

import audio.EqualizerDataHelper;
import audio.ServiceStateListener;

/**
 * Application base; EqualizerService sets up the session follower with initialize and undoes it
 * with clear, releasing the effects through release.
 */
public class EqualizerApplication extends Application {

    /**
     * Listens for the app coming to the front and starts the media session follower. The listener
     * equals any other instance, so a repeated call registers it once.
     */
    public static void initialize() {
        Application application = AppHolder.getInstance().getApplication();
        AppHolder.getInstance().addStateListener(new ServiceStateListener());
        // The listener is registered before the follower service is started.
        application.startService(new Intent(application, EqualizerRemoteService.class));
    }

    /**
     * Releases the audio effects.
     */
    public static void release() {
        // Leaves the follower running; clear is what stops it.
        EqualizerDataHelper.getInstance().releaseAll();
    }

    /**
     * Undoes initialize: removes the listener and stops the media session follower.
     */
    public static void clear() {
        Application application = AppHolder.getInstance().getApplication();
        // Removes a new instance, so this depends on the listener equality noted on initialize.
        AppHolder.getInstance().removeStateListener(new ServiceStateListener());
        application.stopService(new Intent(application, EqualizerRemoteService.class));
    }
}
