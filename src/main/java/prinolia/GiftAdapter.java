/*
 * Feeds gift entries into a grid as tiles with a name, an icon and an optional tag badge. getView
 * reuses recycled rows through the ViewHolder stored in each row's tag. A tap hides the badge,
 * counts and logs the click, queues a background fetch for that gift and tries to open its store
 * page, showing a toast when that fails.
 */
package prinolia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.appwall.GiftEntity;

import app.appwall.AppWallLog;
import app.image.ImageLoader;
import app.util.StoreUtil;

import helper.TextFormatter;

import res.DrawableRes;
import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import callback.GiftTaskCallback;

import repository.GiftRepository;
import thread.ThreadExecutors;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Activity activity;
    private List gifts;

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        // Needs setGifts to have run; while the list is null, getCount reports 0, so no item is
        // requested.
        return (GiftEntity) gifts.get(position);
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // A new row gets a holder stored as its tag; recycled rows reuse that holder, so each
            // row is inflated and looked up only once.
            View rootView = activity.getLayoutInflater().inflate(LayoutIds.item_gift_wall, null);
            vh = new ViewHolder(rootView);
            rootView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.bind(getItem(position), position);
        return vh.itemView;
    }

    /**
     * Inner rather than static, so click handling can reach the adapter's activity.
     */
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
            // Indices up to 2 get the primary badge and higher ones the secondary, e.g. index 2 is
            // primary and index 3 secondary; TextFormatter then decides whether the badge is
            // shown.
            tagView.setImageResource(gift.getIndex() <= 2 ? DrawableRes.gift_tag_primary : DrawableRes.gift_tag_secondary);
            tagView.setVisibility(TextFormatter.shouldShowTag(gift) ? View.VISIBLE : View.GONE);
            ImageLoader.display(iconView, gift.getIconUrl());
        }

        @Override
        public void onClick(View v) {
            tagView.setVisibility(View.GONE);
            // Incremented before the fetch is queued, so the task's entity already carries the new
            // count.
            gift.setClickCount(gift.getClickCount() + 1);
            AppWallLog.logGiftEvent(activity, gift.getTitle(), gift.getIndex());
            // The clicked gift is kept, since the holder may be rebound before the task runs.
            final GiftEntity clicked = gift;
            ThreadExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftRepository.getInstance().fetchGift(clicked, new GiftTaskCallback());
                }
            });
            String url = gift.getMarketUrl();
            // The toast appears only when startStoreIntent returns false.
            if (!StoreUtil.startStoreIntent(activity, url)) {
                Toast.makeText(activity, StringRes.gift_open_store_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
