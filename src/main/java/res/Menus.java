/*
 * Exposes the settings menu resource id as a constant.
 */
package res;

import app.equalizer.res.R;

public final class Menus {
    public static final int settings = R.menu.settings;
}
