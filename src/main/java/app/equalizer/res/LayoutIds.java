package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class LayoutIds {

  /**
   * Here type byte 0x03 and entry 0 give 0x7f030000, which is 2130903040; the value must match the
   * packaged resource table or lookups fail.
   */
  public static int layout_7f030000 = 2130903040;
  public static final int listDialog = R.layout.list_dialog;
  public static final int listItem = R.layout.dialog_list_item;
  public static final int messageDialog = R.layout.message_dialog;
}
