/*
 * Produces default names for new edge entries by numbering past the highest existing one, and
 * tells whether the current thread is the main thread.
 */
package app.equalizer.util;

import android.os.Looper;

import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.AppHolder;

import java.util.List;

import app.equalizer.res.StringIds;
import app.util.NumberParser;

public abstract class EdgeNameUtils {
    public static String getDefaultEdgeName() {
        return AppHolder.getInstance().getContext().getResources().getString(StringIds.defaultEdgeName);
    }

    /**
     * Only names whose first space-separated word equals the default name, and whose second word
     * parses above the running maximum, are counted; the -1 fallback stays below the starting 0.
     * With a default of "Edge" and names "Edge 1", "Edge 3" and "Custom", the result is "Edge 4";
     * a null or empty list gives "Edge 1".
     */
    public static String nextEdgeName(List<EdgeEntity> list) {
        int maxIndex;
        String defaultEdgeName = getDefaultEdgeName();
        int index = 0;
        if (list != null) {
            maxIndex = 0;
            for (EdgeEntity edgeEntity : list) {
                String[] split = edgeEntity.getName().split(" ");
                if (split.length > 1 && defaultEdgeName.equals(split[0]) && (index = NumberParser.parseInt(split[1], -1)) > maxIndex) {
                    maxIndex = index;
                }
            }
        } else {
            maxIndex = 0;
        }
        return defaultEdgeName + " " + (maxIndex + 1);
    }

    public static boolean isMainThread() {
        // Compares threads rather than calling myLooper, so it also works on threads that never
        // prepared a Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
