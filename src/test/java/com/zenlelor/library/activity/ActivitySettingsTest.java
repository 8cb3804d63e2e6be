/*
 * Robolectric tests of the settings screen: each row is tapped and the test checks the screen,
 * dialog or intent it opens, the value it saves, and how the main screen reflects that value.
 * Before each test the singletons holding the previous Application's stores are dropped, and each
 * tap first resets the double-tap guard's clock. Dialog fragments are found with shown(), plain
 * dialogs through ShadowDialog, and started screens through the shadow's queue of started intents,
 * which openedBy() takes from. Some tests also start the main screen or the service to check
 * effects that reach beyond settings.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.configuration.ConfigurationFrameLayout;
import com.prisario.equalizer.activity.ActivityBillingPurchase;
import com.prisario.equalizer.activity.ActivityFaq;
import com.prisario.equalizer.activity.ActivityFeedback;
import com.prisario.equalizer.activity.ActivitySubscriptionManager;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.PreferenceItemView2;
import com.zenlelor.library.view.edge.EdgeLightColorPreView;
import com.zenlelor.library.view.seekbar.CustomSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog3.ListDialog;
import app.equalizer.res.R;
import app.equalizer.util.ActivityUtils;
import app.equalizer.util.AppSettings;
import app.equalizer.util.FastClickChecker;
import app.floatwindow.FloatingWindow;
import app.prefs.PrefsKeys;
import app.theme.ThemeManager;
import app.ui.volume.BoosterSliderDialog;
import app.ui.volume.BoosterWarningDialog;
import app.ui.volume.ThemeColorFragment;
import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import dialogs.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /** Each test is a new process: the singletons holding the previous Application's stores are dropped. */
    @Before
    public void freshProcess() {
        freshSingletons();
    }

    /**
     * Package-private so that ActivitySelectLanguageTest can clear the same statics before its own
     * tests.
     */
    static void freshSingletons() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(EqualizerDataHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerDataHelper.class, "initialized", false);
        ReflectionHelpers.setStaticField(EqualizerDataHelper.class, "active", false);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatingWindow.class, "instance", null);
    }

    /** FastClickChecker reads the wall clock: a tap in a test is never "too fast". */
    static void allowTap() {
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastClickTime", 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every tap resets the guard, clicks, then runs the work the click posted.
     */
    private static void tap(ActivitySettings settings, int id) {
        allowTap();
        settings.findViewById(id).performClick();
        idle();
    }

    private static ActivitySettings open() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        idle();
        return settings;
    }

    /**
     * Returns the first fragment of the given class in the screen's fragment manager, or fails the
     * test with that class's simple name.
     */
    private static <T extends Fragment> T shown(ActivitySettings settings, Class<T> cls) {
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Taking the next started intent removes it from the shadow's queue, so each call reads the
     * screen that the tap just opened.
     */
    private static String openedBy(ActivitySettings settings, int id) {
        tap(settings, id);
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSettingsButtonOfTheMainScreenOpensSettings() {
        // The main screen's advanced button must start settings, and building settings from that
        // same intent checks that the intent can start it.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        allowTap();
        main.findViewById(R.id.equalizer_advanced).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ActivitySettings.class, next).setup();
    }

    @Test
    public void aThemeColourChosenInTheDialogRecoloursTheOpenScreens() {
        ActivitySettings settings = open();
        tap(settings, R.id.settingThemeColor);
        ThemeColorFragment dialog = shown(settings, ThemeColorFragment.class);
        RecyclerView list = dialog.getView().findViewById(R.id.theme_color_list);
        // The dialog's list is measured and laid out by hand, 1000 px wide and at most 2000 px
        // high, so that the holder for position 3 exists when it is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        int before = ThemeManager.getInstance().getCurrentTheme().getIndex();

        allowTap();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.theme_color_view).performClick();
        idle();

        int chosen = ThemeManager.getInstance().getCurrentTheme().getIndex();
        assertTrue(chosen != before);
        ImageView swatch = settings.findViewById(R.id.settingThemeColor).findViewById(R.id.imageViewId);
        assertEquals(chosen, ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());
        // Choosing a colour also closes the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theVolumeLimitSetsTheBoostSliderMaximumOfTheMainScreen() {
        ActivitySettings settings = open();
        tap(settings, R.id.settingVolumeLimit);
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.list);
        // Row 1 sets a volume scale of 0.7, which caps the main screen's boost slider at 70 (0.7 ×
        // 100).
        rows.performItemClick(null, 1, 1);

        assertFalse(dialog.isShowing());
        assertEquals(0.7f, ActivitySettings.getCurrentVolumeScale(), 0.001f);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(70, ((SeekBar) main.findViewById(R.id.preset_boost)).getMax());
    }

    @Test
    public void aListDialogWithNoItemsStillShows() {
        ActivitySettings settings = open();
        // An empty list of options still produces a dialog that shows.
        ListDialog.show(settings, ActivityUtils.buildOptionsWithList(settings, new ArrayList<>()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLowerLimitLowersABoostAboveIt() {
        ActivitySettings settings = open();
        // The boost is set to 0.9 first, so that choosing row 0, a limit of 0.6, must bring it
        // down to 0.6.
        EqualizerDataHelper.getInstance().setLoudnessEnhancer(0.9f, true, 102);
        tap(settings, R.id.settingVolumeLimit);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        rows.performItemClick(null, 0, 0);
        assertEquals(0.6f, EqualizerDataHelper.getInstance().getLoudness(), 0.001f);
    }

    @Test
    public void anOutOfRangeSavedLimitReadsAsTheFullScale() {
        // A saved limit of 7 is outside the known options and reads as a scale of 1.0.
        PrefsKeys.setMaxAllowedBoost(7);
        assertEquals(1.0f, ActivitySettings.getCurrentVolumeScale(), 0.001f);
    }

    @Test
    public void theBoosterLevelDialogSavesTheLevelOnOkOnly() {
        ActivitySettings settings = open();
        View row = settings.findViewById(R.id.settingBass);
        // The bass row shows an indicator instead of a switch and opens a slider dialog.
        assertEquals(View.GONE, row.findViewById(R.id.switchId).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.indicatorId).getVisibility());
        tap(settings, R.id.settingBass);
        BoosterSliderDialog dialog = shown(settings, BoosterSliderDialog.class);
        CustomSeekBar bar = dialog.getView().findViewById(R.id.dialog_seek_bar);
        // OK saves level 2; when the dialog is opened again, moving to 0 and pressing Cancel
        // leaves the saved 2 as it was.
        bar.setProgress(2);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertEquals(2, AppSettings.getInstance().getBoostLevel());

        tap(settings, R.id.settingBass);
        dialog = shown(settings, BoosterSliderDialog.class);
        ((CustomSeekBar) dialog.getView().findViewById(R.id.dialog_seek_bar)).setProgress(0);
        dialog.getView().findViewById(R.id.dialog_button_cancel).performClick();
        idle();
        assertEquals(2, AppSettings.getInstance().getBoostLevel());
    }

    @Test
    public void theTogglesSaveAndShowTheirState() {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings settings = controller.get();
        // Both toggles are saved, and a new settings screen shows them checked from storage.
        tap(settings, R.id.settingVirtualizer);
        tap(settings, R.id.settingAutoStart);
        assertTrue(PrefsKeys.isVirtualizerEnabled());
        assertTrue(AppSettings.getInstance().isAutoStart());

        ActivitySettings again = open();
        assertTrue(((PreferenceItemView2) again.findViewById(R.id.settingVirtualizer)).isToggleChecked());
        assertTrue(((PreferenceItemView2) again.findViewById(R.id.settingAutoStart)).isToggleChecked());
    }

    @Test
    public void theFloatingButtonAsksForOverlayPermissionFirst() {
        ActivitySettings settings = open();
        PreferenceItemView2 row = settings.findViewById(R.id.settingFloatingWindow);
        tap(settings, R.id.settingFloatingWindow);
        ConfirmDialog ask = shown(settings, ConfirmDialog.class);
        // Cancelling the overlay question removes its fragment and leaves the toggle off.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(ask.isAdded());
        assertFalse(row.isToggleChecked());

        // Once overlays are allowed, the tap turns the toggle on with no question; 250 ms lets the
        // posted work finish.
        ShadowSettings.setCanDrawOverlays(true);
        tap(settings, R.id.settingFloatingWindow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(row.isToggleChecked());
        assertTrue(PrefsKeys.isFloatingBallEnabled());
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() {
        ActivitySettings settings = open();
        assertEquals(ActivityDordaVo.class.getName(), openedBy(settings, R.id.settingDordaVo));
        assertEquals(ActivitySelectLanguage.class.getName(), openedBy(settings, R.id.settingLanguage));
        assertEquals(ActivityFeedback.class.getName(), openedBy(settings, R.id.settingFeedback));
        assertEquals(ActivityFaq.class.getName(), openedBy(settings, R.id.settingFaq));
        assertEquals(ActivityBillingPurchase.class.getName(), openedBy(settings, R.id.settingPurchase));
        assertEquals(ActivitySubscriptionManager.class.getName(), openedBy(settings, R.id.settingSubscriptions));
        allowTap();
        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionVip, 0);
        assertEquals(openedBy(settings, R.id.vipBanner), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        tap(settings, R.id.settingBattery);
        // Battery opens the system exemption request, privacy a VIEW intent, share a chooser, and
        // tips the warning dialog fragment.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(settings).getNextStartedActivity().getAction());
        tap(settings, R.id.settingPrivacy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        tap(settings, R.id.settingShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        tap(settings, R.id.settingTips);
        shown(settings, BoosterWarningDialog.class);
    }

    @Test
    public void theTipsTextContrastsWithItsDialogInBothThemes() {
        ActivitySettings settings = open();
        // The text is black at 0xCC alpha in day mode and white at 0xCC alpha in night mode.
        assertEquals(0xCC000000, tipsTextColor(settings));
        ThemeManager.getInstance().setNightMode(true);
        assertEquals(0xCCFFFFFF, tipsTextColor(settings));
    }

    /**
     * Dismissing the dialog after reading its colour keeps shown() from finding the old fragment
     * on the next call.
     */
    private static int tipsTextColor(ActivitySettings settings) {
        tap(settings, R.id.settingTips);
        BoosterWarningDialog dialog = shown(settings, BoosterWarningDialog.class);
        int color = ((TextView) dialog.getView().findViewById(R.id.warning_text)).getCurrentTextColor();
        dialog.dismiss();
        idle();
        return color;
    }

    @Test
    public void aLateOverlayGrantShowsTheFloatingButtonInTheBackground() {
        // The main screen and the service run while settings asks for overlay permission. The
        // grant is given while settings is away and is picked up when it comes back; then both
        // screens stop, and the floating view must be in the window manager as a
        // ConfigurationFrameLayout.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        Robolectric.buildService(EqualizerService.class).create();
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        tap(controller.get(), R.id.settingFloatingWindow);
        shown(controller.get(), ConfirmDialog.class);

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().restart().resume();
        controller.pause().stop();
        main.pause().stop();
        idle();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().anyMatch(v -> v instanceof ConfigurationFrameLayout));
    }

    @Test
    public void aBootStartsTheServiceOnlyWithStartWithTheSystemOn() {
        assertNull(serviceStartedByBoot());
        tap(open(), R.id.settingAutoStart);
        assertEquals(EqualizerService.class.getName(), serviceStartedByBoot().getComponent().getClassName());
    }

    /**
     * Drains the service starts queued so far, sends ACTION_BOOT_COMPLETED, and returns the start
     * the boot caused, or null when there is none.
     */
    private static Intent serviceStartedByBoot() {
        Application app = RuntimeEnvironment.getApplication();
        // The empty body is intended: each check takes one start from the queue until none is
        // left.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts that came before the boot
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void edgeColourPreviewRedrawsOtherColoursOfTheSameCount() {
        // With preset edge position 101, the preview settles on two colours; changing to 102 while
        // paused must repaint the same two-entry list on resume.
        AppSettings.getInstance().setUsePresetEdge(true);
        AppSettings.getInstance().setPresetEdgePosition(101);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        EdgeLightColorPreView preview = controller.get().findViewById(R.id.edgeColorPreview);
        List<EdgeEntity> colours = ReflectionHelpers.getField(preview, "previewColors");
        ActivityDordaVoTest.waitFor(() -> colours.size() == 2);
        controller.pause();
        AppSettings.getInstance().setPresetEdgePosition(102);
        // The invalidated flag is cleared before resume, so the assertion sees only redraws that
        // follow the change.
        shadowOf(preview).clearWasInvalidated();
        controller.resume();
        ActivityDordaVoTest.waitFor(() -> colours.get(0).getColor() == 0xFFFF6D00);
        assertTrue(shadowOf(preview).wasInvalidated());
    }
}
