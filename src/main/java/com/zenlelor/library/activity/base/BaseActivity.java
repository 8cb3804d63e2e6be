/*
 * Wraps each screen's content in a frame with a full-size DordaVoView overlay and keeps that
 * overlay in step with the lighting setting, playback state and edge colors. It also applies the
 * current theme to the system bars and tagged views, and sets locale and screen orientation.
 * onPreCreate does locale setup, one-time global setup and orientation. onViewsReady registers the
 * color-theme, theme and (optionally) EventBus listeners and applies the current theme and
 * lighting state at once. onDestroy removes those listeners again. Subclasses tune the behavior
 * through the protected boolean and value hooks.
 */
package com.zenlelor.library.activity.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.lighting.view.DordaVoView;
import com.prisario.base.activity.BActivity;
import com.lb.library.AppHolder;

import app.equalizer.util.ActivityUtils;
import app.equalizer.util.AppSettings;
import app.equalizer.util.PurchaseManager;

import locale.LocaleHelper;

import audio.PlayingStateMonitor;

import app.theme.ThemeManager;

import app.util.AppLogger;
import app.util.WindowUtils;

import eventbus.EventBus;

import java.util.List;

import lighting.ColorThemes;
import lighting.EdgeLightingListener;

import permission.PermissionUtils;

public abstract class BaseActivity extends BActivity implements EdgeLightingListener, PermissionUtils.PermissionCallback, ThemeManager.ThemeListener {
    protected DordaVoView dordaVoView;

    /**
     * Checks for null because dordaVoView stays null when hasDordaVo returned false during
     * createContentView.
     */
    private void setDordaVoVisible(boolean show) {
        if (dordaVoView != null) {
            dordaVoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When lighting is forced off this does nothing and leaves the overlay as it is. Otherwise the
     * overlay shows only if lighting is enabled and either audio is playing or the while-playing
     * option is off. For example, enabled, paused and while-playing on gives hidden.
     */
    private void applyLightingVisible(boolean lightingEnabled) {
        if (!isLightingAlwaysOff()) {
            setDordaVoVisible(lightingEnabled && (PlayingStateMonitor.isPlaying() || !AppSettings.getInstance().isDordaVoWhilePlaying()));
        }
    }

    /**
     * Locale is set up before anything else, and orientation is requested before the content
     * exists.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        LocaleHelper.onCreate(this, savedInstanceState);
        // one-time global setup, done by the first activity that allows it
        if (!shouldSkipGlobalInit() && !AppHolder.getInstance().isInitialized()) {
            PurchaseManager.onStartupNoop(getApplicationContext());
            PurchaseManager.warmUp(getApplicationContext());
            // Setting the flag after both calls makes every later activity skip this block for the
            // rest of the process.
            AppHolder.getInstance().setInitialized(true);
        }
        applyScreenOrientation();
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List permissions) {

    }

    /**
     * Unlike applyLightingVisible, this still applies the raw state when lighting is forced off,
     * so an override returning true shows the overlay whenever state is true.
     */
    @Override
    public void onDordaVoChanged(boolean state) {
        if (!isLightingAlwaysOff()) {
            state = state && (PlayingStateMonitor.isPlaying() || !AppSettings.getInstance().isDordaVoWhilePlaying());
        }
        setDordaVoVisible(state);
    }

    @Override
    public void onEdgeColorsChanged(int[] colors) {
        if (dordaVoView != null) {
            dordaVoView.setColors(colors);
        }
    }

    /**
     * Runs after the base class has built the views, so rootView and dordaVoView exist when the
     * theme and the initial overlay visibility are applied here.
     */
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        ColorThemes.getInstance().addListener(this);
        if (isEdgeNotificationEnabled()) {
            EventBus.getInstance().register(this);
        }
        ThemeManager.getInstance().addListener(this);
        // Applies the current theme at once instead of waiting for the first change event.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        onDordaVoChanged(AppSettings.getInstance().isLightingEnabled());
    }

    /**
     * The overlay is added after the content so it draws on top, and it starts GONE until
     * onViewsReady decides its visibility.
     */
    @Override
    protected View createContentView() {
        View contentView = super.createContentView();
        if (hasDordaVo()) {
            dordaVoView = new DordaVoView(this);
            dordaVoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            dordaVoView.setVisibility(View.GONE);
            dordaVoView.loadSettings();

            ViewGroup root = new FrameLayout(this);
            root.addView(contentView);
            root.addView(dordaVoView);
            contentView = root;
        }
        return contentView;
    }

    @Override
    public void onThemeChanged(BaseColorTheme newTheme) {
        // The light-bar flags follow the theme's isLight, and the bar color comes from the
        // getBarColor hook.
        WindowUtils.setSystemBars(this, newTheme.isLight(), 0, newTheme.isLight(), getBarColor(newTheme));
        ThemeManager.getInstance().applyThemeWithTags(rootView, newTheme, getThemeCallback());
    }

    protected ThemeManager.TagStyler getThemeCallback() {
        return null;
    }

    protected int getBarColor(BaseColorTheme newTheme) {
        return 0;
    }

    /**
     * Recomputes visibility from the stored lighting setting each time playback starts or stops.
     */
    @Override
    public void onPlayingChanged() {
        applyLightingVisible(AppSettings.getInstance().isLightingEnabled());
    }

    @Override
    public void onEdgeModeChanged() {

    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        if (isTranslucentWindow()) {
            WindowUtils.setTranslucentBars(this, false, true);
        }
        if (isImmersiveMode()) {
            WindowUtils.hideNavigationBar(this);
        }
    }

    protected boolean isImmersiveMode() {
        return false;
    }

    protected boolean isLightingAlwaysOff() {
        return false;
    }

    /**
     * onDestroy unregisters from EventBus only while this returns true, so an override should keep
     * one value for the activity's lifetime.
     */
    protected boolean isEdgeNotificationEnabled() {
        return true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List permissions) {

    }

    @Override
    public void onEdgeSettingsChanged() {
        if (dordaVoView != null) {
            dordaVoView.loadSettings();
        }
    }

    /**
     * Read once in createContentView, so changing the result later has no effect on an existing
     * activity.
     */
    protected boolean hasDordaVo() {
        return true;
    }

    public DordaVoView getDordaVoView() {
        return dordaVoView;
    }

    public boolean isScreenResumed() {
        return screenResumed;
    }

    /**
     * Tablets and large screens follow the sensor. Other devices are locked to portrait, except on
     * API 26, where the requested orientation is left unchanged. Failures are logged only when
     * AppLogger.DEBUG is set.
     */
    public void applyScreenOrientation() {
        try {
            if (ActivityUtils.isTablet(this) || ActivityUtils.isLargeScreen(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            if (AppLogger.DEBUG) {
                Log.e("applog", e.getMessage());
            }
        }
    }

    /**
     * Unlike applyLightingVisible, this ignores playback state and combines only the stored
     * lighting setting with the caller's flag.
     */
    public void updateDordaVoVisible(boolean modeEnable) {
        setDordaVoVisible(AppSettings.getInstance().isLightingEnabled() && modeEnable);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to PurchaseManager before normal dispatch, and the result of normal
        // dispatch is returned.
        PurchaseManager.dispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(LocaleHelper.updateConfiguration(this, newConfig));
    }

    /**
     * Listeners are removed before super.onDestroy so singletons don't keep calling into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        LocaleHelper.onDestroy(this);
        ColorThemes.getInstance().removeListener(this);
        ThemeManager.getInstance().removeListener(this);
        if (isEdgeNotificationEnabled() && EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback, so subclasses receive results through
        // onPermissionsGranted and onPermissionsDenied, which are empty here.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again each time the window regains focus in immersive mode.
        if (hasFocus && isImmersiveMode()) {
            WindowUtils.hideNavigationBar(this);
        }
    }

}
