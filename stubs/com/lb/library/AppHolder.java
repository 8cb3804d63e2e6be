// Stand-in for the maker's utility library (not served): holds the Application and counts the
// started activities; mode 0 = the app is in front, 1 = in the background.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppHolder implements Application.ActivityLifecycleCallbacks {

    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

    /** Told the number of started activities each time it changes. */
    public interface StateListener {
        void onStateChanged(int state);
    }

    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private final List<ModeChangeListener> modeListeners = new CopyOnWriteArrayList<>();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private boolean started;
    private boolean initialized;
    private boolean debug;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // A new Application (only under tests, which build one per test) starts the count afresh.
        if (this.application != application) {
            this.application = application;
            startedCount = 0;
            activities.clear();
            modeListeners.clear();
            started = false;
            initialized = false;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public int getMode() {
        return startedCount > 0 ? 0 : 1;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addModeChangeListener(ModeChangeListener listener) {
        if (!modeListeners.contains(listener)) {
            modeListeners.add(listener);
        }
    }

    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Closes every screen and forgets the started/initialized flags, as on a fresh start. */
    public void release() {
        finishAll();
        started = false;
        initialized = false;
    }

    private void onStartedCountChanged(int delta) {
        int oldMode = getMode();
        startedCount += delta;
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(startedCount);
        }
        int mode = getMode();
        if (mode != oldMode) {
            for (ModeChangeListener listener : modeListeners) {
                listener.onModeChanged(mode);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        onStartedCountChanged(1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        onStartedCountChanged(-1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
