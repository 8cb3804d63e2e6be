/*
 * Gathers the ids of the back arrow, tips icon, volume limit icon and list item background under
 * shorter names.
 */
package res;

import app.equalizer.res.R;

public final class Drawables {
    public static final int icBack = R.drawable.back_arrow;
    public static final int icTips = R.drawable.ic_tips;
    public static final int icVolumeLimit = R.drawable.ic_volume_limit;
    public static final int listItemBackground = R.drawable.list_item_background;
}
