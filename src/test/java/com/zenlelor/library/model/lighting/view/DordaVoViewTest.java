/*
 * Drives DordaVoView through the stores it reads. Edge colours and an edge shape are saved first;
 * the view then loads them, is rendered into a bitmap, and single pixels show whether the edge is
 * painted. A listener registered on ColorThemes then forwards colour and settings changes to the
 * view, so that a shape saved through EdgeLightingSettings and a switch to a preset each change
 * what is drawn. The stores are process-wide singletons, so setUp clears two of them before each
 * test.
 */
package com.zenlelor.library.model.lighting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.util.AppSettings;
import data.EdgeRepository;
import lighting.ColorThemes;
import lighting.EdgeLightingListener;
import lighting.EdgeLightingSettings;
import shape.EdgeShape;
import shape.ShapeStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DordaVoViewTest {

    /**
     * The view is laid out at 720 by 1280 px, the full screen of a 360x640 dp xhdpi device at 2 px
     * per dp. It is drawn over dark grey, so any pixel the view leaves unpainted reads back as
     * Color.DKGRAY.
     */
    static Bitmap draw(DordaVoView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A new process: the stores of the previous Application are dropped. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(ColorThemes.class, "instance", null);
    }

    @Test
    public void savedColourAndThicknessAreDrawnAndAChangeThroughTheSettingsRedraws() {
        // With preset edges off, the view is expected to take its colours from the saved edge
        // entities built below.
        AppSettings.getInstance().setUsePresetEdge(false);
        List<EdgeEntity> green = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            EdgeEntity entity = new EdgeEntity();
            entity.setColor(0xFF00FF00);
            entity.setName("c " + i);
            entity.setSort(i);
            green.add(entity);
        }
        // Both entries are pure opaque green, so every edge pixel is expected to read exactly
        // 0xFF00FF00 wherever it falls along the edge.
        EdgeRepository.getInstance().updateEdges(green);
        ColorThemes.getInstance().setEdges(green);
        EdgeShape shape = ShapeStore.get(EdgeShape.TYPE_ROUND);
        // Full alpha and zero blur keep edge pixels at the exact saved colour, which the exact
        // pixel asserts below depend on.
        shape.setThickness(1f);
        shape.setAlpha(1f);
        shape.setBlur(0f);
        shape.setRunMode(0);
        ShapeStore.save(shape);

        DordaVoView view = new DordaVoView(RuntimeEnvironment.getApplication());
        view.loadSettings();
        Bitmap bitmap = draw(view);
        // At mid-height, x=40 lies inside the thick edge, while the centre at x=360 must stay
        // bare.
        assertEquals(0xFF00FF00, bitmap.getPixel(40, 640));
        assertEquals(Color.DKGRAY, bitmap.getPixel(360, 640));

        // A lighting view listens as BaseActivity does; a thinner edge saved through the
        // settings leaves the inner pixel bare.
        ColorThemes.getInstance().addListener(new EdgeLightingListener() {
            public void onDordaVoChanged(boolean state) {}
            public void onEdgeColorsChanged(int[] colors) { view.setColors(colors); }
            public void onPlayingChanged() {}
            public void onEdgeModeChanged() {}
            public void onEdgeSettingsChanged() { view.loadSettings(); }
        });
        // With thickness 0.1 the edge is expected to stop short of x=40 but still cover x=4, the
        // pixel checked after the redraw.
        shape.setThickness(0.1f);
        EdgeLightingSettings.getInstance().saveShape(shape);
        // Idling runs any change posted to the main looper, so the listener has reloaded the view
        // before it is drawn again.
        shadowOf(Looper.getMainLooper()).idle();
        bitmap = draw(view);
        assertEquals(Color.DKGRAY, bitmap.getPixel(40, 640));
        assertEquals(0xFF00FF00, bitmap.getPixel(4, 640));

        // An applied preset replaces the saved colours.
        AppSettings.getInstance().setUsePresetEdge(true);
        // Preset position 105 is used as given; the test only asserts that the edge at x=4 is no
        // longer pure green.
        AppSettings.getInstance().setPresetEdgePosition(105);
        ColorThemes.getInstance().notifyColorChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0xFF00FF00, draw(view).getPixel(4, 640));
    }
}
