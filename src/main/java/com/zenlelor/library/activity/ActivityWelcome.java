/*
 * Splash screen that fades its content in, runs first-launch setup once while AppHolder is not yet
 * marked started, and after 1.5 s sends message 0. That message runs the permission check, whose
 * callback opens the main screen and ends this activity. onPreCreate ends the activity at once
 * when it was launched for a provider, or when it is not the task root and the app has already
 * started. The handler holds the only pending step, so clearing it in onDestroy and before
 * launching stops it firing twice or after the screen is gone.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;

import core.AppHelper;
import core.SplashHelper;

import res.Anims;
import res.Layouts;

public class ActivityWelcome extends BaseActivity {
    /**
     * Bound to the looper of the creating thread; only message 0 is acted on.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                checkPermissionsThenProceed();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return Layouts.activityWelcome;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            // Both early exits end the activity and return true instead of the base result.
            return true;
        }
        if (!isTaskRoot() && AppHolder.getInstance().isStarted()) {
            AndroidUtil.end(this);
            return true;
        }
        return super.onPreCreate(bundle);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        AppHelper.handleIntent(getIntent());
        SplashHelper.setup(this);
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(1200L);
        // The content fades from 20% to full opacity over 1.2 s, while the 1.5 s timer runs
        // independently.
        getContentView().startAnimation(animation);
        startWelcome();
    }

    private void startWelcome() {
        scheduleWelcomeFinish();
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }

    private void scheduleWelcomeFinish() {
        // The AppHolder started flag keeps first-launch and default initialisation to one run.
        if (!AppHolder.getInstance().isStarted()) {
            AppHelper.initFirstLaunch(getApplicationContext());
            AppHelper.initDefaults(getApplicationContext());
            AppHolder.getInstance().setStarted(true);
        }
        handler.sendEmptyMessageDelayed(0, 1500L);
    }

    @Override
    protected void onDestroy() {
        // A splash left during its delay must not go on to open the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkPermissionsThenProceed() {
        AppHelper.checkPermissions(this, new Runnable() {
            @Override
            public void run() {
                openMainAndFinish();
            }
        });
    }

    private void openMainAndFinish() {
        // Clears any queued message so the permission check cannot start the main screen a second
        // time.
        handler.removeCallbacksAndMessages(null);
        ActivityMain.launch(this);
        overridePendingTransition(Anims.fadeIn, 0);
        AndroidUtil.end(this);
    }
}
