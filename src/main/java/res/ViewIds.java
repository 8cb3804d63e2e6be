/*
 * Aliases view ids from R for gift dialogs, a gift panel, a gift wall with its titles, grids,
 * loading and empty states, and gift items, plus a recycler view and edge list controls. Some
 * names differ from their R entries, such as dialogIcon for gift_dialog_icon, while others keep
 * R's snake case; the int is the same either way.
 */
package res;

import app.equalizer.res.R;

public final class ViewIds {
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int dialogIcon = R.id.gift_dialog_icon;
    public static final int dialogTitle = R.id.gift_dialog_title;
    public static final int dialogDescription = R.id.gift_dialog_description;
    public static final int giftPanel = R.id.gift_panel;
    public static final int dialogClose = R.id.gift_dialog_close;
    public static final int dialogAction = R.id.gift_dialog_action;
    public static final int dialogPoster = R.id.gift_dialog_poster;
    public static final int giftIcon = R.id.gift_icon;
    public static final int giftTitle = R.id.gift_title;
    public static final int giftDescription = R.id.gift_description;
    public static final int giftDownload = R.id.gift_download;
    public static final int giftClose = R.id.gift_close;
    public static final int giftPoster = R.id.gift_poster;
    public static final int gift_wall_content = R.id.gift_wall_content;
    public static final int gift_wall_first_title = R.id.gift_wall_first_title;
    public static final int gift_wall_second_title = R.id.gift_wall_second_title;
    public static final int gift_wall_loading = R.id.gift_wall_loading;
    public static final int gift_wall_empty = R.id.gift_wall_empty;
    public static final int gift_wall_first_grid = R.id.gift_wall_first_grid;
    public static final int gift_wall_second_grid = R.id.gift_wall_second_grid;
    public static final int gift_item_icon = R.id.gift_item_icon;
    public static final int gift_item_name = R.id.gift_item_name;
    public static final int gift_item_tag = R.id.gift_item_tag;
    public static final int imageUrlTag = R.id.image_url_tag;
    public static final int recycler_view = R.id.recycler_view;
    public static final int edge_id = R.id.edge_id;
    public static final int edge_delete = R.id.edge_delete;
    public static final int add_click = R.id.add_click;
}
