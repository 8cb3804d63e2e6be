package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.lighting.view.DordaVoView;
import com.zenlelor.library.view.HorizontalSeekBar2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;


import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.BillingConnector;
import app.equalizer.res.R;
import app.equalizer.util.AppSettings;
import app.equalizer.util.FastClickChecker;
import billing.BillingManager;
import data.EdgeRepository;
import lighting.ColorThemes;
import recycler.ItemTouchAdapter;
import shape.EdgeShape;
import shape.ShapeStore;

/**
 * NATIVE graphics makes view.draw write real pixels, which the before/after bitmap comparisons
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityDordaVoTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the screen started has shown its result. */
    static void waitFor(BooleanSupplier done) {
        // Idling the looper does not run background threads, so this polls up to 250 × 20 ms,
        // about 5 s. The final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            SystemClock.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether a visible text with this message is on the screen (TipToast's view). */
    static boolean shows(View view, String text) {
        // isShown leaves out texts that are attached but hidden. contentEquals compares the text
        // as a CharSequence, which may be styled.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the screen from Settings so the test uses the launch intent the app really builds.
     */
    static ActivityDordaVo openFromSettings() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        settings.findViewById(R.id.settingDordaVo).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityDordaVo.class.getName(), next.getComponent().getClassName());
        ActivityDordaVo screen = Robolectric.buildActivity(ActivityDordaVo.class, next).setup().get();
        RecyclerView tiles = tiles(screen);
        // The colour list loads off the main thread. The first tile is the add tile, so a count
        // above 1 means the colours have arrived.
        waitFor(() -> tiles.getAdapter().getItemCount() > 1);
        return screen;
    }

    /** Drags the slider's thumb to the given fraction of its track. */
    static void drag(View tune, float fraction) {
        HorizontalSeekBar2 bar = tune.findViewById(R.id.seek_bar);
        // The drag starts at the thumb's centre so the down event lands on the thumb.
        float x0 = bar.thumbBounds.exactCenterX();
        float y = bar.thumbBounds.exactCenterY();
        // Target x, for example: track left 20, width 400, fraction 0.8 gives 20 + 320 = 340.
        float x1 = bar.trackBounds.left + bar.trackBounds.width() * fraction;
        touch(bar, x0, x1, y);
    }

    /**
     * Down, a midway move, the end move and up, 10 ms apart, so the view sees a drag and not a
     * tap.
     */
    static void touch(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    /** FastClickChecker reads the clock: a tap in a test is never "too fast". */
    static void nextTap() {
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastClickTime", 0L);
    }

    static Bitmap preview(ActivityDordaVo screen) {
        DordaVoView view = screen.getDordaVoView();
        // Uses the laid-out size of the view. Bitmap.createBitmap throws if the width or height is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static View item(RecyclerView list, int position) {
        // Scrolls first, because findViewHolderForAdapterPosition returns null for positions that
        // are not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView tiles(ActivityDordaVo screen) {
        return ((ViewGroup) screen.findViewById(R.id.colorsettings_panel)).findViewById(R.id.recycler_view);
    }

    static Dialog dialog(ActivityDordaVo screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // Takes the newest fragment as the open dialog; the cast fails if the newest fragment is
        // not a DialogFragment.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    /** Each test is a new process: the stores of the previous Application are dropped. */
    @Before
    public void setUp() {
        // Clearing the singletons makes the next getInstance build them again from storage.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(ColorThemes.class, "instance", null);
        nextTap();
        // Every test starts with lighting on unless it turns it off itself.
        AppSettings.getInstance().setLightingEnabled(true);
        ShapeStore.reset();
    }

    @Test
    public void switchTurnsLightingOnAndOffAndThePreviewFollows() {
        AppSettings.getInstance().setLightingEnabled(false);
        ActivityDordaVo screen = openFromSettings();
        SwitchCompat edgeSwitch = screen.findViewById(R.id.edge_switch);
        assertFalse(edgeSwitch.isChecked());
        assertEquals(View.GONE, screen.getDordaVoView().getVisibility());
        assertFalse(screen.findViewById(R.id.tune_thickness).isEnabled());

        edgeSwitch.performClick();
        idle();
        assertTrue(AppSettings.getInstance().isLightingEnabled());
        assertEquals(View.VISIBLE, screen.getDordaVoView().getVisibility());
        assertTrue(screen.findViewById(R.id.tune_thickness).isEnabled());

        edgeSwitch.performClick();
        idle();
        assertFalse(AppSettings.getInstance().isLightingEnabled());
        assertEquals(View.GONE, screen.getDordaVoView().getVisibility());
        assertFalse(screen.findViewById(R.id.tune_thickness).isEnabled());
    }

    @Test
    public void slidersAreSavedAndReachThePreview() {
        ActivityDordaVo screen = openFromSettings();
        Bitmap before = preview(screen);
        drag(screen.findViewById(R.id.tune_thickness), 0.8f);
        // The 0.02 tolerance covers the slider moving in whole pixels.
        assertEquals(0.8f, ShapeStore.loadShape().getThickness(), 0.02f);
        assertEquals(0.8f, screen.getDordaVoView().getShape().getThickness(), 0.02f);
        assertFalse(before.sameAs(preview(screen)));

        // Auto alpha: alpha takes the thickness now and follows it afterwards.
        screen.findViewById(R.id.tune_alpha).findViewById(R.id.tune_check_layout).performClick();
        assertTrue(AppSettings.getInstance().isAutoAlpha());
        drag(screen.findViewById(R.id.tune_thickness), 0.5f);
        // With auto alpha on, alpha follows the new thickness in both the store and the view.
        assertEquals(0.5f, ShapeStore.loadShape().getAlpha(), 0.02f);
        assertEquals(0.5f, screen.getDordaVoView().getShape().getAlpha(), 0.02f);

        drag(screen.findViewById(R.id.tune_blur), 0.9f);
        assertEquals(0.9f, ShapeStore.loadShape().getBlur(), 0.02f);
        drag(screen.findViewById(R.id.tune_speed), 1f);
        assertEquals(1f, AppSettings.getInstance().getDegreesSpeed(), 0.02f);
        // At full speed the view's rotateSpeed is 360 × 30 / 300 = 36.
        assertEquals(360f * 30 / 300, (float) ReflectionHelpers.getField(screen.getDordaVoView(), "rotateSpeed"), 0.1f);
        drag(screen.findViewById(R.id.tune_run_speed), 0.6f);
        assertEquals(0.6f, AppSettings.getInstance().getRunSpeed(), 0.02f);
    }

    @Test
    public void shapeChoiceAndItsTuningAreSavedAndReachThePreview() {
        ActivityDordaVo screen = openFromSettings();
        ViewGroup group = screen.findViewById(R.id.edge_single_select);
        // The shape buttons sit in the order of the shape type constants, so child TYPE_HOLE is
        // the hole button.
        View hole = ((ViewGroup) group.getChildAt(0)).getChildAt(EdgeShape.TYPE_HOLE);
        Bitmap before = preview(screen);
        hole.performClick();
        assertEquals(EdgeShape.TYPE_HOLE, ShapeStore.loadShape().getShapeIndex());
        assertEquals(EdgeShape.TYPE_HOLE, screen.getDordaVoView().getShape().getShapeIndex());
        assertFalse(before.sameAs(preview(screen)));

        // The hole's tuning: corners, size, and its place across and down.
        ViewGroup tuning = screen.findViewById(R.id.shape_item_view_container);
        assertEquals(5, tuning.getChildCount());
        SeekBar place = tuning.getChildAt(3).findViewById(R.id.shape_param_seek);
        // Drags from the middle to a fifth of the width, so cutout X must fall below 0.4 (the
        // middle is about 0.5).
        touch(place, place.getWidth() / 2f, place.getWidth() / 5f, place.getHeight() / 2f);
        assertTrue(ShapeStore.get(EdgeShape.TYPE_HOLE).getCutoutX() < 0.4f);
        // Exact match: the view gets the same stored value, not a recomputed one.
        assertEquals(ShapeStore.get(EdgeShape.TYPE_HOLE).getCutoutX(), screen.getDordaVoView().getShape().getCutoutX(), 0f);
    }

    @Test
    public void styleRunModeAndDirectionAreSavedAndReachThePreview() {
        ActivityDordaVo screen = openFromSettings();
        Bitmap before = preview(screen);
        RecyclerView styles = screen.findViewById(R.id.shape_style_recycler);
        item(styles, 1).performClick();
        // The style at list position 1 is stored under id 1002.
        assertEquals(1002, AppSettings.getInstance().getInt("border_style_id", 0));
        assertNotNull(ReflectionHelpers.getField(screen.getDordaVoView(), "decorateDrawable"));
        assertFalse(before.sameAs(preview(screen)));

        RecyclerView modes = screen.findViewById(R.id.run_mode_recycler);
        // Run mode position 3 is saved as 3 in the settings, in the shape and in the view.
        item(modes, 3).performClick();
        assertEquals(3, AppSettings.getInstance().getInt("key_edge_run_mode", 0));
        assertEquals(3, ShapeStore.loadShape().getRunMode());
        assertEquals(3, (int) ReflectionHelpers.getField(screen.getDordaVoView(), "runMode"));
        assertTrue(item(modes, 3).isSelected());

        screen.findViewById(R.id.mode_off).performClick();
        assertFalse(AppSettings.getInstance().isRotateOrientation());
        assertFalse(ReflectionHelpers.<Boolean>getField(screen.getDordaVoView(), "rotateClockwise"));
        // Turning direction off selects the third mode icon.
        assertTrue(screen.findViewById(R.id.img_mode_3).isSelected());
        screen.findViewById(R.id.mode_on).performClick();
        assertTrue(AppSettings.getInstance().isRotateOrientation());
        assertTrue(ReflectionHelpers.<Boolean>getField(screen.getDordaVoView(), "rotateClockwise"));
    }

    @Test
    public void presetColourAndTheCustomColourCheckboxReachThePreview() {
        AppSettings.getInstance().setUsePresetEdge(false);
        ActivityDordaVo screen = openFromSettings();
        CheckBox custom = screen.findViewById(R.id.color_checkbox);
        // With preset colours off, the custom box starts checked.
        assertTrue(custom.isChecked());
        Bitmap customColours = preview(screen);

        ((ViewGroup) screen.findViewById(R.id.color_container)).getChildAt(1).performClick();
        idle();
        assertTrue(AppSettings.getInstance().isUsePresetEdge());
        assertFalse(custom.isChecked());
        assertFalse(customColours.sameAs(preview(screen)));

        custom.performClick();
        idle();
        assertFalse(AppSettings.getInstance().isUsePresetEdge());
        assertTrue(custom.isChecked());
        // Going back to custom colours gives exactly the earlier pixels.
        assertTrue(customColours.sameAs(preview(screen)));
        // A click on the checked box does not uncheck it.
        custom.performClick();
        assertTrue(custom.isChecked());
    }

    @Test
    public void customColourIsAddedEditedReorderedAndDeleted() {
        // A null colours key gives the default set: four colours plus the add tile make 5 items.
        AppSettings.getInstance().putString("key_edge_colors", null);
        ActivityDordaVo screen = openFromSettings();
        RecyclerView tiles = tiles(screen);
        assertEquals(5, tiles.getAdapter().getItemCount());

        // The first two colours cannot be deleted.
        assertEquals(View.GONE, item(tiles, 2).findViewById(R.id.edge_delete).getVisibility());
        assertEquals(View.VISIBLE, item(tiles, 3).findViewById(R.id.edge_delete).getVisibility());

        // Add: the dialog starts red with the next default name.
        item(tiles, 0).performClick();
        idle();
        Dialog dialog = dialog(screen);
        // With four colours present, the next default name is "Color 5".
        assertEquals("Color 5", ((EditText) dialog.findViewById(R.id.edge_edit_name)).getText().toString());
        dialog.findViewById(R.id.edge_edit_ok).performClick();
        waitFor(() -> tiles.getAdapter().getItemCount() == 6);
        List<EdgeEntity> edges = EdgeRepository.getInstance().getEdges();
        assertEquals(5, edges.size());
        // 0xFFFF0000 is opaque red; edge index 4 is adapter position 5, because position 0 is the
        // add tile.
        assertEquals(0xFFFF0000, edges.get(4).getColor());

        // Edit the new one: darker and renamed.
        nextTap();
        item(tiles, 5).findViewById(R.id.edge_id).performClick();
        idle();
        dialog = dialog(screen);
        ((EditText) dialog.findViewById(R.id.edge_edit_name)).setText("Mine");
        SeekBar value = dialog.findViewById(R.id.edge_edit_value);
        // Drags the value slider from its right end to the middle, which lowers the red channel
        // below 0xE0.
        touch(value, value.getWidth() - 1, value.getWidth() / 2f, value.getHeight() / 2f);
        dialog.findViewById(R.id.edge_edit_ok).performClick();
        idle();
        EdgeEntity mine = EdgeRepository.getInstance().getEdges().get(4);
        assertEquals("Mine", mine.getName());
        assertTrue((mine.getColor() & 0xFF0000) < 0xE00000);

        // Reorder: a drag from the last tile onto the one before.
        ((ItemTouchAdapter) tiles.getAdapter()).onItemMove(5, 4);
        waitFor(() -> "Mine".equals(EdgeRepository.getInstance().getEdges().get(3).getName()));
        assertEquals(4, EdgeRepository.getInstance().getEdges().get(3).getSort());

        // Delete it after the confirmation.
        nextTap();
        item(tiles, 4).findViewById(R.id.edge_delete).performClick();
        idle();
        // In these confirmation dialogs, buttonNegative is the one that carries out the action.
        dialog(screen).findViewById(R.id.buttonNegative).performClick();
        waitFor(() -> tiles.getAdapter().getItemCount() == 5);
        assertEquals(4, EdgeRepository.getInstance().getEdges().size());
    }

    @Test
    public void whileLightingIsOffNothingIsEdited() {
        AppSettings.getInstance().setLightingEnabled(false);
        ActivityDordaVo screen = openFromSettings();
        float thickness = ShapeStore.loadShape().getThickness();
        drag(screen.findViewById(R.id.tune_thickness), 0.9f);
        // Exact equality: a drag while lighting is off must not change the stored value at all.
        assertEquals(thickness, ShapeStore.loadShape().getThickness(), 0f);
        item(tiles(screen), 0).performClick();
        screen.findViewById(R.id.edge_reset).performClick();
        idle();
        // No dialog opened, and no purchase toast was shown.
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(shows(screen.getWindow().getDecorView(), screen.getString(R.string.purchase_required)));
    }

    @Test
    public void resetNeedsThePurchaseThenConfirmsAndResets() {
        ActivityDordaVo screen = openFromSettings();
        drag(screen.findViewById(R.id.tune_thickness), 0.9f);
        screen.findViewById(R.id.edge_reset).performClick();
        // The purchase toast shows at once on the click, before the looper is idled.
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.purchase_required)));
        idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());

        // The stand-in's connection is made ready first, whichever test started it.
        BillingManager.getInstance().getConnection().reconnect();
        idle();
        BillingConnector.setPurchased("volumeboostergreen_lifetime_vip");
        // The finally block clears the purchase so it cannot reach later tests through the static
        // connector.
        try {
            idle();
            screen.findViewById(R.id.edge_reset).performClick();
            idle();
            assertTrue(shows(dialog(screen).getWindow().getDecorView(), screen.getString(R.string.reset_message)));
            dialog(screen).findViewById(R.id.buttonNegative).performClick();
            assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.reset_done)));
            idle();
            // Reset brings both the store and the view back to the default thickness.
            assertEquals(ShapeStore.createDefault().getThickness(), ShapeStore.loadShape().getThickness(), 0f);
            assertEquals(ShapeStore.createDefault().getThickness(), screen.getDordaVoView().getShape().getThickness(), 0f);
        } finally {
            BillingConnector.clearPurchases();
            idle();
        }
    }

    @Test
    public void sliderTrackAndThumbSitInTheMiddleBelowTheTopPadding() {
        ActivityDordaVo screen = openFromSettings();
        HorizontalSeekBar2 bar = screen.findViewById(R.id.tune_thickness).findViewById(R.id.seek_bar);
        // A 30 px top padding, then 100 ms idle so layout and drawing run again.
        bar.setPadding(0, 30, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The middle of the area under the padding; for example, height 90 gives 30 + 60 / 2 = 60.
        float middle = 30 + (bar.getHeight() - 30) / 2f;
        assertEquals(middle, bar.trackBounds.centerY(), 0.5f);
        assertEquals(middle, bar.thumbBounds.exactCenterY(), 1f);
    }

    @Test
    public void directionIconsTurnAgainWhenTheScreenComesBack() {
        ActivityController<ActivityDordaVo> controller = Robolectric.buildActivity(ActivityDordaVo.class).setup();
        // A full pause, stop, restart and resume cycle; the direction icons must start turning
        // again on return.
        controller.pause().stop().restart().start().resume();
        View icon = controller.get().findViewById(R.id.img_mode_1);
        float rotation = icon.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The rotation must have changed within 300 ms.
        assertNotEquals(rotation, icon.getRotation(), 0f);
    }
}
