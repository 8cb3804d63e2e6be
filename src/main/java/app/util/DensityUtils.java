/*
 * Converts dp and sp sizes to whole pixels using the display metrics of the context's resources.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

public abstract class DensityUtils {

    /**
     * Rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The sp conversion also applies the user's font scale, so the result can grow with the system
     * text size.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
