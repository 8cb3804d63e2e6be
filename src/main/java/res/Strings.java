/*
 * Gathers string resource ids under shorter names: settings labels, permission prompt texts, the
 * boost level format and the VIP title. Each constant equals its R entry, so either name resolves
 * the same text.
 */
package res;

import app.equalizer.res.R;

public final class Strings {
    public static final int boostLevelFormat = R.string.boostLevelFormat;
    public static final int cancel = R.string.cancel;
    public static final int floatingPermissionMessage = R.string.floatingPermissionMessage;
    public static final int followSystem = R.string.followSystem;
    public static final int grant = R.string.grant;
    public static final int openSettingsFailed = R.string.openSettingsFailed;
    public static final int permissionMessage = R.string.permissionMessage;
    public static final int permissionTitle = R.string.permissionTitle;
    public static final int privacyPolicy = R.string.privacyPolicy;
    public static final int settings = R.string.settings;
    public static final int vipTitle = R.string.vipTitle;
    public static final int volumeLimit = R.string.volumeLimit;
}
