// Stand-in for the maker's ad library (not served): holds no ad. Keeps the feedback screen.
package adconfig;

public class FeedbackRegistry {
    private Class<?> activityClass;

    public void addActivity(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
