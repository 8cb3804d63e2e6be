/*
 * Builds the plain gift view (icon, title, description with an icon, and a download button) for a
 * dialog. Every click dismisses the current GiftDisplayDialog, and any click except close also
 * logs the open and opens the gift.
 */
package gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.appwall.AppWallLog;
import prinolia.GiftDisplayDialog;
import app.image.ImageLoader;
import manager.GiftManager;
import app.equalizer.res.ColorIds;
import res.DrawableRes;
import app.equalizer.res.LayoutIds;
import res.ViewIds;
import support.TextFormatter;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.ViewUtils;

public class PlainGiftViewHelper extends GiftViewHelper implements View.OnClickListener {

    public PlainGiftViewHelper(Context context, GiftEntity entity) {
        super(context, entity);
    }

    @Override
    protected View createView(boolean landscape) {
        // The landscape flag is not used; both orientations get the same layout.
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogGift, null);
        ImageView ivIcon = view.findViewById(ViewIds.giftIcon);
        ImageLoader.display(ivIcon, this.entity.getIconPath());
        TextView tvTitle = view.findViewById(ViewIds.giftTitle);
        tvTitle.setText(this.entity.getTitle());
        TextView tvContent = view.findViewById(ViewIds.giftDescription);
        tvContent.setText(TextFormatter.formatWithIcon(this.context, this.entity.getDescription(), DrawableRes.descriptionIcon));
        View tvDownload = view.findViewById(ViewIds.giftDownload);
        // The download background is a rounded selector built from the download colour and a
        // translucent white value (0x33FFFFFF), with 3 dp converted to pixels for the corner.
        ViewUtils.setBackground(tvDownload, DrawableUtil.createRoundSelector(this.context.getResources().getColor(ColorIds.downloadButton), 0x33FFFFFF, DensityUtils.dpToPx(this.context, 3.0f)));
        tvDownload.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        view.findViewById(ViewIds.giftClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed for every click, including close.
        GiftDisplayDialog.dismissCurrent();
        if (v.getId() != ViewIds.giftClose) {
            // Logged with 0, whereas the activity dialog logs with 1.
            AppWallLog.logGiftCount(v.getContext(), 0, 1);
            GiftManager.getInstance().openGift(this.entity);
        }
    }
}
