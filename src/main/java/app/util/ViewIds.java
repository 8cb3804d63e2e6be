/*
 * Re-exports view ids as int constants in app.util, each field holding the R.id value of the same
 * name, so callers can reference them through this class.
 */
package app.util;

import app.equalizer.res.R;

// View ids read by app.dialog3's ListDialog and MessageDialog.
public abstract class ViewIds {
    public static final int title = R.id.title;
    public static final int list = R.id.list;
    public static final int message = R.id.message;
    public static final int customPanel = R.id.customPanel;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int buttonNegative = R.id.buttonNegative;
    public static final int buttonNeutral = R.id.buttonNeutral;
    public static final int buttonPositive = R.id.buttonPositive;
    public static final int icon = R.id.icon;
    public static final int secondIcon = R.id.secondIcon;
    public static final int text = R.id.text;
}
