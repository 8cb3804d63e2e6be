// Stand-in for the maker's ad library (not served): holds no ad. Only the feedback screen is kept, for
// AdManager.openFeedback.
package advert;

import java.util.function.Consumer;

import adconfig.ActivityFilter;
import adconfig.AdSettingListener;
import adconfig.AdUnitRegistry;
import adconfig.FeedbackRegistry;

public class AdSettingRegistry {
    private final FeedbackRegistry feedbackRegistry = new FeedbackRegistry();

    public AdSettingRegistry withSettings(Consumer<AdSettingListener> consumer) {
        return this;
    }

    public AdSettingRegistry withActivityFilter(Consumer<ActivityFilter> consumer) {
        return this;
    }

    public AdSettingRegistry withUnitRegistry(Consumer<AdUnitRegistry> consumer) {
        return this;
    }

    public AdSettingRegistry withFeedbackRegistry(Consumer<FeedbackRegistry> consumer) {
        consumer.accept(feedbackRegistry);
        return this;
    }

    public FeedbackRegistry getFeedbackRegistry() {
        return feedbackRegistry;
    }
}
