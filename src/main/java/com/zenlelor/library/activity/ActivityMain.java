/*
 * Hosts the main volume screen: a volume bar, a boost bar, a row of presets and mute, boost, reset
 * and settings buttons, placed over a touch area that sends the task to the background. User input
 * goes to the EqualizerDataHelper singleton, and the resulting EqualizerBand events come back
 * through onVolumeChanged, which redraws the bars, labels and preset selection. Any change that
 * getBoostStatus reports as nonzero first passes through runGuarded, which shows the max-volume
 * dialog, and its result is handled by one of the apply methods. The boostEnabled,
 * permissionCheckPending and start-of-drag fields are shared by the seek, preset and dialog
 * callbacks, so their order matters.
 */
package com.zenlelor.library.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.view.BottomSheetView;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.google.android.gms.activity;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.appwall.display.GiftActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;

import app.equalizer.util.AppSettings;
import app.equalizer.util.ActivityUtils;
import app.equalizer.util.FastClickChecker;
import app.equalizer.util.PurchaseManager;

import subscribe.SubscriptionEventAnnotation;

import i5.AnalyticsTracker;

import app.equalizer.res.R;

import app.floatwindow.EqualizerController;

import app.util.FloatUtil;
import app.util.ReflectHelper;
import app.util.SdkLevel;
import app.util.WindowUtils;

import app.ui.volume.MaxVolumeDialog;
import app.ui.volume.VolumeBoosterHelper;

import app.billing2.BillingState;
import app.billing2.EqualizerBillingHelper;

import app.theme.ThemeManager;

import app.equalizer.AppConfig;

import app.dialog3.MessageDialog.MessageParams;

import app.prefs.PrefsKeys;

import app.flags.FlagState;

import app.equalizer2.EqualizerBand;
import app.equalizer2.ToggleState;

import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import app.floatwindow.FloatingWindow;

import volume.BoosterController;
import volume.VolumeController;

import volume.VolumeGainHelper;

import y5.ViewSizeChangeListener;

import permission.PermissionHelper;
import permission.PermissionRequest;

import java.util.List;

public class ActivityMain extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        EqualizerSingleGroup.SingleSelectionListener {

    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 12580;

    /**
     * Stays null below API 33; hasNotificationPermission then reports true, and
     * onPermissionsGranted checks the SDK level before reading element 0.
     */
    private static String[] requiredPermissions;

    static {
        if (SdkLevel.isAtLeastT()) {
            requiredPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }
    }

    private View topBar;
    /**
     * Set from savedInstanceState in initViews and cleared after the launch ad is shown, so that
     * ad runs at most once per fresh start.
     */
    private boolean firstLaunch = true;

    private BottomSheetView bottomSheet;
    private TextView volumePercentText;
    private TextView boostPercentText;
    private SeekBar volumeSeekBar;
    private SeekBar boostSeekBar;
    private ImageView settingsButton;
    private ImageView resetButton;
    private ImageView muteButton;
    private ImageView boostButton;
    private EqualizerSingleGroup equalizerGroup;
    private View volumeRow;
    /**
     * Mirrors the persisted boost flag; it picks the boost bar's style and whether gain counts
     * toward the preset index.
     */
    private boolean boostEnabled;
    /**
     * Boost bar fraction when a drag began; for example, progress 40 gives 0.4, which
     * applyBoosterSeek uses as its restore point.
     */
    private float boostStartValue;
    /**
     * Raw volume bar progress when a drag began, read back by applyVolumeSeek.
     */
    private int volumeStartProgress;
    /**
     * True while a max-volume dialog from runGuarded is open; it blocks further dialogs and the
     * hardware volume keys.
     */
    private boolean permissionCheckPending;

    /**
     * Binds the views and listeners, then chooses the launch path. On API 33+ with the
     * first-permission flag set, the flag is cleared and the launch ad is delayed until
     * startEqualizerService runs after the permission result. Otherwise the ad is shown here on a
     * fresh start.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        firstLaunch = savedInstanceState == null;

        topBar = view.findViewById(R.id.top_bar);
        bottomSheet = view.findViewById(R.id.equalizer_panel);
        volumeRow = view.findViewById(R.id.preset_panel);
        volumePercentText = view.findViewById(R.id.preset_custom);
        boostPercentText = view.findViewById(R.id.preset_concert);
        volumeSeekBar = view.findViewById(R.id.preset_camber);
        volumeSeekBar.setMax(VolumeController.getMaxProgress());
        volumeSeekBar.setOnSeekBarChangeListener(this);

        boostEnabled = EqualizerPrefs.isBoostEnabled();
        boostSeekBar = view.findViewById(R.id.preset_boost);
        boostSeekBar.setOnSeekBarChangeListener(this);
        settingsButton = view.findViewById(R.id.equalizer_advanced);
        settingsButton.setOnClickListener(this);

        resetButton = view.findViewById(R.id.equalizer_reset);
        resetButton.setOnClickListener(this);

        muteButton = view.findViewById(R.id.equalizer_mute);
        muteButton.setOnClickListener(this);

        boostButton = view.findViewById(R.id.equalizer_boost);
        boostButton.setOnClickListener(this);
        // A selected boost button marks boost as off.
        boostButton.setSelected(!boostEnabled);

        equalizerGroup = view.findViewById(R.id.equalizer_single_group);
        equalizerGroup.setOnSingleSelectListener(this);

        // The sheet swallows its touches; touches outside it send the task to the background
        bottomSheet.setOnTouchListener((v, event) -> true);
        // Dims the top bar before moving the task back, matching what finish does.
        topBar.setOnTouchListener((v, event) -> {
            setTopBarActive(false);
            moveTaskToBack(true);
            return true;
        });

        if (SdkLevel.isAtLeastT() && AppSettings.getInstance().isFirstPermissions()) {
            AppSettings.getInstance().setFirstPermissions(false);
            requestNotificationPermission();
        } else {
            if (firstLaunch) {
                PurchaseManager.showAdOnLaunch(this);
                firstLaunch = false;
            }
        }
        AnalyticsTracker.getInstance().trackScreen(this, savedInstanceState);
        detachFloatingWindow();
        ((BannerAdsContainer) findViewById(R.id.preset_full)).setOnViewSizeChangeListener(new ViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int newWidth, int newHeight) {
                // A banner height of 0 makes the sheet add its own bottom padding.
                bottomSheet.applyBottomPadding(newHeight == 0);
            }
        });

        // Launch extras are read only on a fresh start, so recreation does not apply the target
        // volumes a second time; later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            handleLaunchIntent(getIntent());
        }
    }

    public void detachFloatingWindow() {
        FloatingWindow.getInstance().detachView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Starts the data helper before the base class processes creation.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        EqualizerDataHelper.getInstance().start();
        return super.onPreCreate(savedInstanceState);
    }

    public static void launch(Context context) {
        AndroidUtil.start(context, ActivityMain.class);
    }

    /**
     * If the permission is missing, the system request goes out with an explanatory dialog and the
     * service path waits for onPermissionsGranted. If it is already held, the service path runs at
     * once.
     */
    public void requestNotificationPermission() {
        if (!hasNotificationPermission()) {
            MessageParams dialogParams = ActivityUtils.createPermissionDialog(this);
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(this, REQUEST_CODE_POST_NOTIFICATIONS,
                    requiredPermissions).setDialogParams(dialogParams).build());
        } else {
            startEqualizerService();
        }
    }

    /**
     * Shows the launch ad if it is still pending, then refreshes the notification.
     */
    private void startEqualizerService() {
        if (firstLaunch) {
            PurchaseManager.showAdOnLaunch(this);
            firstLaunch = false;
        }
        EqualizerDataHelper.getInstance().updateNotification();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
    }

    /**
     * Only reacts to this class's request code with a non-empty list. For each granted entry that
     * matches the notification permission, the helper runs again only if the permission is now
     * actually held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        if (requestCode != REQUEST_CODE_POST_NOTIFICATIONS || CollectionUtils.size(perms) <= 0) {
            return;
        }
        for (String perm : (List<String>) perms) {
            // The SDK check comes first because requiredPermissions is null below API 33.
            if (!SdkLevel.isAtLeastT() || !requiredPermissions[0].equals(perm)) {
                continue;
            }
            if (PermissionHelper.hasPermissions(this, requiredPermissions[0])) {
                startEqualizerService();
            }
        }
    }

    public boolean hasNotificationPermission() {
        return requiredPermissions == null || PermissionHelper.hasPermissions(this, requiredPermissions);
    }

    @Override
    protected boolean isImmersiveMode() {
        return AppConfig.proEnabled;
    }

    /**
     * Switches the top bar to its inactive colour; onResume switches it back to active.
     */
    @Override
    public void finish() {
        super.finish();
        setTopBarActive(false);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    /**
     * Back does not finish at once; the exit interstitial runs first and finish is called from its
     * callback.
     */
    @Override
    public void onBackPressed() {
        PurchaseManager.showInterstitialExit(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped before any action or ad can run.
        if (FastClickChecker.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.equalizer_advanced) {
            PurchaseManager.showFeaturesInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    ActivitySettings.start(ActivityMain.this);
                }
            });
        } else if (id == R.id.equalizer_reset) {
            PurchaseManager.showAdThen(this, new Runnable() {
                @Override
                public void run() {
                    EqualizerController.getInstance().resetEffects();
                    EqualizerDataHelper.getInstance().release();
                }
            });
        } else if (id == R.id.equalizer_mute) {
            // Mute toggles on the current volume: at exactly 0 it restores getLastVolume, and
            // otherwise it passes the current volume on with index 100.
            float volume = EqualizerDataHelper.getInstance().getVolume();
            if (volume == 0f) {
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(
                        EqualizerDataHelper.getInstance().getLastVolume(), 100);
            } else {
                EqualizerDataHelper.getInstance().setVolumeProgress(volume, 100);
            }
        } else if (id == R.id.equalizer_boost) {
            // The resulting boost change comes back through onBoostStatusChanged, which restyles
            // the boost bar.
            EqualizerDataHelper.getInstance().updateBoostState();
        }
    }

    /**
     * Restyles the system bars and tagged views, then rebuilds both seek bar thumbs as ovals sized
     * to one dimension resource.
     */
    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        WindowUtils.setSystemBars(this, false, 0, theme.isLight(), getBarColor(theme));
        ThemeManager.getInstance()
                .applyThemeWithTags(rootView, theme, getThemeCallback());
        int thumbWidth = getResources().getDimensionPixelSize(
                R.dimen.item_music_play_collect_size);
        if (volumeSeekBar != null) {
            Drawable drawable = theme.getThemeDrawable(this);
            if (drawable != null) {
                // The old progress drawable's bounds are saved and copied onto its replacement, so
                // the new bar does not draw with empty bounds until the next layout pass.
                Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
                volumeSeekBar.setThumb(createThumbDrawable(
                        theme.getIndex(), thumbWidth, thumbWidth));
                volumeSeekBar.setProgressDrawable(drawable);
                volumeSeekBar.getProgressDrawable().setBounds(bounds);
            }
        }
        if (boostSeekBar != null) {
            Drawable drawable;
            // The boost bar takes the theme drawable and getIndex colour when boost is on, and the
            // decor drawable and separator colour when it is off; onBoostStatusChanged uses the
            // same choice.
            if (boostEnabled) {
                drawable = theme.getThemeDrawable(this);
            } else {
                drawable = theme.getDecorDrawable(this);
            }
            int thumbColor = boostEnabled ? theme.getIndex() : theme.getSeparatorColor();
            if (drawable != null) {
                applyBoosterStyle(drawable, thumbColor, thumbWidth, thumbWidth);
            }
        }
    }

    /**
     * Only changes made by the user are handled; bars moved by onVolumeChanged pass fromUser as
     * false. That avoids feeding the redraw back into the helper.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The volume is a fraction of the bar's own max, while the boost is always divided by
            // 100, even when onResume has set a smaller max. For example, boost progress 60 on a
            // 60-max bar gives 0.6.
            float progressVolume = volumeSeekBar.getProgress() * 1.0f / volumeSeekBar.getMax();
            float progressBooster = boostSeekBar.getProgress() * 1.0f / 100;
            BoosterController.getInstance().reset();
            if (seekBar == volumeSeekBar) {
                // Index 2 passed here is also skipped by onVolumeChanged when setting the volume
                // bar, so the bar under the finger is not moved again.
                VolumeController.setTouchVolume(progressVolume, 2);
                VolumeController.lastTouchTime = SystemClock.elapsedRealtime();
                onVolumeChanged(EqualizerBand.create(progressVolume, progressBooster, 2));
                EqualizerDataHelper.getInstance().updateNotification();
                EqualizerDataHelper.getInstance().sendWidgetUpdate(false, false,
                        false, true);
                // A manual drag clears the saved pre-mute volume, so a later mute tap cannot
                // restore an outdated level.
                if (EqualizerDataHelper.getInstance().getLastVolume() != 0) {
                    EqualizerDataHelper.getInstance().setLastVolume(0f);
                }
            } else if (seekBar == boostSeekBar) {
                // Moving the boost bar turns boost on before the gain is applied.
                enableBoost();
                VolumeGainHelper.applyGain(progressBooster);
                EqualizerPrefs.setLoudnessProgress(progressBooster);
                // The last loudness is kept only when it is not near zero, so a non-zero value
                // stays stored for later.
                if (!FloatUtil.nearlyEquals(progressBooster, 0)) {
                    EqualizerPrefs.setLastLoudnessProgress(progressBooster);
                }
                onVolumeChanged(EqualizerBand.create(progressVolume, progressBooster, 3));
                EqualizerDataHelper.getInstance().updateNotification();
                EqualizerDataHelper.getInstance().sendWidgetUpdate(false, false,
                        false, true);

                if (EqualizerDataHelper.getInstance().getLastLoudness() != 0) {
                    EqualizerDataHelper.getInstance().setLastLoudness(0f);
                }
            }
        }
    }

    /**
     * Full screen needs both proEnabled and isImmersiveMode, which here returns the same flag; the
     * bar colours are then reapplied from the current theme.
     */
    @SubscriptionEventAnnotation
    public void onEventBillingStateChanged(BillingState state) {
        WindowUtils.setFullScreen(this, AppConfig.proEnabled && isImmersiveMode());
        BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        WindowUtils.setSystemBars(this, false, 0, theme.isLight(), getBarColor(theme));
    }

    @SubscriptionEventAnnotation
    public void onPlayStateChanged(ToggleState event) {
        updateDordaVoVisible(event.getValue());
    }

    /**
     * Redraws the screen from a volume/boost event and uses the event index to decide which
     * widgets to update. Index 2 is what the volume drag sends, 3 the boost drag, 7 a preset pick
     * and 0 the onResume sync; the other codes come from elsewhere.
     */
    @SubscriptionEventAnnotation
    public void onVolumeChanged(EqualizerBand event) {
        int progressVolume = VolumeController.toProgress(event.getLevel());
        // Volume is rounded but boost is truncated; with 0.456 for both, the labels read 46% and
        // 45%.
        int percentVolume = Math.round(event.getLevel() * 100);
        int percentBoost = (int) (event.getGain() * 100);
        int index = event.getIndex();
        volumePercentText.setText(percentVolume + "%");
        if (index != 103) {
            boostPercentText.setText(percentBoost + "%");
        }
        if (index != 2 && index != 104 && index != 103) {
            volumeSeekBar.setProgress(progressVolume);
        }
        // For index 102, the boost bar's max is reduced to the current scale times 100 only when
        // the bar is already past it. For example, with a scale of 0.6 and progress 80, both max
        // and progress become 60.
        if (index == 102) {
            int max = (int) (ActivitySettings.getCurrentVolumeScale() * 100);
            if (max < boostSeekBar.getProgress()) {
                boostSeekBar.setMax(max);
                boostSeekBar.setProgress(max);
            }
        }
        if (index != 3 && index != 102 && index != 103) {
            boostSeekBar.setProgress(percentBoost);
        }
        // Mute shows as selected whenever the volume bar position is 0.
        muteButton.setSelected(progressVolume == 0);
        if (index != 3 && index != 2 && index != 100 && index != 1 && index != 0 && index != 104
                && index != 103 && index != 7) {
            boostButton.setSelected(percentBoost == 0);
        }
        // Preset picks (index 7) skip this, so the group keeps the selection the user tapped.
        // Otherwise, gain counts toward matching a preset only while boost is enabled.
        if (index != 7) {
            equalizerGroup.setSelectIndex(VolumeController.getPresetIndex(
                    event.getLevel(),
                    boostEnabled ? event.getGain() : 0f,
                    ActivitySettings.getCurrentVolumeScale()));
        }
        // Only index 1 events arriving while the screen is resumed can open the max-volume dialog,
        // and only when none is pending or already showing.
        if (event.getIndex() == 1
                && isScreenResumed()) {
            int status = VolumeBoosterHelper.getBoostStatus(event.getLevel(), event.getGain());
            if (status != 0
                    && !permissionCheckPending
                    && !VolumeBoosterHelper.isDialogShowing(getHostFragmentManager())) {
                runGuarded(allowed -> applyMaxVolume(status, allowed));
            }
        }
    }

    private void setTopBarActive(boolean active) {
        if (topBar != null) {
            topBar.setBackgroundColor(ContextCompat.getColor(this, active ? R.color.brightLimeColor :
                    R.color.midnightTealColor));
        }
    }

    /**
     * Builds a solid oval of the given colour and size for use as a seek bar thumb.
     */
    private GradientDrawable createThumbDrawable(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(width, height);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Keeps the old progress bounds across the swap, as onThemeChanged does for the volume bar.
     */
    private void applyBoosterStyle(Drawable progressDrawable, int thumbColor, int thumbWidth, int thumbHeight) {
        Rect bounds = boostSeekBar.getProgressDrawable().getBounds();
        boostSeekBar.setThumb(createThumbDrawable(thumbColor, thumbWidth, thumbHeight));
        boostSeekBar.setProgressDrawable(progressDrawable);
        boostSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Position -1 means no preset and is ignored. Otherwise the current volume is saved as the
     * last volume, then the preset's volume (index 0 of the array) and loudness (index 1) are
     * applied with index 7. Boost is enabled afterwards.
     */
    @Override
    public void onItemSelected(EqualizerSingleGroup group, View view, int position) {
        if (position == -1) {
            return;
        }
        float[] volumes = VolumeController.getPresetVolumes(position,
                ActivitySettings.getCurrentVolumeScale());
        EqualizerDataHelper.getInstance().setLastVolume(EqualizerDataHelper.getInstance().getVolume());
        EqualizerDataHelper.getInstance().setAudioVolume(volumes[0], 7, false);
        EqualizerDataHelper.getInstance().setLoudnessEnhancer(volumes[1], true, 7);
        enableBoost();
    }

    /**
     * Presets whose values give a nonzero boost status go through the dialog, and true is
     * returned. In that case the selection is made later by applyEqualizerPreset, and only when
     * the dialog result is not allowed. Returning false lets the selection go on normally.
     */
    @Override
    public boolean onBeforeSelect(EqualizerSingleGroup group, View view, int position) {
        float[] values = VolumeController.getPresetVolumes(position, ActivitySettings.getCurrentVolumeScale());
        int boostStatus = VolumeBoosterHelper.getBoostStatus(values[0], values[1]);
        if (boostStatus != 0) {
            runGuarded(allowed -> applyEqualizerPreset(boostStatus, group, position, view, allowed));
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * Both down and up actions of the volume keys are consumed so the system volume panel does not
     * take them. Each one steps the helper by 1, and while a dialog is pending they are swallowed
     * with no change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (permissionCheckPending) {
                return true;
            }
            EqualizerDataHelper.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the new boost flag and, once the views exist, updates the boost button and restyles
     * the boost bar using the current theme.
     */
    @SubscriptionEventAnnotation
    public void onBoostStatusChanged(FlagState event) {
        boostEnabled = event.isEnabled();
        if (boostSeekBar != null) {
            boostButton.setSelected(!event.isEnabled());

            int thumbWidth = getResources().getDimensionPixelSize(
                    R.dimen.item_music_play_collect_size);

            Drawable progressDrawable;
            int thumbColor;
            if (boostEnabled) {
                progressDrawable = ThemeManager.getInstance().getCurrentTheme().getThemeDrawable(this);
            } else {
                progressDrawable = ThemeManager.getInstance().getCurrentTheme().getDecorDrawable(this);
            }
            if (boostEnabled) {
                thumbColor = ThemeManager.getInstance().getCurrentTheme().getIndex();
            } else {
                thumbColor = ThemeManager.getInstance().getCurrentTheme().getSeparatorColor();
            }
            applyBoosterStyle(progressDrawable, thumbColor, thumbWidth, thumbWidth);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only acts on a change from off to on: it persists the flag and restyles through
     * onBoostStatusChanged directly, without waiting for an event.
     */
    private void enableBoost() {
        if (!boostEnabled) {
            boostEnabled = true;
            EqualizerPrefs.setBoostEnabled(true);
            onBoostStatusChanged(FlagState.create(true, 1));
        }
    }

    /**
     * Brings the screen back in line with stored settings. It sets the top bar active, shows or
     * hides the volume row, sets the boost max from the volume scale, relabels the third preset,
     * syncs the bars through onVolumeChanged with index 0, then handles any pending billing.
     */
    @Override
    protected void onResume() {
        activity.onCreate(this);
        super.onResume();
        setTopBarActive(true);
        PurchaseManager.adjustWindow(this);
        volumeRow.setVisibility(PrefsKeys.isVolumeControlShown()
                ? View.VISIBLE : View.GONE);
        // With a scale of 0.6, for example, the boost max becomes 60.
        boostSeekBar.setMax((int) (ActivitySettings.getCurrentVolumeScale() * 100));
        // The third preset label reads 175% at a max of 100, and 100 plus half the max otherwise;
        // a max of 60 gives 130%.
        View thirdItemView = equalizerGroup.getItem(2);
        if (thirdItemView instanceof TextView) {
            ((TextView) thirdItemView).setText(boostSeekBar.getMax() == 100 ? "175%" :
                    (int) (100 + boostSeekBar.getMax() * 0.5f) + "%");
        }
        // The notification is refreshed here only when the service is not already running.
        if (!EqualizerService.isRunning()) {
            EqualizerDataHelper.getInstance().updateNotification();
        }
        onVolumeChanged(EqualizerBand.create(EqualizerDataHelper.getInstance().getVolume(),
                EqualizerDataHelper.getInstance().getLoudness(), 0));
        EqualizerBillingHelper.handlePendingBilling(this);
    }

    /**
     * Reports each launched component to the billing helper. Launches of another BaseActivity or
     * of GiftActivity also turn ad suppression on.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        EqualizerBillingHelper.onBaseActivityShown(this, componentName);
        if (componentName != null && (ReflectHelper.isAssignableByName(componentName.getClassName(), BaseActivity.class)
                || ReflectHelper.isAssignableByName(componentName.getClassName(), GiftActivity.class))) {
            PurchaseManager.setAdSuppressed(true);
        }
    }

    /**
     * Records where a drag began, so applyVolumeSeek and applyBoosterSeek can restore that
     * position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == volumeSeekBar) {
            volumeStartProgress = seekBar.getProgress();
        } else if (seekBar == boostSeekBar) {
            boostStartValue = boostSeekBar.getProgress() * 1.0f / 100;
        }
    }

    /**
     * When a drag ends, the final pair of values is checked; a nonzero boost status opens the
     * dialog, and its result goes to the matching apply method.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == volumeSeekBar) {
            int status = VolumeBoosterHelper.getBoostStatus(
                    seekBar.getProgress() * 1.0f / seekBar.getMax(),
                    boostSeekBar.getProgress() * 1.0f / 100);
            if (status != 0) {
                runGuarded(allowed -> applyVolumeSeek(seekBar, status, allowed));
            }
        } else if (seekBar == boostSeekBar) {
            int status = VolumeBoosterHelper.getBoostStatus(
                    volumeSeekBar.getProgress() * 1.0f / volumeSeekBar.getMax(),
                    seekBar.getProgress() * 1.0f / 100);
            if (status != 0) {
                runGuarded(allowed -> applyBoosterSeek(status, allowed));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Acts only when the intent carries the max-volume-booster flag. The max booster extra
     * defaults to -1, which the apply methods treat as absent, and both targets default to 1.0. A
     * zero boost status applies the targets directly; any other status goes through the dialog
     * first.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!intent.getBooleanExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", false)) {
            return;
        }
        float maxVolume = intent.getFloatExtra("KEY_INTENT_TO_MAX_BOOSTER", -1f);
        float targetVolume = intent.getFloatExtra("KEY_INTENT_TARGET_VOLUME", 1.0f);
        float targetBoost = intent.getFloatExtra("KEY_INTENT_TARGET_BOOSTER", 1.0f);
        int boostStatus = VolumeBoosterHelper.getBoostStatus(targetVolume, targetBoost);
        if (boostStatus == 0) {
            applyTargetVolumes(targetVolume, targetBoost);
        } else {
            runPresetGuarded(boostStatus, maxVolume, targetVolume, targetBoost);
        }
    }

    private void runPresetGuarded(int boostStatus, float maxVolume, float targetVolume, float targetBoost) {
        runGuarded(allowed -> applyBoostedPreset(boostStatus, targetBoost, maxVolume, targetVolume, allowed));
    }

    // Shows the max-volume dialog and passes its result on; only one dialog may be pending at a time
    private boolean runGuarded(MaxVolumeDialog.MaxVolumeListener callback) {
        // A second request while one dialog is open is refused, and the callers ignore this return
        // value, so that request is dropped.
        if (permissionCheckPending) {
            return false;
        }
        boolean started = VolumeBoosterHelper.showMaxVolumeDialog(getHostFragmentManager(),
                allowed -> finishPendingCheck(callback, allowed));
        // The pending flag is set only if the dialog actually opened; otherwise nothing would
        // clear it.
        if (started) {
            permissionCheckPending = true;
        }
        return started;
    }

    private void finishPendingCheck(MaxVolumeDialog.MaxVolumeListener callback, boolean allowed) {
        // The flag is cleared before the callback runs, so the callback may start another guarded
        // dialog.
        permissionCheckPending = false;
        callback.onResult(allowed);
    }

    /**
     * Selects and applies the preset only when the dialog result is not allowed, after disabling
     * the boost option for that status; an allowed result leaves the selection as it was.
     */
    private void applyEqualizerPreset(int boostStatus, EqualizerSingleGroup group, int position, View view,
                                      boolean allowed) {
        if (allowed) {
            return;
        }
        VolumeBoosterHelper.disableBoostOption(boostStatus);
        group.setSelectIndex(position);
        onItemSelected(group, view, position);
    }

    private void applyTargetVolumes(float targetVolume, float targetBoost) {
        // The current volume is saved as the last volume before loudness and then volume are
        // applied with index 11.
        EqualizerDataHelper.getInstance().setLastVolume(EqualizerDataHelper.getInstance().getVolume());
        EqualizerDataHelper.getInstance().applyLoudnessEnhancer(targetBoost, true, false, 11);
        EqualizerDataHelper.getInstance().setAudioVolumeProgress(targetVolume, 11);
    }

    /**
     * If allowed, and a max booster value was supplied while boost is not allowed, the last
     * loudness is cleared and loudness is set to that max. If not allowed, the boost option is
     * disabled, and the targets are applied unless a max was supplied and boost is now allowed.
     */
    private void applyBoostedPreset(int boostStatus, float targetBoost, float maxVolume, float targetVolume,
                                    boolean allowed) {
        if (allowed) {
            if (maxVolume != -1f && !VolumeBoosterHelper.isBoostAllowed()) {
                if (EqualizerDataHelper.getInstance().getLastLoudness() != 0) {
                    EqualizerDataHelper.getInstance().setLastLoudness(0f);
                }
                EqualizerDataHelper.getInstance().setLoudnessEnhancer(maxVolume, true, 11);
            }
            return;
        }
        VolumeBoosterHelper.disableBoostOption(boostStatus);
        if (maxVolume != -1f && VolumeBoosterHelper.isBoostAllowed()) {
            return;
        }
        applyTargetVolumes(targetVolume, targetBoost);
    }

    /**
     * If allowed and boost is not allowed, the volume goes back to the clamped drag start; for
     * example, a start of 40 on a 100-max bar gives clampVolume(0.4). If not allowed, the boost
     * option for this status is disabled.
     */
    private void applyVolumeSeek(SeekBar seekBar, int boostStatus, boolean allowed) {
        if (allowed) {
            if (!VolumeBoosterHelper.isBoostAllowed()) {
                if (EqualizerDataHelper.getInstance().getLastVolume() != 0) {
                    EqualizerDataHelper.getInstance().setLastVolume(0f);
                }
                float level = VolumeBoosterHelper.clampVolume(volumeStartProgress * 1.0f / seekBar.getMax());
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(level, 11);
            }
            return;
        }
        VolumeBoosterHelper.disableBoostOption(boostStatus);
    }

    /**
     * Same pattern as applyVolumeSeek, but for the boost bar: the fraction recorded at the start
     * of the drag is clamped and reapplied as the loudness level.
     */
    private void applyBoosterSeek(int boostStatus, boolean allowed) {
        if (allowed) {
            if (!VolumeBoosterHelper.isBoostAllowed()) {
                float gain = VolumeBoosterHelper.clampBoost(boostStartValue);
                EqualizerDataHelper.getInstance().setLoudnessEnhancer(gain, true, 11);
            }
            return;
        }
        VolumeBoosterHelper.disableBoostOption(boostStatus);
    }

    /**
     * Same pattern for an index 1 volume event, except that the volume is set to clampVolume(-1f)
     * rather than to a recorded start position.
     */
    private static void applyMaxVolume(int boostStatus, boolean allowed) {
        if (allowed) {
            if (!VolumeBoosterHelper.isBoostAllowed()) {
                if (EqualizerDataHelper.getInstance().getLastVolume() != 0) {
                    EqualizerDataHelper.getInstance().setLastVolume(0f);
                }
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(VolumeBoosterHelper.clampVolume(-1f), 11);
            }
            return;
        }
        VolumeBoosterHelper.disableBoostOption(boostStatus);
    }
}
