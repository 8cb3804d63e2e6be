package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class DimenIds {

  /**
   * Type byte 0x07 with entry 0x88 (136) gives 2131165184 + 136 = 2131165320; the hex suffix of
   * each name must stay equal to its value.
   */
  public static int dimen_7f070088 = 2131165320;
  public static int dimen_7f0700b9 = 2131165369;
  public static int dimen_7f0700bc = 2131165372;
  public static int dimen_7f070872 = 2131167346;
}
