// Stand-in for the maker's ad library (not served): holds no ad.
package adconfig;

import android.app.Activity;

import java.util.function.Predicate;

public interface ActivityFilter {
    void setFilter(Predicate<Activity> filter);
}
