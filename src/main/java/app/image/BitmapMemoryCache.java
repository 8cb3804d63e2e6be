/*
 * Keeps decoded bitmaps in a static map of soft references keyed by string, so the garbage
 * collector may reclaim them under memory pressure.
 */
package app.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BitmapMemoryCache {
    private static final Map cache = new HashMap();

    public static Bitmap get(String key) {
        SoftReference softReference = (SoftReference) cache.get(key);
        Bitmap bitmap = null;
        if (softReference != null) {
            Bitmap cached = (Bitmap) softReference.get();
            // A reclaimed or recycled bitmap drops its entry, so the caller gets null and loads
            // the image again.
            if (cached == null || cached.isRecycled()) {
                cache.remove(key);
            } else {
                bitmap = cached;
            }
        }
        return bitmap;
    }

    public static void put(String key, Bitmap bitmap) {
        synchronized (BitmapMemoryCache.class) {
            // A second put for the same key replaces the earlier reference.
            cache.put(key, new SoftReference(bitmap));
        }
    }
}
