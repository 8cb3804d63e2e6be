/*
 * Collects layout resource ids in static fields of an abstract class. One is a fixed numeric
 * literal, and the rest copy R.layout values during static initialization, in declaration order.
 * The fields are public and non-final, so any class may reassign them, and reads see the current
 * value rather than one inlined at compile time.
 */
package app.equalizer.res;

// Android resource ids; each field is named after its hex id.
public abstract class LayoutIds {

  /**
   * This is a hard-coded id, unlike the fields below it, and it keeps this number even if the
   * resource table is regenerated.
   */
  public static int layout_7f030000 = 2130903040;
  public static int listDialog = R.layout.list_dialog;
  public static int listItem = R.layout.dialog_list_item;
  public static int messageDialog = R.layout.message_dialog;
  public static int RATING_DIALOG = R.layout.rating_dialog;
  public static int RATING_DIALOG_LANDSCAPE = R.layout.rating_dialog_landscape;
  public static int NATIVE_AD_DIALOG = R.layout.native_ad_dialog;
  public static int activityFullNativeAd = R.layout.activity_full_native_ad;
  public static int activityGift = R.layout.activity_gift;
  public static int activityGiftLand = R.layout.activity_gift_land;
  public static int activityGiftPoster = R.layout.activity_gift_poster;
  public static int activityGiftPosterLand = R.layout.activity_gift_poster_land;
  public static int dialogGift = R.layout.dialog_gift;
  public static int dialogGiftPoster = R.layout.dialog_gift_poster;
  public static int exitAdPage = R.layout.exit_ad_page;
  public static int exitNativeAd = R.layout.exit_native_ad;
  public static int fragment_gift_wall = R.layout.fragment_gift_wall;
  public static int giftItemPage = R.layout.gift_item_page;
  public static int giftPromoPage = R.layout.gift_promo_page;
  public static int item_gift_wall = R.layout.item_gift_wall;
  public static int squareGiftPage = R.layout.square_gift_page;
  public static int edge_layout_panel = R.layout.edge_layout_panel;
  public static int edge_item_add = R.layout.edge_item_add;
  public static int edge_item_edge = R.layout.edge_item_edge;
}
