/*
 * Names three layout ids as constants: the welcome screen, the settings screen and a dialog list
 * item.
 */
package res;

import app.equalizer.res.R;

public final class Layouts {
    public static final int activityWelcome = R.layout.activity_welcome;
    public static final int dialogListItem = R.layout.dialog_list_item;
    public static final int activitySettings = R.layout.activity_settings;
}
