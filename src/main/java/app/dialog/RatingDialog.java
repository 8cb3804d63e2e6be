/*
 * Shows a bottom dialog that asks the user for a star rating, optionally with a gift promotion and
 * a skip button, and reports the outcome to a ChangeListener. show4 builds and shows it and
 * records it in a static field. The constructor picks a gift and the orientation, then inflates
 * the portrait or landscape layout, and onViewCreated wires a StarRatingView, the submit and later
 * buttons and the gift card. Picking a star at or above the configured good rating closes the
 * dialog at once and shows a rating ad, while a lower rating waits for submit, which tries
 * feedback. Orientation changes seen by the layout listener or on regaining window focus rebuild
 * the content with the other layout.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.query.GiftQuery;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import advert.AdManager;
import app.equalizer.res.ColorIds;
import h3.DrawableRes;
import app.equalizer.res.LayoutIds;
import h3.StringRes;
import h3.ViewIds;

import app.dialog2.BaseBottomDialog;

import math.MathUtil;

import app.ads.config.AdConfig;
import display.AdDisplayHelper;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.ColorUtils;
import app.util.ContextUtil;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.ScreenUtils;
import app.equalizer.util.ActivityUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.ads2.AdvPreferences;

import manager.GiftManager;
import r5.ConfigListener;

import app.image.ImageLoader;

public class RatingDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigListener {

    /**
     * The dialog being shown, or null. show4 sets it, and dismissCurrent, dismissFor and onDismiss
     * clear it.
     */
    private static RatingDialog current;

    private final Activity activity;
    private final GiftEntity giftEntity;
    /**
     * Decides whether the later button is usable and whether exit rating is also turned off after
     * a good rating; it is also passed to the rating ad helper.
     */
    private final boolean showAd;
    private final ChangeListener listener;


    /**
     * Face icons indexed by the selected star, from 0 for the first star to 4 for the fifth.
     */
    private final int[] starIds = new int[]{DrawableRes.STAR_1, DrawableRes.STAR_2, DrawableRes.STAR_3, DrawableRes.STAR_4, DrawableRes.STAR_5};

    private StarRatingView starView;
    private ImageView iconView;
    private TextView submitButton;
    /**
     * The orientation the current layout was built for. Each new reading is compared with it, so
     * content is rebuilt only when the orientation flips.
     */
    private boolean landscape;
    private ScaleAnimation scaleAnim;

    public RatingDialog(Activity context, AdConfig config, boolean showGift, boolean showAd, ChangeListener listener) {
        super(context, config);
        this.activity = context;
        this.showAd = showAd;
        this.listener = listener;
        GiftEntity entity = null;
        // A gift is looked up only when the caller asks for one and the gift feature is enabled;
        // otherwise giftEntity stays null and no gift card is inflated.
        if (showGift && GiftManager.getInstance().getConfig().isEnabled()) {
            entity = (GiftEntity) GiftManager.getInstance().getDataSource().query(new GiftQuery(true));
        }
        this.giftEntity = entity;
        // Set before refreshContent because getLayoutId picks the layout from this value.
        landscape = ScreenUtils.isLandscape(context.getResources().getConfiguration());
        refreshContent();
        setOnDismissListener(this);
        setOnShowListener(this);
        // Preloads the rating ad so showRateAd can show it after a high rating.
        AdManager.getInstance().getRateHelper().preload(context.getApplicationContext());
    }


    private Animation getScaleAnimation() {
        // Built once and reused, so repeated star taps replay the same animation.
        if (scaleAnim == null) {
            scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
            // scale shrinks from full size to half and back again
            scaleAnim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // The animation itself runs from 0 to 1, so the interpolated value is the
                    // scale factor. Input 0 gives 1, input 0.5 (150 ms into the 300 ms run) gives
                    // 0.5, and input 1 gives 1 again.
                    if (input < 0.5f) {
                        input = MathUtil.normalize(0, 0.5f, input);
                        return MathUtil.lerp(1, 0.5f, input);
                    } else {
                        input = MathUtil.normalize(0.5f, 1, input);
                        return MathUtil.lerp(0.5f, 1f, input);
                    }
                }
            });
            scaleAnim.setDuration(300);
        }
        return scaleAnim;
    }

    /**
     * current is cleared in finally, so a dismiss that throws still leaves no stale dialog.
     */
    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("RateDialog", e);
        } finally {
            current = null;
        }
    }

    /**
     * Closes the dialog only when it belongs to the given activity, leaving a dialog shown for
     * another activity alone. Unlike dismissCurrent, current stays set if dismiss throws.
     */
    public static void dismissFor(Activity activity) {
        try {
            if (current != null && current.activity == activity) {
                current.dismiss();
                current = null;
            }
        } catch (Exception e) {
            AppLogger.logError("RateDialog", e);
        }
    }

    /**
     * Returns false without showing anything for a finishing or destroyed activity; otherwise the
     * new dialog replaces current before it is shown.
     */
    public static boolean show4(Activity activity, AdConfig config, boolean showGift, boolean showAds, ChangeListener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        current = new RatingDialog(activity, config, showGift, showAds, listener);
        current.show();
        return true;
    }

    private boolean styleVisitedView(View v, boolean isGroup) {
        int id = v.getId();
        if (id != 0) {
            styleView(v, id, config.isDarkTheme());
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean land = ScreenUtils.isLandscape(newConfig);
        if (AppLogger.DEBUG) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + land);
        }
        // onViewCreated calls this method itself after each rebuild. Because landscape already
        // matches at that point, no second refreshContent happens and the rebuild cannot loop.
        if (landscape != land) {
            landscape = land;
            refreshContent();
        }
    }

    @Override
    protected int getLayoutId() {
        return landscape ? LayoutIds.RATING_DIALOG_LANDSCAPE : LayoutIds.RATING_DIALOG;
    }

    @Override
    protected void onViewCreated(View rootView) {
        iconView = rootView.findViewById(ViewIds.STAR_ICON);
        // StarRatingView finds its stars inside the star group and starts their reveal; each
        // selection is forwarded to onStarSelected.
        starView = new StarRatingView(findViewById(ViewIds.STAR_GROUP));
        starView.setSelectionListener(this::onStarSelected);
        submitButton = rootView.findViewById(ViewIds.SUBMIT_BUTTON);
        // Submit stays disabled until a star is chosen; onStarSelected enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        TextView skipButton = rootView.findViewById(ViewIds.LATER_BUTTON);
        // Without ads, the later button is hidden instead of getting a click handler.
        if (showAd) {
            skipButton.setOnClickListener(this);
        } else {
            skipButton.setVisibility(View.GONE);
        }
        ConfigurationLinearLayout linearLayout = rootView.findViewById(ViewIds.RATING_ROOT);
        linearLayout.setOnConfigurationChangeListener(this);
        // Applies the current orientation at once; if it differs from the one the constructor saw,
        // the content is rebuilt.
        onConfigurationChanged(activity.getResources().getConfiguration());
        if (giftEntity != null) {
            ViewStub viewStub = rootView.findViewById(ViewIds.GIFT_STUB);
            // A ViewStub with no parent has already been replaced by its layout, and inflating it
            // again would throw, so the gift card is bound only on the first inflation.
            if (viewStub != null && viewStub.getParent() != null) {
                View stubView = viewStub.inflate();
                if (stubView != null) {
                    bindGift(giftEntity, stubView);
                }
            }
        }
        // Styling runs last so the inflated gift card is colored along with the rest of the
        // layout.
        ViewUtils.forEachView(contentView, this::styleVisitedView);
    }

    //Star Dialog Listener
    private void onStarSelected(int selected) {
        // A negative index, from a tapped view without a star index, shows the fifth icon;
        // otherwise the modulo keeps the index within the five icons.
        int icon = starIds[4];
        if (selected >= 0) {
            icon = starIds[selected % starIds.length];
        }
        iconView.setImageResource(icon);
        iconView.startAnimation(getScaleAnimation());
        submitButton.setEnabled(selected >= 0);
        // Example: with a good rating of 4, getGoodRatingIndex returns 3. Tapping the fourth or
        // fifth star then closes the dialog here, turns off further rating prompts, shows the
        // rating ad and reports (true, false) after 1500 ms.
        if (selected >= getGoodRatingIndex()) {
            RatingDialog.dismissCurrent();
            AdDisplayHelper.setRateEnabled(false);
            if (showAd) {
                AdDisplayHelper.setExitRateEnabled(false);
            }
            showRateAd();
            notifyResultDelayed(true, false, 1500);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out counts as not rating, so the listener gets (false, true) 50 ms later.
        dismissCurrent();
        notifyResultDelayed(false, true, 50);
    }

    //Other Dialog Listener
    @Override
    public void onClick(View v) {
        if (ViewIds.LATER_BUTTON == v.getId()) {
            // Leaving after picking a star still marks the app as rated and shows the RATE_TOAST
            // message; leaving with no star leaves the rating prompts enabled.
            if (starView.getSelected() >= 0) {
                ToastUtils.show(getContext(), StringRes.RATE_TOAST);
                AdvPreferences.setAdvRateEnabled(false);
                AdDisplayHelper.markRated();
            }
            dismissCurrent();
            notifyResultDelayed(false, true, 50);
        } else if (ViewIds.SUBMIT_BUTTON == v.getId()) {
            // Ratings below the good threshold try openFeedback and fall back to the toast when it
            // returns false. Every submit then marks the app as rated and reports (true, false).
            if (starView.getSelected() < getGoodRatingIndex()) {
                boolean show = AdManager.getInstance().openFeedback(activity);
                if (!show) {
                    ToastUtils.show(getContext(), StringRes.RATE_TOAST);
                }
            }
            AdvPreferences.setAdvRateEnabled(false);
            AdDisplayHelper.markRated();
            dismissCurrent();
            notifyResultDelayed(true, false, 50);
        } else {
            // Any other click comes from the gift card, which bindGift tags with its GiftEntity
            // under the GIFT_IMAGE key.
            Object tag = v.getTag(ViewIds.GIFT_IMAGE);
            if (tag instanceof GiftEntity) {
                GiftEntity entity = (GiftEntity) tag;
                GiftManager.getInstance().openGift(entity);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdDisplayHelper.onDialogDismiss();
        // Clears current for dismissals that bypass dismissCurrent and balances the onDialogShow
        // call.
        current = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdDisplayHelper.onDialogShow();
    }

    /**
     * isRating is true after a good star or a submit; show is true when the user backed out or
     * chose later.
     */
    public interface ChangeListener {
        void onStateChanged(boolean isRating, boolean show);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rechecks the orientation whenever the window regains focus, reading it from the activity
        // instead of a Configuration, and rebuilds only when it differs from landscape.
        if (hasFocus && activity != null) {
            boolean land = ActivityUtils.isLandscape(activity);
            if (AppLogger.DEBUG) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + land);
            }
            if (landscape != land) {
                landscape = land;
                refreshContent();
            }
        }
    }

    //Dialog Theme Style
    private void styleView(View view, int id, boolean isNight) {
        if (id == ViewIds.SEGMENT_START) {
            GradientDrawable selDrawable = new GradientDrawable();
            selDrawable.setColor(isNight ? 0x1affffff : 0xffcccccc);
            float[] radii = new float[8];
            int radius = DensityUtils.dpToPx(view.getContext(), 10f);
            boolean isRtl = ContextUtil.isRtl(activity);
            // Radii run top-left, top-right, bottom-right, bottom-left as x/y pairs. Landscape
            // left-to-right and portrait right-to-left round the top-left corner by 10 dp; the
            // other two cases round the top-right.
            if (landscape && !isRtl || !landscape && isRtl) {
                radii[0] = radii[1] = radius;
            } else {
                radii[2] = radii[3] = radius;
            }
            selDrawable.setCornerRadii(radii);
            ViewUtils.setBackground(view, selDrawable);
            ((TextView) view).setTextColor(0xffffffff);
        } else if (id == ViewIds.GIFT_TITLE) {
            int color = ContextUtil.getColor(view.getContext(), isNight ? ColorIds.TEXT_HIGHLIGHT : ColorIds.TEXT_PRIMARY);
            ((TextView) view).setTextColor(color);
        } else if (id == ViewIds.GIFT_DESC) {
            int color = ContextUtil.getColor(view.getContext(), isNight ? ColorIds.TEXT_ACCENT : ColorIds.TEXT_MUTED);
            ((TextView) view).setTextColor(color);
        } else if (id == ViewIds.GIFT_BUTTON) {
            int radius = DensityUtils.dpToPx(view.getContext(), 40f);
            int color = isNight ? ColorIds.BUTTON_ACTIVE : ColorIds.BUTTON_INACTIVE;
            ViewUtils.setBackground(view, DrawableUtil.createRoundSelector(ContextUtil.getColor(view.getContext(), color), 0x26ffffff, radius));
        } else if (id == ViewIds.TAG_LABEL) {
            int color = ContextUtil.getColor(view.getContext(), isNight ? ColorIds.TEXT_HIGHLIGHT : ColorIds.TEXT_PRIMARY);
            ((TextView) view).setTextColor(color);
        } else if (id == ViewIds.SKIP_LABEL) {
            int color = ContextUtil.getColor(view.getContext(), isNight ? ColorIds.TEXT_ACCENT : ColorIds.TEXT_MUTED);
            ((TextView) view).setTextColor(color);
        } else if (id == ViewIds.SUBMIT_BUTTON || id == ViewIds.LATER_BUTTON) {
            int radius = DensityUtils.dpToPx(activity, 8f);
            // The text colors come from createEnableColors with an enabled and a disabled value,
            // so submit shows its disabled color until a star is picked.
            ViewUtils.setBackground(view, DrawableUtil.createRoundSelector(!isNight ? 0xffeeeeee : 0x1AFFFFFF, !isNight ? 0x1a000000 : 0x1AFFFFFF, radius));
            ((TextView) view).setTextColor(isNight ? ColorUtils.createEnableColors(0xffffffff, 0x80ffffff) : ColorUtils.createEnableColors(0xff4d4d4d, 0x604d4d4d));
        } else if (id == ViewIds.PANEL_CARD) {
            ((CardView) view).setCardBackgroundColor(isNight ? 0xFF3A3A42 : 0xFFFFFFFF);
        } else if (id == ViewIds.PANEL) {
            int radius = DensityUtils.dpToPx(view.getContext(), 16f);
            GradientDrawable drawable = new GradientDrawable();
            // Only the top two corners are rounded, by 16 dp.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            drawable.setColor(isNight ? 0xFF24242C : 0xFFFFFFFF);
            view.setBackground(drawable);
        }
    }


    private int getGoodRatingIndex() {
        // Converts the 1-based good rating from settings into the 0-based star index that
        // StarRatingView reports.
        return AdDisplayHelper.getRateSettings().getGoodRating() - 1;
    }

    /**
     * The listener is used here without a null check; notifyResultDelayed checks it first.
     */
    private void notifyResult(boolean rating, boolean show) {
        listener.onStateChanged(rating, show);
    }

    private void notifyResultDelayed(final boolean isRating, final boolean show, long delay) {
        if (listener != null) {
            // Delivery is posted on the background executor, and nothing is posted when no
            // listener was given.
            BackgroundExecutor.getInstance().postDelayed(() -> notifyResult(isRating, show), delay);
        }
    }

    private void showRateAd() {
        // Passes showAd to the rate helper that the constructor preloaded.
        AdManager.getInstance().getRateHelper().showAd(activity, showAd);
    }

    private void bindGift(GiftEntity giftEntity, View giftView) {
        ImageView icon = giftView.findViewById(ViewIds.GIFT_IMAGE);
        TextView title = giftView.findViewById(ViewIds.GIFT_TITLE);
        TextView summary = giftView.findViewById(ViewIds.GIFT_DESC);
        ImageLoader.display(icon, giftEntity.getIconPath());
        title.setText(giftEntity.getTitle());
        summary.setText(giftEntity.getDescription());
        // The tag lets onClick recognize a gift click and recover which gift to open.
        giftView.setTag(ViewIds.GIFT_IMAGE, giftEntity);
        giftView.setOnClickListener(this);
    }
}
