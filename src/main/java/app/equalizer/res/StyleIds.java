/*
 * Holds style resource ids and a set of layout ids as public static ints of an abstract class. The
 * first block is fixed numeric literals, and the rest are copied from R.style and R.layout when
 * the class is initialized. None of the fields is final, so none is a compile-time constant. They
 * cannot serve as switch case labels, and a caller that assigns one changes the value every other
 * reader sees.
 */
package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class StyleIds {

  /**
   * These values are fixed in source, so if the resource build renumbers its styles, these entries
   * keep their numbers while the R-based fields below move with it.
   */
  public static int style_7f0c0082 = 2131492994;
  public static int style_7f0c0083 = 2131492995;
  public static int style_7f0c0084 = 2131492996;
  public static int style_7f0c0085 = 2131492997;
  public static int style_7f0c0086 = 2131492998;
  public static int style_7f0c008a = 2131493002;
  public static int style_7f0c008b = 2131493003;
  public static int style_7f0c008c = 2131493004;
  public static int style_7f0c008d = 2131493005;
  public static int style_7f0c008f = 2131493007;
  public static int style_7f0c0090 = 2131493008;
  public static int style_7f0c0094 = 2131493012;
  public static int style_7f0c0099 = 2131493017;
  public static int style_7f0c009a = 2131493018;
  public static int style_7f0c009b = 2131493019;
  public static int style_7f0c009c = 2131493020;
  public static int style_7f0c009d = 2131493021;
  public static int style_7f0c009e = 2131493022;
  public static int style_7f0c009f = 2131493023;
  public static int style_7f0c00a0 = 2131493024;
  public static int style_7f0c00a1 = 2131493025;
  public static int style_7f0c00a3 = 2131493027;
  public static int style_7f0c00a5 = 2131493029;
  public static int style_7f0c00a6 = 2131493030;
  public static int style_7f0c00a7 = 2131493031;
  public static int style_7f0c00a8 = 2131493032;
  /**
   * From here the literals alternate between a lower and a higher range. No initializer reads
   * another field, so this declaration order does not affect any value.
   */
  public static int style_7f0c001d = 2131492893;
  public static int style_7f0c00a9 = 2131493033;
  public static int style_7f0c001e = 2131492894;
  public static int style_7f0c00d6 = 2131493078;
  public static int style_7f0c001f = 2131492895;
  public static int style_7f0c00d7 = 2131493079;
  public static int style_7f0c0020 = 2131492896;
  public static int style_7f0c00d8 = 2131493080;
  public static int style_7f0c0021 = 2131492897;
  public static int style_7f0c00d9 = 2131493081;
  public static int style_7f0c0022 = 2131492898;
  public static int style_7f0c00da = 2131493082;
  public static int style_7f0c002b = 2131492907;
  public static int style_7f0c00db = 2131493083;
  public static int style_7f0c002d = 2131492909;
  public static int style_7f0c00dd = 2131493085;
  public static int style_7f0c002e = 2131492910;
  public static int style_7f0c00de = 2131493086;
  public static int style_7f0c002f = 2131492911;
  public static int style_7f0c00f3 = 2131493107;
  public static int style_7f0c0031 = 2131492913;
  public static int style_7f0c0050 = 2131492944;
  public static int style_7f0c0051 = 2131492945;
  public static int style_7f0c0067 = 2131492967;
  public static int style_7f0c0068 = 2131492968;
  public static int style_7f0c0069 = 2131492969;
  public static int style_7f0c006a = 2131492970;
  public static int style_7f0c006c = 2131492972;
  public static int style_7f0c006f = 2131492975;
  public static int style_7f0c0073 = 2131492979;
  public static int style_7f0c0074 = 2131492980;
  public static int style_7f0c0075 = 2131492981;
  public static int style_7f0c0076 = 2131492982;
  public static int style_7f0c0077 = 2131492983;
  public static int style_7f0c0078 = 2131492984;
  public static int style_7f0c0081 = 2131492993;
  /**
   * The two dialog styles are looked up by name through R.style, so their ids come from the
   * generated resource class rather than from a literal.
   */
  public static int listDialogStyle = R.style.listDialogStyle;
  public static int messageDialogStyle = R.style.messageDialogStyle;
  /**
   * From here to the end, every entry reads R.layout rather than R.style, so these fields carry
   * layout ids alongside the style ids above.
   */
  public static int activityFaq = R.layout.activity_faq;
  public static int settings_item = R.layout.settings_item;
  public static int uri_item = R.layout.uri_item;
  public static int activityFeedback = R.layout.activity_feedback;
  public static int activityBatteryOptimization = R.layout.activity_battery_optimization;
  public static int activityBillingPurchase = R.layout.activity_billing_purchase;
  public static int j = R.layout.activity_subscription_manager;
  public static int activity_select_language = R.layout.activity_select_language;
  public static int item_select_language = R.layout.item_select_language;
  /**
   * Each of these dialog and item fields gets its R.layout value once, at class initialization,
   * and keeps it unless some code assigns a new one.
   */
  public static int dialog_max_volume = R.layout.dialog_max_volume;
  public static int dialog_booster_warning = R.layout.dialog_booster_warning;
  public static int dialog_theme_color = R.layout.dialog_theme_color;
  public static int item_theme_color = R.layout.item_theme_color;
  public static int preferenceItem = R.layout.preference_item;
  public static int run_mode_item_view = R.layout.run_mode_item_view;
  public static int shape_select_item_view = R.layout.shape_select_item_view;
  public static int shape_tune_item_view = R.layout.shape_tune_item_view;
  /**
   * The first read of any non-constant field here triggers initialization of the whole class. That
   * evaluates every initializer in this file in declaration order before the value is returned.
   */
  public static int floatWindow = R.layout.float_window;
  public static int dialog_booster_level = R.layout.dialog_booster_level;
  public static int layout_edge_toolbar_actions = R.layout.layout_edge_toolbar_actions;
  public static int activity_edge_lighting = R.layout.activity_edge_lighting;
  public static int borderStyleItem = R.layout.border_style_item;
  public static int runModeItem = R.layout.run_mode_item;
}
