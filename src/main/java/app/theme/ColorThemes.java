/*
 * Supplies the selectable theme colors and persists the chosen theme. getThemes builds one
 * BaseColorTheme per palette color, indexOfColor maps a stored color back to its palette position,
 * and loadTheme and saveTheme round-trip the theme as a small JSON object in a private
 * SharedPreferences file. The value passed to setIndex is a color taken from a palette, not a
 * position, and saveTheme writes that same number under "themeColor".
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.lb.library.AppHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ColorThemes {
    /**
     * Sixteen colors in palette order; position 0 is also the default theme's color.
     */
    public static final int[] LIGHT_COLORS = {-14704012, -13642295, -13704563, -13771443, -9839311, -5776844, -3560704, -216007,
            -292040, -371668, -1033123, -1630497, -4181766, -8298758, -11751430, -13644559};
    public static final int[] DARK_COLORS = {-14704012, -13642295, -13704563, -13771443, -9839311, -5776844, -3560704, -216007,
            -292040, -371668, -1033123, -1630497, -4181766, -8298758, -11751430, -13644559};

    /**
     * Used when nothing is stored or the stored JSON cannot be read; the dark flag keeps the
     * BaseColorTheme default.
     */
    private static BaseColorTheme createDefaultTheme() {
        final BaseColorTheme theme = new BaseColorTheme();
        theme.setIndex(LIGHT_COLORS[0]);
        return theme;
    }

    private static SharedPreferences getPreferences() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("color_theme", Context.MODE_PRIVATE);
    }

    /**
     * Returns the first matching position, or 0 when the color is absent, so an unknown color maps
     * to the first entry.
     */
    public static int indexOfColor(int color, boolean dark) {
        final int[] colors = dark ? DARK_COLORS : LIGHT_COLORS;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return 0;
    }

    static BaseColorTheme loadTheme() {
        // A null string means no theme was ever saved, which goes straight to the default.
        final String themeStr = getPreferences().getString("preference_color_theme", null);
        if (themeStr != null) {
            try {
                final JSONObject object = new JSONObject(themeStr);
                final BaseColorTheme theme = new BaseColorTheme();
                // getInt throws JSONException when "themeColor" is missing, so such a record also
                // falls back to the default.
                theme.setIndex(object.getInt("themeColor"));
                if (object.has("dark")) {
                    theme.setDark(object.getBoolean("dark"));
                }
                return theme;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ColorThemes.createDefaultTheme();
    }

    public static List getThemes(boolean dark) {
        final int[] colors = dark ? DARK_COLORS : LIGHT_COLORS;
        List list = new ArrayList(colors.length);
        for (int color : colors) {
            BaseColorTheme baseColorTheme = new BaseColorTheme();
            baseColorTheme.setDark(dark);
            baseColorTheme.setIndex(color);
            list.add(baseColorTheme);
        }
        return list;
    }

    static void saveTheme(final BaseColorTheme theme) {
        // A null theme leaves the stored value unchanged.
        if (theme != null) {
            try {
                final JSONObject object = new JSONObject();
                object.put("themeColor", theme.getIndex());
                object.put("dark", theme.isDark());
                // apply() writes asynchronously, so this returns before the value reaches disk.
                getPreferences().edit().putString("preference_color_theme", object.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
