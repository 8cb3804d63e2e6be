package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class ColorIds {

  /**
   * Type byte 0x06 with entry 0x84 (132) gives 2131099648 + 132 = 2131099780; neighbouring fields
   * differ by exactly their entry offsets.
   */
  public static int color_7f060084 = 2131099780;
  public static int color_7f060085 = 2131099781;
  public static int color_7f060086 = 2131099782;
  public static int color_7f060087 = 2131099783;
  public static int color_7f06012e = 2131099950;
  public static int color_7f060130 = 2131099952;
  public static final int DIALOG_TITLE_LIGHT = R.color.dialog_title_light;
  public static final int DIALOG_TITLE_DARK = R.color.dialog_title_dark;
  public static final int DIALOG_MESSAGE_LIGHT = R.color.dialog_message_light;
  public static final int DIALOG_MESSAGE_DARK = R.color.dialog_message_dark;
}
