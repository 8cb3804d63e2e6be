package lighting;

import android.content.Context;

import com.lb.library.AppHolder;
import com.prisario.equalizer.service.EqualizerEdgeService;

import app.equalizer.util.AppSettings;
import app.equalizer.util.OverlayPermissionUtils;
import decorate.DecorateDrawable;
import shape.EdgeShape;
import shape.ShapeStore;

/**
 * Edge-lighting settings as the app changes them: each value is saved, the lighting views are told
 * (ColorThemes' listeners reload it), and the overlay service is started or stopped. The service
 * starts when the app leaves the front with lighting on and overlay permission granted, and stops
 * when lighting is switched off; its overlay shows while lighting is on, the app is hidden and, if
 * lighting is only for playback, music plays.
 */
public class EdgeLightingSettings {
    /**
     * Created lazily under getInstance's lock.
     */
    private static EdgeLightingSettings instance;

    /**
     * These three are runtime state only and are never saved.
     */
    private boolean playing;
    private boolean appVisible;
    private boolean needsReload;

    private EdgeLightingSettings() {
        // appVisible starts true only when AppHolder's mode is 0; setAppVisible replaces it.
        appVisible = AppHolder.getInstance().getMode() == 0;
    }

    public static synchronized EdgeLightingSettings getInstance() {
        if (instance == null) {
            instance = new EdgeLightingSettings();
        }
        return instance;
    }

    /**
     * Switching off stops the overlay service.
     */
    public void setEnabled(boolean enabled) {
        // Saved first, so the service and isShowing read the new value.
        AppSettings.getInstance().setLightingEnabled(enabled);
        Context context = AppHolder.getInstance().getApplication();
        // With no application context, switching off falls to update, which then returns at once.
        if (!enabled && context != null) {
            EqualizerEdgeService.stopEdgeService(context, "action_edge_stop", null);
        } else {
            update();
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Every state change re-runs update, which may start the service.
        update();
    }

    public void setAppVisible(boolean visible) {
        appVisible = visible;
        update();
    }

    public void setNeedsReload(boolean needsReload) {
        // Only marks the flag; it is read and cleared through takeNeedsReload.
        this.needsReload = needsReload;
    }

    /**
     * Reposts the edge notification (theme colours) and reloads the lighting views.
     */
    public void refresh() {
        Context context = AppHolder.getInstance().getApplication();
        if (context != null && EqualizerEdgeService.isRunning()) {
            // The notification is reposted only while the service runs.
            EqualizerEdgeService.sendAction(context, "action_edge_update_notification", null);
        }
        ColorThemes.getInstance().notifySettingsChanged();
    }

    /**
     * Every call refreshes, whatever nightMode is.
     */
    public void applyConfiguration(boolean nightMode) {
        refresh();
    }

    /**
     * Forgets the runtime state when the app is released.
     */
    public void reset() {
        // appVisible is left as it is.
        playing = false;
        needsReload = false;
    }

    public void setRunMode(int mode) {
        AppSettings.getInstance().putInt("key_edge_run_mode", mode);
        ColorThemes.getInstance().notifyModeChanged();
        ColorThemes.getInstance().notifySettingsChanged();
    }

    public void setRunSpeed(float speed) {
        AppSettings.getInstance().setRunSpeed(speed);
        ColorThemes.getInstance().notifySettingsChanged();
    }

    public void setDegreesSpeed(float speed) {
        AppSettings.getInstance().setDegreesSpeed(speed);
        ColorThemes.getInstance().notifySettingsChanged();
    }

    public void setRotateOrientation(boolean clockwise) {
        AppSettings.getInstance().setRotateOrientation(clockwise);
        ColorThemes.getInstance().notifySettingsChanged();
    }

    /**
     * The style id is saved by the style picker; the views reload it from there.
     */
    public void setDecorateDrawable(DecorateDrawable drawable) {
        // The drawable is not read here; listeners only reload.
        ColorThemes.getInstance().notifySettingsChanged();
    }

    public void saveShape(EdgeShape shape) {
        ShapeStore.save(shape);
        ColorThemes.getInstance().notifySettingsChanged();
    }

    /**
     * Whether the overlay service's lighting should show now.
     */
    public boolean isShowing() {
        // E.g. lighting on, app hidden, playback-only set and nothing playing gives false.
        return AppSettings.getInstance().isLightingEnabled() && !appVisible
                && (playing || !AppSettings.getInstance().isDordaVoWhilePlaying());
    }

    /**
     * True once after setNeedsReload(true).
     */
    public boolean takeNeedsReload() {
        // Read and clear: a second call returns false until the flag is set again.
        boolean reload = needsReload;
        needsReload = false;
        return reload;
    }

    private void update() {
        Context context = AppHolder.getInstance().getApplication();
        if (context == null) {
            return;
        }
        // A running service is started again so its window follows; otherwise it is started when
        // the app leaves the front with lighting on and overlay permission granted.
        if (EqualizerEdgeService.isRunning() || (!appVisible && AppSettings.getInstance().isLightingEnabled()
                && OverlayPermissionUtils.canDrawOverlays(context))) {
            // Never stops the service; only setEnabled(false) does.
            EqualizerEdgeService.startEdgeService(context, null, null);
        }
    }
}
