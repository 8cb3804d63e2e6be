/*
 * Abstract Dialog base that also serves as a DialogInterface.OnDismissListener; concrete
 * subclasses supply onDismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    protected BaseDialog() { super(null); }

    public static void dismissAll(Activity activity) {

    }
}
