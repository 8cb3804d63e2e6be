// Stand-in for the maker's utility library (not served): starting and ending screens.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }

    /** The library's call into its native part, which is not here: it loads nothing and returns. */
    public static void a(Context context, int value) {
    }
}
