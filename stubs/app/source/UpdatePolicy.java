// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty.
package app.source;

public class UpdatePolicy {

    public static long getUpdateInterval() {
        return 0;
    }

    public static long getSubUpdateInterval() {
        return 0;
    }

    public static long getLastUpdateTime() {
        return 0;
    }

    public static int getThreshold(String name) {
        return 0;
    }
}
