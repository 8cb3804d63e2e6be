/*
 * Shows one gift entry from the app wall. It binds the gift's icon, title and description into an
 * inflated layout, and a tap anywhere on the page opens the gift through GiftManager.
 */
package app.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import ads.ViewIds;
import app.equalizer.res.LayoutIds;

import app.image.ImageLoader;
import manager.GiftManager;

/**
 * 礼包
 */
public class GiftItemPage extends LazyInflateView implements View.OnClickListener {
    private final GiftEntity gift;

    public GiftItemPage(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, boolean landscape) {
        View view = inflater.inflate(LayoutIds.giftItemPage, null);
        ImageView image = (ImageView) view.findViewById(ViewIds.itemIcon);
        TextView nameTextView = (TextView) view.findViewById(ViewIds.itemName);
        TextView descTextView = (TextView) view.findViewById(ViewIds.itemDescription);
        // The icon is loaded from the gift's icon path by ImageLoader, while the texts are set
        // directly from the entity.
        ImageLoader.display(image, gift.getIconPath());
        nameTextView.setText(gift.getTitle());
        descTextView.setText(gift.getDescription());
        // The listener is set on the root view, so a tap anywhere on the page reaches onClick.
        view.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGift(gift);
    }
}
