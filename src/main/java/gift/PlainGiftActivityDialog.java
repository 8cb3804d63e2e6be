/*
 * Plain gift activity dialog with no poster: it picks a portrait or landscape layout, fills the
 * icon, title and formatted description from the entity, and routes every view's clicks to the
 * base class handler.
 */
package gift;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.image.ImageLoader;
import app.equalizer.res.LayoutIds;
import res.ViewIds;
import support.TextFormatter;

public class PlainGiftActivityDialog extends GiftActivityDialog {

    public PlainGiftActivityDialog(Activity activity, GiftEntity entity, boolean landscape) {
        super(activity, entity, landscape);
    }

    public int getLayoutId() {
        return this.landscape ? LayoutIds.activityGiftLand : LayoutIds.activityGift;
    }

    public void bindViews() {
        ImageView ivIcon = this.activity.findViewById(ViewIds.dialogIcon);
        TextView tvTitle = this.activity.findViewById(ViewIds.dialogTitle);
        TextView tvContent = this.activity.findViewById(ViewIds.dialogDescription);
        tvTitle.setText(this.entity.getTitle());
        tvContent.setText(TextFormatter.format(this.activity, this.entity.getDescription()));
        ImageLoader.display(ivIcon, this.entity.getIconPath());
        // All six views share one listener. The base class treats the close id separately and
        // makes any other view open the gift.
        ivIcon.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        this.activity.findViewById(ViewIds.giftPanel).setOnClickListener(this);
        this.activity.findViewById(ViewIds.dialogClose).setOnClickListener(this);
        this.activity.findViewById(ViewIds.dialogAction).setOnClickListener(this);
    }
}
