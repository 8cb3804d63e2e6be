/*
 * Exposes the dialog title and dialog text size dimension ids as constants.
 */
package res;

import app.equalizer.res.R;

public final class Dimens {
    public static final int dialogTitleSize = R.dimen.dialogTitleSize;
    public static final int dialogTextSize = R.dimen.dialogTextSize;
}
