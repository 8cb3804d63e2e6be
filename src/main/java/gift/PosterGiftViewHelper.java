/*
 * Dialog gift view with a poster. Portrait builds a poster layout whose image keeps the bitmap's
 * aspect ratio, while landscape is delegated to an inner plain helper. Each orientation's view is
 * cached in its own helper. Clicks behave as in the plain helper: the dialog is dismissed, and
 * anything but close logs and opens the gift.
 */
package gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.appwall.AppWallLog;
import prinolia.GiftDisplayDialog;
import app.image.ImageLoader;
import manager.GiftManager;
import app.equalizer.res.ColorIds;
import app.equalizer.res.LayoutIds;
import res.ViewIds;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.ViewUtils;

public class PosterGiftViewHelper extends GiftViewHelper implements View.OnClickListener {
    private Bitmap poster;
    /**
     * Created up front for the same entity and used for every landscape request.
     */
    private PlainGiftViewHelper plainHelper;

    public PosterGiftViewHelper(Context context, GiftEntity entity, Bitmap bitmap) {
        super(context, entity);
        this.poster = bitmap;
        this.plainHelper = new PlainGiftViewHelper(context, entity);
    }

    @Override
    public View getView(boolean landscape) {
        // Portrait goes through the base cache with false, so the poster view is built once and
        // held here, while the landscape view is held by the plain helper.
        return landscape ? this.plainHelper.getView(true) : super.getView(false);
    }

    @Override
    protected View createView(boolean landscape) {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogGiftPoster, null);
        ImageView ivIcon = view.findViewById(ViewIds.giftIcon);
        ImageLoader.display(ivIcon, this.entity.getIconPath());
        TextView tvTitle = view.findViewById(ViewIds.giftTitle);
        tvTitle.setText(this.entity.getTitle());
        TextView tvDownload = view.findViewById(ViewIds.giftDownload);
        ViewUtils.setBackground(tvDownload, DrawableUtil.createRoundSelector(this.context.getResources().getColor(ColorIds.downloadButton), 0x33FFFFFF, DensityUtils.dpToPx(this.context, 3.0f)));
        SquareImageView ivPoster = view.findViewById(ViewIds.giftPoster);
        ivPoster.setImageBitmap(this.poster);
        // The ratio is set only for a non-null bitmap with positive width. Example: 600 wide and
        // 400 high gives 400 / 600 ≈ 0.667.
        if (!(this.poster == null || this.poster.getWidth() <= 0)) {
            ivPoster.setRatio(((float) this.poster.getHeight()) / ((float) this.poster.getWidth()));
        }
        tvDownload.setOnClickListener(this);
        ivPoster.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        view.findViewById(ViewIds.giftClose).setOnClickListener(this);
        // Unlike the plain view, the poster and the whole panel also open the gift, and no
        // description is shown.
        view.findViewById(ViewIds.giftPanel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftDisplayDialog.dismissCurrent();
        if (v.getId() != ViewIds.giftClose) {
            AppWallLog.logGiftCount(v.getContext(), 0, 1);
            GiftManager.getInstance().openGift(this.entity);
        }
    }
}
