/*
 * Builds the thanks dialog shown after feedback: a MessageDialog with a title, a message and one
 * OK button that dismisses this fragment.
 */
package v4;

import android.app.Dialog;
import android.os.Bundle;

import app.dialog3.MessageDialog;
import app.equalizer.res.R;
import app.equalizer.util.ActivityUtils;
import base.BaseDialogFragment;

/**
 * Thanks the user once the feedback mail has been handed to the mail app.
 */
public class FeedbackDialogFragment extends BaseDialogFragment {

    public static FeedbackDialogFragment newInstance() {
        return new FeedbackDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The params start from ActivityUtils.buildDefaultStyle, and only the texts and the OK
        // action are filled in here.
        MessageDialog.MessageParams params = ActivityUtils.buildDefaultStyle(activity);
        params.title = getString(R.string.feedbackThanksTitle);
        params.message = getString(R.string.feedbackThanksMessage);
        params.positiveText = getString(R.string.dialogOk);
        params.positiveListener = (dialog, which) -> dismiss();
        return new MessageDialog(activity, params);
    }
}
