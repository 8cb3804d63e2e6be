/*
 * Wraps one SharedPreferences file, opened in private mode through the context that AppHolder
 * returns, with typed reads and typed writes. Each read falls back to the caller's default when
 * the key is absent. Each put opens its own editor and calls apply, so one key is committed per
 * call. The new value is seen by later reads at once, while the disk write runs in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;

/**
 * A named private SharedPreferences file; every write is applied at once (asynchronously).
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(String name) {
        // The file is looked up by name, so every store made with the same name reads and writes
        // the same file.
        preferences = AppHolder.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A key stored earlier as another type makes the matching get throw ClassCastException rather
     * than return the default.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
