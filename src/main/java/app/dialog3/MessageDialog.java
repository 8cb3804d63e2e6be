/*
 * Builds a message dialog from a MessageParams bag. createView inflates the resolved layout and
 * binds the title, message, caller-supplied custom view and up to three buttons, each only when
 * its field is set. Clicking a button calls its listener with this dialog and the button constant,
 * or dismisses the dialog when no listener is set. getOrCreate returns a dialog already stored
 * under the params' key, or builds a new one without showing it.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ViewIds;
import app.equalizer.res.LayoutIds;
import app.util.DrawableUtil;
import app.util.DensityUtils;
import app.util.ViewUtils;

public class MessageDialog extends BaseDialog {

    /**
     * Mutable settings read once while the dialog builds its view. Sizes are in pixels, and the
     * margins apply only to the custom view.
     */
    public static class MessageParams extends BaseParams {

        public String message;

        public int messageColor;

        public float messageTextSize;

        /**
         * Both values go to TextView.setLineSpacing, so each line is its natural height × 1.2 + 0
         * extra pixels.
         */
        public float lineSpacingExtra = 0f;

        public float lineSpacingMultiplier = 1.2f;

        public int titleColor;

        public int titleTextSize;

        public String title;

        /**
         * The view is moved into the dialog's custom panel and detached from any previous parent
         * first.
         */
        public View customView;

        public String positiveText;

        public int positiveColor;

        public Drawable positiveBackground;

        public DialogInterface.OnClickListener positiveListener;

        public String negativeText;

        public int negativeColor;

        public Drawable negativeBackground;

        public DialogInterface.OnClickListener negativeListener;

        public String neutralText;

        public int neutralColor;

        public Drawable neutralBackground;

        public DialogInterface.OnClickListener neutralListener;

        public int leftMargin;

        public int topMargin;

        public int rightMargin;

        public int bottomMargin;

        public float buttonTextSize;

        public Typeface buttonTypeface;

        public Typeface titleTypeface;

        /**
         * Defaults with setModal(false); see create(Context, boolean) for the values.
         */
        public static MessageParams create(Context context) {
            return create(context, false);
        }

        /**
         * Text sizes are converted to pixels here, so they are later applied with COMPLEX_UNIT_PX.
         * Colors default to a blue for all three buttons and to grey for the message. The left,
         * right and bottom margins of the custom view are all 24dp while the top one is 0.
         * setModal runs last, so whatever it sets overrides these defaults.
         */
        public static MessageParams create(Context context, boolean modal) {
            MessageParams msg = new MessageParams();
            msg.paddingTop = DensityUtils.dpToPx(context, 24);
            msg.titleTextSize = DensityUtils.spToPx(context, 20);
            msg.messageTextSize = DensityUtils.spToPx(context, 16);
            msg.buttonTextSize = DensityUtils.spToPx(context, 14);
            msg.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            msg.buttonTypeface = Typeface.DEFAULT_BOLD;
            msg.messageColor = 0xFF666666;
            int pressed = 0x1A1A9EF1;
            msg.neutralBackground = DrawableUtil.createSelectorDrawable(0, pressed);
            msg.negativeColor = 0xFF1A9EF1;
            msg.negativeBackground = DrawableUtil.createSelectorDrawable(0, pressed);
            msg.neutralColor = 0xFF1A9EF1;
            msg.positiveBackground = DrawableUtil.createSelectorDrawable(0, pressed);
            msg.positiveColor = 0xFF1A9EF1;
            msg.titleColor = 0xFF000000;
            msg.topMargin = 0;
            int margin = DensityUtils.dpToPx(context, 24);
            msg.leftMargin = margin;
            msg.rightMargin = margin;
            msg.bottomMargin = margin;
            msg.setModal(modal);
            return msg;
        }

        {
            // Instance initializer: runs before create assigns its fields, so these values
            // are defaults that callers may still change.
            this.allCaps = true;
            this.cancelable = true;
            this.layoutResource = LayoutIds.messageDialog;
        }

        /**
         * Mixes the parent's hash with the texts, colors, title, custom view and margins. Text
         * sizes, typefaces, line spacing, backgrounds and listeners do not contribute, so params
         * that differ only in those fields hash alike.
         */
        @Override
        public int hashCode() {
            // Each step computes hash = 31 × hash + value. For example, from hash 1 with a null
            // message the result is 31 × 1 + 0 = 31. int overflow simply wraps.
            int p = 31;
            int hash = super.hashCode();
            hash = p * hash + (message == null ? 0 : message.hashCode());
            hash = p * hash + messageColor;
            hash = p * hash + (negativeText == null ? 0 : negativeText.hashCode());
            hash = p * hash + (neutralText == null ? 0 : neutralText.hashCode());
            hash = p * hash + (customView == null ? 0 : customView.hashCode());
            hash = p * hash + negativeColor;
            hash = p * hash + neutralColor;
            hash = p * hash + (positiveText == null ? 0 : positiveText.hashCode());
            hash = p * hash + positiveColor;
            hash = p * hash + (title == null ? 0 : title.hashCode());
            hash = p * hash + titleColor;

            hash = p * hash + topMargin;
            hash = p * hash + bottomMargin;
            hash = p * hash + leftMargin;
            hash = p * hash + rightMargin;
            return hash;
        }
    }

    public MessageDialog(Context context, MessageParams params) {
        super(context, params);
    }

    @Override
    protected View createView(Context context, BaseParams baseParams) {
        MessageParams params = (MessageParams) baseParams;
        // A resolved id of 0 yields an empty LinearLayout, with nothing bound.
        int layoutResId = params.layoutResolver.resolve(params);

        if (layoutResId == 0) {
            return new LinearLayout(context);
        }

        View dialogView = View.inflate(context, layoutResId, null);
        dialogView.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight,
                params.paddingBottom);

        if (params.title != null) {
            bindTitle(dialogView, params);
        }

        if (params.message != null) {
            bindMessage(dialogView, params);
        }

        // A View can have only one parent, and adding one that already has a parent throws
        // IllegalStateException. Detaching it first lets the same custom view be shown again after
        // a rebuild.
        if (params.customView != null) {
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            bindCustomView(dialogView, params);
        }

        // The button panel is bound when any of the three texts is set, and each button is shown
        // only for its own non-null text.
        if (params.positiveText != null || params.negativeText != null
                || params.neutralText != null) {
            bindButtons(dialogView, params);
        }

        return dialogView;
    }

    /**
     * Expects a TextView with id ViewIds.title in the inflated layout; the size is in pixels as
     * prepared by create.
     */
    public void bindTitle(View dialogView, MessageParams params) {
        TextView titleView = dialogView.findViewById(ViewIds.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(params.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleView.setText(params.title);
        if (params.titleTypeface != null) {
            titleView.setTypeface(params.titleTypeface);
        }
    }

    private void bindMessage(View dialogView, MessageParams params) {
        TextView messageView = dialogView.findViewById(ViewIds.message);
        messageView.setVisibility(View.VISIBLE);
        messageView.setTextColor(params.messageColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        messageView.setText(params.message);
        messageView.setLineSpacing(params.lineSpacingExtra, params.lineSpacingMultiplier);
    }

    private void bindCustomView(View dialogView, MessageParams params) {
        FrameLayout customViewFL = dialogView.findViewById(ViewIds.customPanel);

        // The custom view fills the panel's width and wraps its height. By default the left, right
        // and bottom margins are 24dp and the top is 0.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.topMargin = params.topMargin;

        flp.leftMargin = params.leftMargin;
        flp.rightMargin = params.rightMargin;
        flp.bottomMargin = params.bottomMargin;

        customViewFL.addView(params.customView, flp);
        customViewFL.setVisibility(View.VISIBLE);
    }

    /**
     * Binds negative, then neutral, then positive. Each bound button also makes the whole panel
     * visible, and the texts are upper-cased with the default locale when allCaps is set.
     */
    private void bindButtons(View dialogView, MessageParams params) {
        View buttonPanel = dialogView.findViewById(ViewIds.buttonPanel);

        if (params.negativeText != null) {
            TextView btnNegative = buttonPanel.findViewById(ViewIds.buttonNegative);
            btnNegative.setTextColor(params.negativeColor);
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            btnNegative.setText(params.allCaps ? params.negativeText.toUpperCase()
                    : params.negativeText);

            if (params.buttonTypeface != null) {
                btnNegative.setTypeface(params.buttonTypeface);
            }
            ViewUtils.setBackground(btnNegative, params.negativeBackground);
            btnNegative.setOnClickListener(v -> onNegativeButtonClick(params, v));
            btnNegative.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }

        if (params.neutralText != null) {
            TextView btnNeutral = buttonPanel.findViewById(ViewIds.buttonNeutral);
            btnNeutral.setTextColor(params.neutralColor);
            btnNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            btnNeutral.setText(params.allCaps ? params.neutralText.toUpperCase()
                    : params.neutralText);

            if (params.buttonTypeface != null) {
                btnNeutral.setTypeface(params.buttonTypeface);
            }
            ViewUtils.setBackground(btnNeutral, params.neutralBackground);
            btnNeutral.setOnClickListener(v -> onNeutralButtonClick(params, v));
            btnNeutral.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }

        if (params.positiveText != null) {
            TextView btnPositive = buttonPanel.findViewById(ViewIds.buttonPositive);
            btnPositive.setTextColor(params.positiveColor);
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);

            if (params.buttonTypeface != null) {
                btnPositive.setTypeface(params.buttonTypeface);
            }
            btnPositive.setText(params.allCaps ? params.positiveText.toUpperCase()
                    : params.positiveText);
            ViewUtils.setBackground(btnPositive, params.positiveBackground);
            btnPositive.setOnClickListener(v -> onPositiveButtonClick(params, v));
            btnPositive.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A listener replaces the default dismissal, so it must dismiss the dialog itself if that is
     * wanted. The neutral and negative handlers follow the same rule.
     */
    private void onPositiveButtonClick(MessageParams params, View v) {
        if (params.positiveListener != null) {
            params.positiveListener.onClick(this, BUTTON_POSITIVE);
        } else {
            dismiss();
        }
    }

    private void onNeutralButtonClick(MessageParams params, View v) {
        if (params.neutralListener != null) {
            params.neutralListener.onClick(this, BUTTON_NEUTRAL);
        } else {
            dismiss();
        }
    }

    private void onNegativeButtonClick(MessageParams params, View v) {
        if (params.negativeListener != null) {
            params.negativeListener.onClick(this, BUTTON_NEGATIVE);
        } else {
            dismiss();
        }
    }

    /**
     * Does not show the dialog or check whether the activity is finishing. When a dialog is found
     * under the key, the given params are not used.
     */
    public static BaseDialog getOrCreate(Activity activity, MessageParams params) {
        String key = params.keyFor(activity);
        BaseDialog dialog = instances.get(key);
        if (dialog == null) {
            dialog = new MessageDialog(activity, params);
        }
        return dialog;
    }

}
