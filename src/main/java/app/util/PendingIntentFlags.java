package app.util;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

public abstract class PendingIntentFlags {

    /**
     * One process-wide map, guarded by its own lock. An entry stays until it is removed, and a
     * second put under the same name replaces it.
     */
    private static final Map<String, Object> namedObjects = new HashMap<>();

    /**
     * UPDATE_CURRENT, plus IMMUTABLE, which API 31 and later require.
     */
    public static int getFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Objects handed between screens by name; with remove the entry is taken out. Null when
     * nothing is held under the name.
     */
    public static Object getNamedObject(String name, boolean remove) {
        synchronized (namedObjects) {
            return remove ? namedObjects.remove(name) : namedObjects.get(name);
        }
    }

    public static void putNamedObject(String name, Object object) {
        synchronized (namedObjects) {
            // Storing null cannot be told apart from having no entry when it is read back.
            namedObjects.put(name, object);
        }
    }
}
