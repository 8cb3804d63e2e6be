package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Static helpers only; abstract keeps it from being instantiated directly.
 */
public abstract class DrawableUtils {

    /**
     * Loads vector drawables on every API level; a fresh, tintable instance each call is not
     * guaranteed, so callers that tint should mutate.
     */
    public static Drawable getDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }
}
