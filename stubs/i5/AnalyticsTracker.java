// Stand-in for the maker's analytics library (not served): records nothing.
package i5;

import android.app.Activity;
import android.os.Bundle;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackScreen(Activity activity, Bundle savedInstanceState) {
    }
}
