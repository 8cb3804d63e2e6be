package shape;

import org.json.JSONException;
import org.json.JSONObject;

import app.equalizer.util.AppSettings;

/**
 * Keeps one EdgeShape per shape index as JSON in AppSettings, and which one is in use. The run mode
 * is one value for every shape, kept under "key_edge_run_mode", which DordaVoView reads.
 */
public class ShapeStore {
    private static final String KEY_SHAPES = "key_edge_shapes";
    private static final String KEY_INDEX = "key_edge_shape_index";
    private static final String KEY_RUN_MODE = "key_edge_run_mode";

    public static EdgeShape createDefault() {
        return createDefault(0);
    }

    /**
     * Every field of a fresh shape. get starts from these, so values missing from the saved entry
     * stay at these defaults.
     */
    private static EdgeShape createDefault(int index) {
        EdgeShape shape = new EdgeShape();
        shape.shapeIndex = index;
        shape.thickness = 0.3f;
        shape.alpha = 0.8f;
        shape.blur = 0.2f;
        shape.cornerTop = 0.5f;
        shape.cornerBottom = 0.5f;
        shape.cutoutWidth = 0.5f;
        shape.cutoutHeight = 0.5f;
        shape.cutoutX = 0.5f;
        shape.cutoutY = 0.3f;
        return shape;
    }

    /**
     * The saved shape of this index, or its default.
     */
    public static EdgeShape get(int index) {
        EdgeShape shape = createDefault(index);
        try {
            // Shapes are keyed by the decimal index, e.g. "2" for a drop. An index with nothing
            // saved keeps the defaults.
            JSONObject object = loadAll().optJSONObject(String.valueOf(index));
            if (object != null) {
                // If the entry lacks a key, getDouble throws there. The fields read before that
                // key keep their saved values, and the rest keep the defaults.
                shape.thickness = (float) object.getDouble("thickness");
                shape.alpha = (float) object.getDouble("alpha");
                shape.blur = (float) object.getDouble("blur");
                shape.cornerTop = (float) object.getDouble("cornerTop");
                shape.cornerBottom = (float) object.getDouble("cornerBottom");
                shape.cutoutWidth = (float) object.getDouble("cutoutWidth");
                shape.cutoutHeight = (float) object.getDouble("cutoutHeight");
                shape.cutoutX = (float) object.getDouble("cutoutX");
                shape.cutoutY = (float) object.getDouble("cutoutY");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is read outside the try, so the run mode is set even when the JSON could not be
        // read.
        shape.runMode = AppSettings.getInstance().getInt(KEY_RUN_MODE, 0);
        return shape;
    }

    /**
     * The shape in use: the one saved last.
     */
    public static EdgeShape loadShape() {
        // With nothing saved this is index 0, the rounded screen.
        return get(AppSettings.getInstance().getInt(KEY_INDEX, 0));
    }

    /**
     * Saves the shape under its index and makes it the one in use.
     */
    public static void save(EdgeShape shape) {
        try {
            // The whole map is read, changed and written back, so shapes saved under other indexes
            // are kept. The index and run mode are not part of the entry.
            JSONObject all = loadAll();
            all.put(String.valueOf(shape.shapeIndex), new JSONObject()
                    .put("thickness", shape.thickness).put("alpha", shape.alpha).put("blur", shape.blur)
                    .put("cornerTop", shape.cornerTop).put("cornerBottom", shape.cornerBottom)
                    .put("cutoutWidth", shape.cutoutWidth).put("cutoutHeight", shape.cutoutHeight)
                    .put("cutoutX", shape.cutoutX).put("cutoutY", shape.cutoutY));
            AppSettings.getInstance().putString(KEY_SHAPES, all.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The index and run mode are written even if the JSON write failed.
        AppSettings.getInstance().putInt(KEY_INDEX, shape.shapeIndex);
        AppSettings.getInstance().putInt(KEY_RUN_MODE, shape.runMode);
    }

    /**
     * Forgets every saved shape and puts run mode, speeds, rotation and auto alpha back to their
     * defaults.
     */
    public static void reset() {
        AppSettings settings = AppSettings.getInstance();
        // This stores an empty object rather than removing the key, so loadAll still parses it and
        // every get falls back to defaults.
        settings.putString(KEY_SHAPES, "{}");
        settings.putInt(KEY_INDEX, 0);
        settings.putInt(KEY_RUN_MODE, 0);
        settings.setDegreesSpeed(0.34f);
        settings.setRunSpeed(0.3f);
        settings.setRotateOrientation(true);
        settings.setAutoAlpha(false);
    }

    /**
     * The map is parsed afresh on each call. A stored string that is not a JSON object throws,
     * which get and save catch.
     */
    private static JSONObject loadAll() throws JSONException {
        return new JSONObject(AppSettings.getInstance().getString(KEY_SHAPES, "{}"));
    }
}
