/*
 * Gives drawable ids from the shared R class short names: five numbered star images and two
 * backgrounds.
 */
package h3;

import app.equalizer.res.R;

public final class DrawableRes {
    public static final int STAR_1 = R.drawable.rate_star_1;
    public static final int STAR_2 = R.drawable.rate_star_2;
    public static final int STAR_3 = R.drawable.rate_star_3;
    public static final int STAR_4 = R.drawable.rate_star_4;
    public static final int STAR_5 = R.drawable.rate_star_5;
    /**
     * SELECTED takes the dark drawable, NORMAL the light one.
     */
    public static final int BG_SELECTED = R.drawable.native_close_bg_dark;
    public static final int BG_NORMAL = R.drawable.native_close_bg_light;
}
