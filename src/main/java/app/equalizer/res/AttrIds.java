package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class AttrIds {

  /**
   * Field value is an Android resource id laid out as 0xPPTTEEEE: package byte 0x7f, type byte
   * 0x01, entry 0x0032, so 0x7f010032 equals 2130772018.
   */
  public static int attr_7f010032 = 2130772018;
  public static int actionBarSize = R.attr.actionBarSize;
}
