package effect;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

import app.toast.TipToast;

/**
 * Text styles of the purchase screen and the in-window toast.
 */
public abstract class AudioEffectManager {

    /**
     * Underlines the text, as a link.
     */
    public static void applyLinkStyle(TextView view, boolean underline) {
        setPaintFlag(view, Paint.UNDERLINE_TEXT_FLAG, underline);
    }

    /**
     * Strikes the text through, as a former price.
     */
    public static void applyTextStyle(TextView view, boolean strikeThrough) {
        setPaintFlag(view, Paint.STRIKE_THRU_TEXT_FLAG, strikeThrough);
    }

    /**
     * Sets or clears only this flag and keeps the others, so clearing the underline leaves a
     * strike-through in place.
     */
    private static void setPaintFlag(TextView view, int flag, boolean on) {
        int flags = view.getPaintFlags();
        view.setPaintFlags(on ? flags | flag : flags & ~flag);
    }

    /**
     * Shown through TipToast in the activity's window.
     */
    public static void showToast(Activity activity, String message) {
        TipToast.show(activity, message);
    }
}
