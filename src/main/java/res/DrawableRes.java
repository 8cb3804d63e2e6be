/*
 * Exposes drawable ids for gift views, each the same int as its R entry: a default image, a
 * description icon, a dialog background and two tag backgrounds.
 */
package res;

import app.equalizer.res.R;

public final class DrawableRes {
    public static final int defaultImage = R.drawable.gift_default_image;
    public static final int descriptionIcon = R.drawable.gift_description_icon;
    public static final int gift_dialog_background = R.drawable.gift_dialog_background;
    public static final int gift_tag_primary = R.drawable.gift_tag_primary;
    public static final int gift_tag_secondary = R.drawable.gift_tag_secondary;
}
