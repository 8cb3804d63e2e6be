// Stand-in for the maker's prompt-dialog library (not served): it serves no prompt, so nothing shows and no
// option is ever chosen.
package prompt;

import android.app.Activity;

public class DialogHelper {
    public static boolean show(Activity activity, DialogBuilder builder) {
        return false;
    }
}
