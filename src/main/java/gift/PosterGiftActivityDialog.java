/*
 * Poster gift activity dialog: it shows the poster bitmap above the icon, title and description,
 * and in portrait sizes the poster and text by the screen's height-to-width ratio. All views,
 * including the poster, route clicks to the base handler. The line spacing set during layout is
 * then replaced by a fixed multiplier chosen from screen width and orientation.
 */
package gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.GiftPosterView;

import app.image.ImageLoader;
import app.equalizer.res.LayoutIds;
import res.ViewIds;
import support.TextFormatter;
import app.util.DensityUtils;
import app.util.ScreenUtils;

public class PosterGiftActivityDialog extends GiftActivityDialog {
    /**
     * Given non-null by the factory, which only builds this variant after the bitmap loaded.
     */
    private Bitmap poster;

    public PosterGiftActivityDialog(Activity activity, GiftEntity entity, boolean landscape, Bitmap bitmap) {
        super(activity, entity, landscape);
        this.poster = bitmap;
    }

    @Override
    public int getLayoutId() {
        return this.landscape ? LayoutIds.activityGiftPosterLand : LayoutIds.activityGiftPoster;
    }

    public void bindViews() {
        ImageView ivIcon = this.activity.findViewById(ViewIds.dialogIcon);
        GiftPosterView ivPoster = this.activity.findViewById(ViewIds.dialogPoster);
        ivPoster.setImageBitmap(this.poster);
        TextView tvTitle = this.activity.findViewById(ViewIds.dialogTitle);
        TextView tvContent = this.activity.findViewById(ViewIds.dialogDescription);
        tvTitle.setText(this.entity.getTitle());
        tvContent.setText(TextFormatter.format(this.activity, this.entity.getDescription()));
        // Runs before the spacing below, so its text size stays but its spacing multiplier is
        // overwritten.
        adjustLayout(ivPoster, tvContent);
        // Screens narrower than 360 dp and landscape use single spacing; other screens use 1.4.
        if (ScreenUtils.getScreenWidthDp(this.activity) < 360 || this.landscape) {
            tvContent.setLineSpacing(tvContent.getLineSpacingExtra(), 1.0f);
        } else {
            tvContent.setLineSpacing(tvContent.getLineSpacingExtra(), 1.4f);
        }
        ImageLoader.display(ivIcon, this.entity.getIconPath());
        ivIcon.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        this.activity.findViewById(ViewIds.dialogClose).setOnClickListener(this);
        this.activity.findViewById(ViewIds.giftPanel).setOnClickListener(this);
        this.activity.findViewById(ViewIds.dialogAction).setOnClickListener(this);
        this.activity.findViewById(ViewIds.dialogPoster).setOnClickListener(this);
    }

    // Scales poster weight, margins and text by the screen's aspect ratio (portrait only)
    private void adjustLayout(View poster, TextView tvContent) {
        float lineSpacing;
        float textSize;
        // Landscape is left as the layout defines it.
        if (!this.landscape) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) poster.getLayoutParams();
            if (layoutParams == null) {
                // Without parameters the poster gets full width and a height of 0, so its size
                // comes from the weight.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            }
            int screenWidth = ScreenUtils.getScreenWidth(this.activity);
            int screenHeight = ScreenUtils.getScreenHeight(this.activity);
            // A zero or unknown screen size leaves the layout untouched.
            if (screenWidth > 0 && screenHeight > 0) {
                float ratio = ((float) screenHeight) / ((float) screenWidth);
                // Example: 1080x1920 gives 1.777..., under 1.78, so weight 100, 12 dp, 14 sp.
                // 1080x2340 gives about 2.17, the last branch, so weight 20, 4 dp, 15 sp.
                if (ratio < 1.67f) {
                    layoutParams.weight = 100.0f;
                    layoutParams.topMargin = DensityUtils.dpToPx(this.activity, 8.0f);
                    lineSpacing = 1.1f;
                    textSize = 13.0f;
                } else if (ratio < 1.78f) {
                    layoutParams.weight = 100.0f;
                    layoutParams.topMargin = DensityUtils.dpToPx(this.activity, 12.0f);
                    lineSpacing = 1.2f;
                    textSize = 14.0f;
                } else if (ratio < 2.0f) {
                    layoutParams.weight = 30.0f;
                    layoutParams.topMargin = DensityUtils.dpToPx(this.activity, 16.0f);
                    lineSpacing = 1.3f;
                    textSize = 14.0f;
                } else {
                    layoutParams.weight = 20.0f;
                    layoutParams.topMargin = DensityUtils.dpToPx(this.activity, 4.0f);
                    lineSpacing = 1.4f;
                    textSize = 15.0f;
                }
                tvContent.setLineSpacing(tvContent.getLineSpacingExtra(), lineSpacing);
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // getTextSize is in pixels, so the bottom margin can be negative. Example: at
                // density 3, 12 dp is 36 px and 14 sp is 42 px, giving -6.
                layoutParams.bottomMargin = (int) (layoutParams.topMargin - tvContent.getTextSize());
                poster.setLayoutParams(layoutParams);
            }
        }
    }
}
