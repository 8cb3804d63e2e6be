/*
 * Collects view ids from R under the same names, mostly rows of a settings screen, plus the
 * toolbar, the root layout and the VIP banner with its title, divider and action. Each constant
 * holds the same int as its R entry, so a view looked up through either name is the same view. The
 * battery, permission and VIP banner rows each have a divider id of their own, so the divider can
 * be found apart from its row.
 */
package res;

import app.equalizer.res.R;

public final class Ids {
    public static final int actionVip = R.id.actionVip;
    public static final int boostLevelValue = R.id.boostLevelValue;
    public static final int consentOptionsGroup = R.id.consentOptionsGroup;
    public static final int edgeColorPreview = R.id.edgeColorPreview;
    public static final int rootLayout = R.id.rootLayout;
    public static final int settingAutoStart = R.id.settingAutoStart;
    public static final int settingBass = R.id.settingBass;
    public static final int settingBattery = R.id.settingBattery;
    public static final int settingBatteryDivider = R.id.settingBatteryDivider;
    public static final int settingBoostLevel = R.id.settingBoostLevel;
    public static final int settingConsent = R.id.settingConsent;
    public static final int settingConsentOptions = R.id.settingConsentOptions;
    public static final int settingDordaVo = R.id.settingDordaVo;
    public static final int settingFaq = R.id.settingFaq;
    public static final int settingFeedback = R.id.settingFeedback;
    public static final int settingFloatingWindow = R.id.settingFloatingWindow;
    public static final int settingLanguage = R.id.settingLanguage;
    public static final int settingPermission = R.id.settingPermission;
    public static final int settingPermissionDivider = R.id.settingPermissionDivider;
    public static final int settingPrivacy = R.id.settingPrivacy;
    public static final int settingPurchase = R.id.settingPurchase;
    public static final int settingShare = R.id.settingShare;
    public static final int settingSubscriptions = R.id.settingSubscriptions;
    public static final int settingThemeColor = R.id.settingThemeColor;
    public static final int settingTips = R.id.settingTips;
    public static final int settingVirtualizer = R.id.settingVirtualizer;
    public static final int settingVolumeLimit = R.id.settingVolumeLimit;
    public static final int toolbar = R.id.toolbar;
    public static final int vipBanner = R.id.vipBanner;
    public static final int vipBannerDivider = R.id.vipBannerDivider;
    public static final int vipTitle = R.id.vipTitle;
}
