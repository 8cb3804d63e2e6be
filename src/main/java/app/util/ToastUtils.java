/*
 * Shows toast messages from text or a string resource; the text form and the single-argument
 * resource form both use the short duration.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {

    public static void show(Context context, CharSequence text) {
        // makeText only builds the toast; show puts it on screen.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textId) {
        show(context, textId, Toast.LENGTH_SHORT);
    }

    /**
     * Any duration other than Toast.LENGTH_LONG shows as a short toast.
     */
    public static void show(Context context, int textId, int duration) {
        Toast.makeText(context, textId, duration).show();
    }
}
