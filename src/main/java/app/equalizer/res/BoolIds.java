package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class BoolIds {

  /**
   * Type byte 0x0d with entry 0 gives 0x7f0d0000, which is 2131558400; the next field is one
   * higher at entry 1.
   */
  public static int bool_7f0d0000 = 2131558400;
  public static int bool_7f0d0001 = 2131558401;
  public static int feedbackMenu = R.menu.feedback_menu;
}
