/*
 * Shows a bottom-sheet rate dialog whose middle area holds an optional gift page, and keeps at
 * most one such dialog open through the static current field. show2 is the entry point: it bails
 * out on a dying activity, closes any earlier dialog, looks up a gift only when the config is
 * enabled, then builds and shows the dialog. When the view is created, views are coloured by id
 * and the gift container is filled, and the container is rebuilt on each orientation change. Show
 * and dismiss events are reported to AdDisplayHelper, and only the positive button runs the config
 * callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.dialog2.BaseBottomDialog;

import app.ad.view.GiftItemPage;
import app.ad.view.LazyInflateView;

import app.ads.ShowConfig;

import app.util.AppLogger;
import app.util.ContextUtil;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.ScreenUtils;
import app.util.ViewUtils;

import app.ui.res.ColorIds;
import app.ui.res.LayoutIds;
import app.ui.res.ViewIds;

import app.view.ViewPadding;

import app.gift.GiftManager;
import app.gift.query.GiftQuery;

import app.ad.helper.AdDisplayHelper;

import app.config.ConfigListener;

public class RateDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        DialogInterface.OnShowListener, ConfigListener {

    /**
     * The dialog now on screen; show2 replaces it, and dismissCurrent and onDismiss clear it.
     */
    private static RateDialog current;
    /**
     * Assigned in onViewCreated and used by onConfigurationChanged, which must not run before the
     * view exists.
     */
    private ConfigurationFrameLayout configFrame;
    private View emptyView;

    /**
     * Supplies the positive-button callback and the optional window shower applied after show().
     */
    private final ShowConfig config2;
    private final Activity activity;
    /**
     * Null when no gift was found; the empty layout is then shown in its place.
     */
    private final LazyInflateView contentFactory;

    /**
     * The fields are set before refreshContent(), since onViewCreated and onConfigurationChanged
     * read activity and contentFactory if the base class reaches them from there.
     */
    public RateDialog(Activity activity, ShowConfig config, LazyInflateView contentFactory) {
        super(activity, config.getRequestBuilder());
        this.config2 = config;
        this.contentFactory = contentFactory;
        this.activity = activity;
        refreshContent();
        // The dialog listens to itself, so every show and dismiss reaches AdDisplayHelper.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Settle the color of sub view
     *
     * @param parent root view
     */
    private void applyTheme(View parent, boolean dark) {
        // Walks the views under parent and passes each one to applyChildColor with the same dark
        // flag.
        ViewUtils.traverse(parent, (child, show) -> applyChildColor(dark, child, show));
    }


    private boolean applyChildColor(boolean dark, View child, boolean show) {
        // Views without an id (0) cannot match any case in applyColor, so they are skipped.
        if (child.getId() != 0) applyColor(child, child.getId(), dark);
        return false;
    }

    /**
     * Differential color
     *
     * @param child view
     * @param id    view id
     */
    private void applyColor(View child, int id, boolean dark) {
        // The positive button takes its colour from the theme's accent and ignores the dark
        // argument.
        if (id == ViewIds.positiveButton) {
            child.setBackground(DrawableUtil.createSelector(theme.getAccentColor(), 872415231, 1000));

        } else if (id == ViewIds.negativeButton) {
            ((TextView) child).setTextColor(theme.isDark() ? -1711276033 : -1979711488);
            // The negative button branches on theme.isDark() instead of the dark parameter.
            ViewUtils.setBackground(child, DrawableUtil.createSelector(theme.isDark() ? 234881023 : 218103808, !theme.isDark() ? 637534208 : 872415231, 1000));

        } else if (id == ViewIds.divider) {
            child.setBackgroundColor(dark ? -921103 : -1728053248);

        } else if (id == ViewIds.titleText || id == ViewIds.messageText || id == ViewIds.nameText || id == ViewIds.descriptionText || id == ViewIds.contentText) {
            ((TextView) child).setTextColor(ContextUtil.getColor(child.getContext(), dark ? ColorIds.textPrimaryDark : ColorIds.textPrimaryLight));

        } else if (id == ViewIds.subtitleText || id == ViewIds.captionText || id == ViewIds.hintText) {
            ((TextView) child).setTextColor(ContextUtil.getColor(child.getContext(), dark ? ColorIds.textSecondaryDark : ColorIds.textSecondaryLight));

        } else if (id == ViewIds.actionButton || id == ViewIds.installButton) {
            int dp40 = DensityUtils.dp2px(child.getContext(), 40);
            ViewUtils.setBackground(child, DrawableUtil.createSelector(ContextUtil.getColor(child.getContext(), dark ? ColorIds.buttonDark : ColorIds.buttonLight), 654311423, dp40));

        } else if (id == ViewIds.cardView) {
            ((CardView) child).setCardBackgroundColor(dark ? 0xFF3A3A42 : 0xFFFFFFFF);

        } else if (id == ViewIds.placeholderView) {
            // INVISIBLE hides the placeholder but keeps its space in the layout.
            child.setVisibility(View.INVISIBLE);

        } else if (id == ViewIds.contentPanel) {
            // Corner radii come in x/y pairs ordered top-left, top-right, bottom-right,
            // bottom-left, so only the two top corners are rounded; 12dp at density 2 gives 24px.
            int radius = DensityUtils.dp2px(child.getContext(), 12);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            drawable.setColor(dark ? 0xFF24242C : 0xFFFFFFFF);
            child.setBackground(drawable);

        } else if (id == ViewIds.emptyLayout) {
            ViewPadding.apply(child, DensityUtils.dp2px(child.getContext(), 12));
        }
    }

    /**
     * The finally block clears current even if dismiss() throws, so a broken dialog cannot block
     * the next show2.
     */
    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            AppLogger.error("RateDialog", e);
        } finally {
            current = null;
        }

    }

    /**
     * On a finishing or destroyed activity no dialog is shown and the callback runs at once, as if
     * the user had agreed.
     */
    public static void show2(Activity activity, ShowConfig config) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (config.getCallback() != null) config.getCallback().run();
            return;
        }
        // Closes any earlier instance so only one rate dialog is open at a time.
        dismissCurrent();

        GiftEntity gift = null;
        if (config.isEnabled()) {
            gift = (GiftEntity) GiftManager.getInstance().getGiftProvider().findGift(new GiftQuery(true));
        }

        // A gift is searched for only when config.isEnabled(); otherwise the factory stays null
        // and the empty layout is used.
        LazyInflateView factory = gift != null ? new GiftItemPage(activity, gift) : null;
        current = new RateDialog(activity, config, factory);
        current.show();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Old content is always removed first, so the container holds at most one page built for
        // the new orientation.
        configFrame.removeAllViews();
        View child = contentFactory != null ? contentFactory.getView(ScreenUtils.getOrientation(configuration)) : null;
        if (child != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            configFrame.addView(child, new FrameLayout.LayoutParams(-1, -2));
            // Newly built gift views have not been coloured yet, so the theme is applied again
            // from the container's parent.
            applyTheme((ViewGroup) configFrame.getParent(), theme.isDark());
        }
        // The empty layout is visible exactly when no gift page was added.
        ViewUtils.setVisible(emptyView, child == null);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.dialogRate;
    }

    @Override
    protected void onViewCreated(View view) {
        emptyView = view.findViewById(ViewIds.emptyLayout);
        configFrame = view.findViewById(ViewIds.giftContainer);
        // Later orientation changes reach onConfigurationChanged through the container's listener.
        configFrame.setOnConfigurationChangeListener(this);
        findViewById(ViewIds.positiveButton).setOnClickListener(this);
        findViewById(ViewIds.negativeButton).setOnClickListener(this);
        applyTheme(contentView, theme.isDark());
        // Runs onConfigurationChanged once with the activity's current configuration, so the gift
        // page is filled in at creation too.
        onConfigurationChanged(activity.getResources().getConfiguration());
    }

    @Override
    public void onClick(View view) {
        // Either button closes the dialog first; the callback then runs with current already
        // cleared.
        dismissCurrent();
        if (ViewIds.positiveButton == view.getId() && config2.getCallback() != null) {
            AdDisplayHelper.onPositiveClick();
            config2.getCallback().run();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdDisplayHelper.onDialogDismiss();
        // Clears current only if it still points here, so dismissing an older dialog does not drop
        // a newer one.
        if (current == this) current = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdDisplayHelper.onDialogShow();
    }

    @Override
    public void show() {
        super.show();
        // The shower runs after super.show() because it works on the window, and it is skipped if
        // getWindow() returns null.
        if (config2.getShower() != null) {
            Window window = getWindow();
            if (window != null) {
                config2.getShower().apply(activity, window);
            }
        }
    }
}
