package locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Applies the app's chosen locale: contexts are wrapped in it, the app resources follow it, and a
 * screen made under another locale is recreated when it resumes.
 */
public final class LocaleHelper {

    /**
     * Supplies the locale the app should show; set once by the Application.
     */
    public interface LocaleProvider {
        Locale getLocale();

        boolean isLocaleFixed();
    }

    /**
     * Null until setLocaleProvider is called; the system locale is used until then.
     */
    private static LocaleProvider provider;
    // The locale each live activity was created with.
    private static final Map<Activity, Locale> createdLocales = new WeakHashMap<>();

    private LocaleHelper() {
    }

    public static void setLocaleProvider(LocaleProvider localeProvider) {
        provider = localeProvider;
    }

    /**
     * The provider's current locale; the system locale while no provider is set.
     */
    public static Locale getLocale() {
        return provider == null ? getSystemLocale() : provider.getLocale();
    }

    public static Locale getSystemLocale() {
        // The first entry of the system locale list, regardless of the app's own locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static boolean isRtl(Configuration configuration) {
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Context wrapContext(Context base) {
        // A copy, so the base context's configuration stays as it was.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return base.createConfigurationContext(configuration);
    }

    /**
     * Returns a copy of the configuration in the app locale, after applying it to the context's
     * resources.
     */
    public static Configuration updateConfiguration(Context context, Configuration configuration) {
        Configuration localized = new Configuration(configuration);
        localized.setLocale(getLocale());
        Resources resources = context.getResources();
        // Changes these resources in place, so everything sharing them sees the new locale.
        resources.updateConfiguration(localized, resources.getDisplayMetrics());
        return localized;
    }

    /**
     * Puts the app resources (of the Application context) in the app locale.
     */
    public static void applyConfiguration(Context context, Configuration configuration) {
        updateConfiguration(context.getApplicationContext(), configuration);
    }

    /**
     * Remembers the locale the activity is made with, and puts the app resources in it.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        createdLocales.put(activity, getLocale());
        // Uses the Application's configuration, not the activity's.
        applyConfiguration(activity, activity.getApplicationContext().getResources().getConfiguration());
    }

    /**
     * An activity made under another locale than the current one is recreated in the new one.
     */
    public static void onResume(Activity activity) {
        Locale created = createdLocales.get(activity);
        // Null for an activity never passed to onCreate, and such an activity is not recreated.
        if (created != null && !created.equals(getLocale())) {
            applyConfiguration(activity, activity.getApplicationContext().getResources().getConfiguration());
            // The recreated activity runs onCreate again and stores the new locale, so it is not
            // recreated again.
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        // The map holds activities weakly, so a missed onDestroy still lets the entry go.
        createdLocales.remove(activity);
    }
}
