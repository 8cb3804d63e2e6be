/*
 * Collects view ids from the shared R class as constants with short names, grouped by the rate_
 * and native_ layouts they come from.
 */
package h3;

import app.equalizer.res.R;

public final class ViewIds {
    /**
     * Ids of the rating layout: stars, their groups and the submit and later buttons.
     */
    public static final int STAR_ICON = R.id.rate_star_icon;
    public static final int STAR_GROUP = R.id.rate_star_group;
    public static final int RATING_GROUP = R.id.rate_rating_group;
    public static final int SUBMIT_BUTTON = R.id.rate_submit;
    public static final int LATER_BUTTON = R.id.rate_later;
    public static final int RATING_ROOT = R.id.rate_root;
    /**
     * The gift ids come from the rate_ layout too.
     */
    public static final int GIFT_STUB = R.id.rate_gift_stub;
    public static final int GIFT_IMAGE = R.id.rate_gift_image;
    public static final int GIFT_TITLE = R.id.rate_gift_title;
    public static final int GIFT_DESC = R.id.rate_gift_desc;
    public static final int GIFT_BUTTON = R.id.rate_gift_button;
    public static final int SEGMENT_START = R.id.rate_segment_start;
    public static final int TAG_LABEL = R.id.rate_tag_label;
    public static final int SKIP_LABEL = R.id.rate_skip_label;
    public static final int PANEL_CARD = R.id.rate_panel_card;
    /**
     * PANEL alone maps to an ad_dialog id, among the rate_ ids.
     */
    public static final int PANEL = R.id.ad_dialog_panel;
    public static final int STAR_INDEX = R.id.rate_star_index;
    /**
     * Ids of the native dialog: its container, close button and overlay.
     */
    public static final int AD_CONTAINER = R.id.native_dialog_container;
    public static final int CLOSE_BUTTON = R.id.native_dialog_close;
    public static final int OVERLAY = R.id.native_dialog_overlay;
    /**
     * Ids inside the native ad view, ending with two card ids.
     */
    public static final int AD_BODY = R.id.native_ad_body;
    public static final int AD_CAPTION = R.id.native_ad_caption;
    public static final int AD_TEXT = R.id.native_ad_text;
    public static final int AD_HEADER = R.id.native_ad_header;
    public static final int AD_LINK = R.id.native_ad_link;
    public static final int AD_ICON_BG = R.id.native_ad_icon_bg;
    public static final int AD_BUTTON = R.id.native_ad_button;
    public static final int AD_CARD = R.id.native_ad_card;
    public static final int AD_CARD_ALT = R.id.native_ad_card_alt;
}
