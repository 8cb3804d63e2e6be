/*
 * Fluent setters store the texts and three optional callbacks. onCreateDialog hands the texts and
 * one lambda per button to a MessageDialog built from the app's default params. Both buttons go
 * through onButtonClick, which dismisses and then calls that button's listener. The dismiss
 * listener fires from onDismiss whenever the dialog closes, including after a button click.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog3.BaseDialog;
import app.dialog3.MessageDialog;
import app.equalizer.util.ActivityUtils;
import base.BaseDialogFragment;

/**
 * Two-button confirmation shown as a themed MessageDialog. Either button closes the dialog, then
 * calls its listener.
 */
public class ConfirmDialog extends BaseDialogFragment {

    /**
     * Gets the dialog cast to BaseDialog and the button id passed on by MessageDialog.
     */
    public interface OnButtonClickListener {
        void onClick(BaseDialog dialog, int which);
    }

    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private OnButtonClickListener positiveListener;
    private OnButtonClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Passing false stops back presses and outside taps from closing the dialog, so only the
     * buttons close it.
     */
    public static ConfirmDialog newInstance(boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ConfirmDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ConfirmDialog setOnPositiveListener(OnButtonClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public ConfirmDialog setOnNegativeListener(OnButtonClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog.MessageParams params = ActivityUtils.buildDefaultStyle(activity);
        params.title = title;
        params.message = message;
        params.negativeText = negativeText;
        params.positiveText = positiveText;
        // The lambdas read the listener fields when clicked, not when the dialog is built, so a
        // listener set after creation still applies.
        params.positiveListener = (dialog, which) -> onButtonClick(positiveListener, dialog, which);
        params.negativeListener = (dialog, which) -> onButtonClick(negativeListener, dialog, which);
        return new MessageDialog(activity, params);
    }

    /**
     * Shared by both buttons. A null listener means the click only closes the dialog.
     */
    private void onButtonClick(OnButtonClickListener listener, DialogInterface dialog, int which) {
        dismiss();
        if (listener != null) {
            // Casts the DialogInterface handed over by MessageDialog to BaseDialog for the
            // listener.
            listener.onClick((BaseDialog) dialog, which);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so DialogFragment finishes its own dismiss handling before the
        // callback, which fires for button clicks and for cancels alike.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
