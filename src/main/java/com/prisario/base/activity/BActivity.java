package com.prisario.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Template of every screen: onCreate runs onPreCreate (true ends creation), initWindow, the
 * full-screen flag, createContentView (the inflated getLayoutId), initViews and onViewsReady.
 */
public abstract class BActivity extends AppCompatActivity {
    /** The view given to setContentView; rootView is the same view, handed to initViews. */
    protected View contentView;
    protected View rootView;
    /** True while the screen is resumed (BaseActivity reports it through isScreenResumed). */
    protected boolean screenResumed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True skips everything below, so contentView and rootView stay null.
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        initWindow(savedInstanceState);
        if (isFullScreen()) {
            // Added before setContentView, so the first layout pass already has no status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        contentView = createContentView();
        setContentView(contentView);
        rootView = contentView;
        initViews(rootView, savedInstanceState);
        onViewsReady();
    }

    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected void initWindow(Bundle savedInstanceState) {
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isTranslucentWindow() {
        return true;
    }

    protected boolean shouldSkipGlobalInit() {
        return false;
    }

    protected abstract int getLayoutId();

    protected View createContentView() {
        // Inflated with no parent, so the layout params on the root tag are dropped.
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected void onViewsReady() {
    }

    public View getContentView() {
        return contentView;
    }

    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Runs the task on the main thread; with waitForResume it is held until the screen is resumed,
     * where fragment transactions are allowed again.
     */
    public void postTask(Runnable task, boolean waitForResume) {
        // screenResumed starts false, so a task with waitForResume posted during onCreate waits
        // for the first resume.
        if (waitForResume && !screenResumed) {
            pendingTasks.add(task);
        } else {
            handler.post(task);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Set before the held tasks run, so any task posted from them goes to the handler instead
        // of this list.
        screenResumed = true;
        for (Runnable task : new ArrayList<>(pendingTasks)) {
            // Held tasks run here directly, not through the handler.
            task.run();
        }
        pendingTasks.clear();
    }

    @Override
    protected void onPause() {
        // Cleared before super, so tasks posted while pausing are held until the next resume.
        screenResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pendingTasks.clear();
        // Drops everything still queued, so no task runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
