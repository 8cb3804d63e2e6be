/*
 * Holds color resource ids as public static ints in an abstract class that cannot be instantiated
 * directly. Six entries are fixed numeric literals, and the rest are read from the generated
 * R.color table when the class initializes.
 */
package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class ColorIds {

  public static int color_7f060084 = 2131099780;
  public static int color_7f060085 = 2131099781;
  public static int color_7f060086 = 2131099782;
  public static int color_7f060087 = 2131099783;
  public static int color_7f06012e = 2131099950;
  public static int color_7f060130 = 2131099952;
  /**
   * These take their values from R.color at class load, so they follow whatever ids the resource
   * build assigns, while the literals above stay as written.
   */
  public static int DIALOG_TITLE_LIGHT = R.color.dialog_title_light;
  public static int DIALOG_TITLE_DARK = R.color.dialog_title_dark;
  public static int DIALOG_MESSAGE_LIGHT = R.color.dialog_message_light;
  public static int DIALOG_MESSAGE_DARK = R.color.dialog_message_dark;
  public static int TEXT_HIGHLIGHT = R.color.ad_text_highlight;
  public static int TEXT_PRIMARY = R.color.ad_text_primary;
  public static int TEXT_ACCENT = R.color.ad_text_accent;
  public static int TEXT_MUTED = R.color.ad_text_muted;
  public static int BUTTON_ACTIVE = R.color.ad_button_active;
  public static int BUTTON_INACTIVE = R.color.ad_button_inactive;
  public static int downloadButton = R.color.gift_download_button;
}
