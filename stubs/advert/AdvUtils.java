// Stand-in for the maker's ad library (not served): holds no ad.
package advert;

import android.app.Activity;

public class AdvUtils {

    public static boolean isAppOpenAllowed(Activity activity) {
        return false;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
