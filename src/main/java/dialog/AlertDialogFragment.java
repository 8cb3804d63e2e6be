/*
 * Builder-style setters fill fields that onCreateDialog copies into the app's default
 * MessageDialog params, so they take effect only if set before the dialog is created. Each setter
 * returns this so calls can be chained.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.prisario.base.activity.DialogActionListener;

import app.dialog3.MessageDialog;
import app.equalizer.util.ActivityUtils;
import base.BaseDialogFragment;

/**
 * Confirmation shown as a themed MessageDialog. The positive button only closes it; the negative
 * button holds the action, so it closes the dialog and calls the confirm listener.
 */
public class AlertDialogFragment extends BaseDialogFragment implements DialogActionListener {

    /**
     * Receives this fragment as the DialogActionListener and the button id the dialog passed to
     * the negative handler.
     */
    public interface OnConfirmListener {
        void onConfirm(DialogActionListener listener, int which);
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private OnConfirmListener confirmListener;

    /**
     * A plain constructor: nothing is put into the fragment arguments.
     */
    public static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }

    public AlertDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogFragment setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public AlertDialogFragment setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public AlertDialogFragment setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starting from the shared default style keeps the dialog in the app theme. The lines
        // below override its texts and handlers.
        MessageDialog.MessageParams params = ActivityUtils.buildDefaultStyle(activity);
        params.title = title;
        params.message = message;
        params.positiveText = positiveText;
        params.negativeText = negativeText;
        params.positiveListener = (dialog, which) -> dismiss();
        // Dismissal is requested before the callback runs, so the listener acts after the dialog
        // has begun closing.
        params.negativeListener = (dialog, which) -> {
            dismiss();
            if (confirmListener != null) {
                // Passes this fragment, not the MessageDialog, as the listener argument.
                confirmListener.onConfirm(this, which);
            }
        };
        return new MessageDialog(activity, params);
    }
}
