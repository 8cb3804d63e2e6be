/*
 * Shows a gift as a card with an optional poster image above its icon, title and description. The
 * views are inflated once. getView then runs bindImage on every call, so whether the poster shows
 * depends on the current landscape flag and on the poster bitmap. getView also reapplies landscape
 * to the description. The icon, name, description, details, button and a bound poster all open the
 * gift on tap.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import ads.ViewIds;
import app.equalizer.res.LayoutIds;

import app.image.ImageLoader;
import app.util.ViewUtils;
import manager.GiftManager;

/**
 * 礼包
 */
public class SquareGiftPage extends LazyInflateView implements View.OnClickListener {
    private SquareImageView imageView;
    private TextView descTextView;
    private final GiftEntity gift;

    public SquareGiftPage(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    /**
     * Returns true only when not in landscape, the gift has a poster key, isPosterEnabled() is
     * true, and the loaded bitmap has a positive width; otherwise the caller hides the poster.
     */
    private boolean bindImage(SquareImageView image, boolean landscape) {
        // Example: when landscape is true, this check fails straight away and the method returns
        // false, so getView hides the poster.
        if (!landscape && gift.getPosterPath() != null && gift.isPosterEnabled()) {
            Bitmap bitmap = ImageLoader.getBitmap(gift.getPosterPath());
            // A null bitmap, or one with zero width, counts as unavailable and falls through to
            // return false.
            if (bitmap!= null && bitmap.getWidth() > 0) {
                image.setImageBitmap(bitmap);
                image.setRatio(0.5f);
                image.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(boolean landscape) {
        View view = super.getView(landscape);
        // imageView is set during inflation inside super.getView, so it is available here on the
        // first call.
        if (!bindImage(imageView, landscape)) {
            // This only hides the poster and never sets it back to visible.
            imageView.setVisibility(View.GONE);
        }
        if (descTextView != null) {
            ViewUtils.setLandscapeState(descTextView, landscape);
        }
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, boolean landscape) {
        // The layout is inflated with no parent, and the poster is left unbound here because
        // getView binds it on each call.
        View view = inflater.inflate(LayoutIds.squareGiftPage, null);
        this.imageView = (SquareImageView) view.findViewById(ViewIds.giftPoster);
        ImageView logoImageView = (ImageView) view.findViewById(ViewIds.giftIcon);
        TextView nameTextView = (TextView) view.findViewById(ViewIds.giftName);
        this.descTextView = (TextView) view.findViewById(ViewIds.giftDescription);
        ImageLoader.display(logoImageView, gift.getIconPath());
        nameTextView.setText(gift.getTitle());
        descTextView.setText(gift.getDescription());
        // Several child views share this listener so that a tap on any part of the card opens the
        // gift.
        logoImageView.setOnClickListener(this);
        nameTextView.setOnClickListener(this);
        descTextView.setOnClickListener(this);
        view.findViewById(ViewIds.giftDetails).setOnClickListener(this);
        view.findViewById(ViewIds.giftButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGift(gift);
    }
}
