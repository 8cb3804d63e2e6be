/*
 * Grid adapter for gift tiles. Rows are recycled through a ViewHolder stored in each row's tag,
 * and the badge comes from a pair of flags that TextFormatter computes per gift. A tap hides the
 * badge and hands the gift to GiftManager.openGift, with no counting, logging or store intent done
 * here.
 */
package prinolia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.lb.library.CollectionUtils;

import app.image.ImageLoader;

import support.TextFormatter;

import res.DrawableRes;
import app.equalizer.res.LayoutIds;
import res.ViewIds;

import manager.GiftManager;

import java.util.List;

public class GiftSimpleAdapter extends BaseAdapter {
    private Activity activity;
    private List gifts;

    public GiftSimpleAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        // Valid only after setGifts has supplied a list.
        return (GiftEntity) gifts.get(position);
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list stays null until setGifts runs; the count comes from CollectionUtils over that
        // field.
        return CollectionUtils.size(gifts);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // New rows get a holder stored as their tag; recycled rows reuse it, so views are
            // looked up once per row.
            View rootView = activity.getLayoutInflater().inflate(LayoutIds.item_gift_wall, null);
            vh = new ViewHolder(rootView);
            rootView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.bind(getItem(position), position);
        return vh.itemView;
    }

    public class ViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView iconView;
        public TextView nameView;
        public ImageView tagView;
        public GiftEntity gift;
        public int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            iconView = itemView.findViewById(ViewIds.gift_item_icon);
            nameView = itemView.findViewById(ViewIds.gift_item_name);
            tagView = itemView.findViewById(ViewIds.gift_item_tag);
            itemView.setOnClickListener(this);
        }

        public void bind(GiftEntity gift, int position) {
            this.gift = gift;
            this.position = position;
            nameView.setText(gift.getTitle());
            // The first flag wins over the second: {true, true} shows the primary badge, {false,
            // true} the secondary, {false, false} hides the badge.
            boolean[] tagStates = TextFormatter.getTagStates(gift);
            if (tagStates[0]) {
                tagView.setImageResource(DrawableRes.gift_tag_primary);
                tagView.setVisibility(View.VISIBLE);
            } else if (tagStates[1]) {
                tagView.setImageResource(DrawableRes.gift_tag_secondary);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            ImageLoader.display(iconView, gift.getIconPath());
        }

        @Override
        public void onClick(View v) {
            // The badge stays hidden only until the row is next bound, when bind sets its
            // visibility from the flags again.
            tagView.setVisibility(View.GONE);
            GiftManager.getInstance().openGift(gift);
        }
    }
}
