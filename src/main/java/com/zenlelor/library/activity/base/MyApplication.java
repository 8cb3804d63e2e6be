/*
 * Sets up process-wide services when the application is created: crash handling, the AppHolder
 * singleton and its mode listener, resources, ads and the locale provider. Mode changes from
 * AppHolder toggle visibility flags in several helpers. Any positive mode also marks edge settings
 * for reload and stops the edge service after a delay. Configuration changes push the RTL flag and
 * the new configuration to the locale, data and theme helpers.
 */
package com.zenlelor.library.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import startup.ResourceInitializer;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;

import app.equalizer.util.AppSettings;
import app.equalizer.util.PurchaseManager;

import locale.LocaleHelper;

import java.util.Locale;

import app.floatwindow.FloatingWindow;
import app.prefs.PrefsKeys;
import app.theme.ThemeManager;
import app.util.AppLogger;
import app.util.CrashHandler;

import app.thread.TaskScheduler;

import lighting.EdgeLightingSettings;

import audio.EqualizerDataHelper;
import audio.FloatingWindowChecker;

public class MyApplication extends EqualizerApplication implements AppHolder.ModeChangeListener {

    public static boolean initialized = false;

    /**
     * Ends the process at once if the application has no Resources.
     */
    private void killIfResourcesNull() {
        Resources res = getResources();
        if (res == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Only mode 0 counts as visible; any other value turns the flags off. For example, mode 2
     * hides the app in all helpers, marks edge settings for reload and schedules the service stop.
     * A negative mode hides but schedules nothing.
     */
    @Override
    public void onModeChanged(int mode) {
        EqualizerDataHelper.setAppVisible(mode == 0);
        FloatingWindowChecker.setCheckEnabled(mode == 0);
        // The edge-lighting and floating-window singletons are updated only after the equalizer
        // data helper reports it is initialized.
        if (EqualizerDataHelper.isInitialized()) {
            EdgeLightingSettings.getInstance().setAppVisible(mode == 0);
            FloatingWindow.getInstance().setAppVisible(mode == 0);
        }
        if (mode > 0) {
            EdgeLightingSettings.getInstance().setNeedsReload(true);
            // The service is checked when the task runs, 1000 ms later, so the stop action is sent
            // only if the service is still running then.
            TaskScheduler.schedule("updateEdgeNotification", new Runnable() {

                @Override
                public void run() {
                    if (EqualizerEdgeService.isRunning()) {
                        EqualizerEdgeService.sendAction(getApplicationContext(), "action_edge_stop", null);
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The RTL flag is read from the new configuration and then passed to the data helper.
        boolean isRTL = LocaleHelper.isRtl(configuration);
        LocaleHelper.applyConfiguration(this, configuration);
        EqualizerDataHelper.getInstance().setRtl(isRTL);
        ThemeManager.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        killIfResourcesNull();
        // DEBUG is set before CrashHandler and AppHolder read it, so both start with debug off.
        AppLogger.DEBUG = false;
        CrashHandler.getInstance().init(getApplicationContext(), false);
        AppHolder.getInstance().init(this);
        AppHolder.getInstance().setDebug(AppLogger.DEBUG);
        AppHolder.getInstance().addModeChangeListener(this);
        ResourceInitializer.initialize();
        try {
            AndroidUtil.a(this, 604671809);
        } catch (UnsatisfiedLinkError e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        PurchaseManager.initAds(this);
        // With no saved language, a pending use-English flag is consumed once and English is
        // saved, so later calls take the saved-language path. Without the flag, the system locale
        // is used. A saved language is combined with the saved country.
        LocaleHelper.setLocaleProvider(new LocaleHelper.LocaleProvider() {

            @Override
            public Locale getLocale() {
                String language = AppSettings.getInstance().getLocalLanguage();
                if (TextUtils.isEmpty(language)) {
                    if (PrefsKeys.isUseEnglish()) {
                        PrefsKeys.setUseEnglish(false);
                        AppSettings.getInstance().setLocalLanguage(Locale.ENGLISH.getLanguage());
                        AppSettings.getInstance().setLocalCountry(Locale.ENGLISH.getCountry());
                        return Locale.ENGLISH;
                    }
                    return LocaleHelper.getSystemLocale();
                }
                return new Locale(language, AppSettings.getInstance().getLocalCountry());
            }

            @Override
            public boolean isLocaleFixed() {
                return false;
            }
        });
        // Gives the theme manager the startup configuration, since onConfigurationChanged only
        // fires on later changes.
        ThemeManager.getInstance().onConfigurationChanged(getResources().getConfiguration());
    }
}
