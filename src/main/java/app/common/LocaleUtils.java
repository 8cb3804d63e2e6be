/*
 * Provides the app's language list, a display name for each locale written in that language, and a
 * helper that themes a checkbox with checked and unchecked drawables. Locale.ROOT heads the list
 * and has an empty language. getLanguageName turns that empty language into the localized
 * system-language string, so the first entry stands for the device language.
 */
package app.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.lb.library.AppHolder;

import app.equalizer.res.EqualizerIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import compat.DrawableUtils;
import app.theme.ThemeManager;

public abstract class LocaleUtils {
    /**
     * Returns a new mutable list on each call, in a fixed order with Locale.ROOT first.
     */
    public static List supportedLocales() {
        List locales = new ArrayList();
        locales.add(Locale.ROOT);
        locales.add(Locale.ENGLISH);
        locales.add(new Locale("pt"));
        locales.add(new Locale("es"));
        locales.add(Locale.GERMAN);
        locales.add(Locale.FRANCE);
        // "in" is the legacy Java code for Indonesian.
        locales.add(new Locale("in"));
        locales.add(new Locale("ar"));
        locales.add(Locale.ITALIAN);
        locales.add(new Locale("tr"));
        locales.add(new Locale("uk"));
        locales.add(new Locale("nl"));
        locales.add(new Locale("ru"));
        locales.add(Locale.JAPANESE);
        locales.add(new Locale("th"));
        locales.add(new Locale("fa"));
        // These two constants are zh_TW and zh_CN, which getLanguageName tells apart by country.
        locales.add(Locale.TRADITIONAL_CHINESE);
        locales.add(Locale.SIMPLIFIED_CHINESE);
        locales.add(Locale.KOREAN);
        locales.add(new Locale("pl"));
        locales.add(new Locale("hi"));
        locales.add(new Locale("ms"));
        locales.add(new Locale("fi"));
        locales.add(new Locale("fil"));
        locales.add(new Locale("he"));
        locales.add(new Locale("hr"));
        locales.add(new Locale("hu"));
        locales.add(new Locale("jv"));
        locales.add(new Locale("km"));
        locales.add(new Locale("lo"));
        locales.add(new Locale("lt"));
        locales.add(new Locale("lv"));
        locales.add(new Locale("mk"));
        locales.add(new Locale("my"));
        locales.add(new Locale("ne"));
        locales.add(new Locale("no"));
        locales.add(new Locale("pa"));
        locales.add(new Locale("ro"));
        locales.add(new Locale("sk"));
        locales.add(new Locale("sl"));
        locales.add(new Locale("sv"));
        locales.add(new Locale("sw"));
        locales.add(new Locale("ur"));
        locales.add(new Locale("vi"));
        return locales;
    }


    /**
     * Listed languages return fixed native names. Any other language falls back to the locale
     * naming its own language, so Locale.GERMAN gives "Deutsch".
     */
    public static String getLanguageName(Locale locale) {
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return AppHolder.getInstance().getApplication().getResources().getString(EqualizerIds.language_system);
        }
        // Only country CN gives the simplified name; zh with TW, HK or no country gives the
        // traditional one.
        if ("zh".equals(locale.getLanguage())) {
            if ("CN".equals(locale.getCountry())) {
                return "简体中文";
            }
            return "繁體中文";
        }
        if ("pt".equals(locale.getLanguage())) {
            return "Português";
        }
        if ("es".equals(locale.getLanguage())) {
            return "Español";
        }
        if ("fr".equals(locale.getLanguage())) {
            return "Français";
        }
        if ("it".equals(locale.getLanguage())) {
            return "Italiano";
        }
        if ("pl".equals(locale.getLanguage())) {
            return "Polski";
        }
        if ("fi".equals(locale.getLanguage())) {
            return "Suomi";
        }
        if ("fil".equals(locale.getLanguage())) {
            return "Filipino";
        }
        // Older Java versions report Hebrew as "iw" from getLanguage, so both codes are matched.
        if ("he".equals(locale.getLanguage()) || "iw".equals(locale.getLanguage())) {
            return "עברית";
        }
        if ("hr".equals(locale.getLanguage())) {
            return "Hrvatski";
        }
        if ("hu".equals(locale.getLanguage())) {
            return "Magyar";
        }
        if ("jv".equals(locale.getLanguage())) {
            return "Basa Jawa";
        }
        if ("km".equals(locale.getLanguage())) {
            return "ខ្មែរ";
        }
        if ("lo".equals(locale.getLanguage())) {
            return "ລາວ";
        }
        if ("lt".equals(locale.getLanguage())) {
            return "Lietuvių";
        }
        if ("lv".equals(locale.getLanguage())) {
            return "Latviešu";
        }
        if ("mk".equals(locale.getLanguage())) {
            return "Македонски";
        }
        if ("my".equals(locale.getLanguage())) {
            return "မြန်မာ";
        }
        if ("ne".equals(locale.getLanguage())) {
            return "नेपाली";
        }
        // Both the "no" code and the "nb" Bokmål code map to the same name.
        if ("no".equals(locale.getLanguage()) || "nb".equals(locale.getLanguage())) {
            return "Norsk";
        }
        if ("pa".equals(locale.getLanguage())) {
            return "ਪੰਜਾਬੀ";
        }
        if ("ro".equals(locale.getLanguage())) {
            return "Română";
        }
        if ("sk".equals(locale.getLanguage())) {
            return "Slovenčina";
        }
        if ("sl".equals(locale.getLanguage())) {
            return "Slovenščina";
        }
        if ("sv".equals(locale.getLanguage())) {
            return "Svenska";
        }
        if ("sw".equals(locale.getLanguage())) {
            return "Kiswahili";
        }
        if ("ur".equals(locale.getLanguage())) {
            return "اردو";
        }
        if ("vi".equals(locale.getLanguage())) {
            return "Tiếng Việt";
        }
        return locale.getDisplayLanguage(locale);
    }

    /**
     * Returns without change when the checkbox or either drawable is missing, so the current
     * button drawable stays in place.
     */
    public static void setCheckBoxDrawables(Context context, AppCompatCheckBox checkBox, int checkedId, int uncheckId) {
        if (null == checkBox) {
            return;
        }
        Drawable checkDrawable;
        Drawable uncheckDrawable;
        checkDrawable = DrawableUtils.getDrawable(context, checkedId);
        uncheckDrawable = DrawableUtils.getDrawable(context, uncheckId);
        if (checkDrawable == null || uncheckDrawable == null) {
            return;
        }
        BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        // The value from getIndex is used directly as the tint color for the checked drawable.
        int primaryColor = theme.getIndex();
        checkDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        int uncheckedColor;
        // The unchecked tint is a fixed color chosen by whether the theme is light.
        if (theme.isLight()) {
            uncheckedColor = 0x80CCCCCC;
        } else {
            uncheckedColor = 0x80FFFFFF;
        }
        uncheckDrawable.setColorFilter(uncheckedColor, PorterDuff.Mode.SRC_IN);


        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and the {0} entry matches any
        // state, so the checked entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
        drawable.addState(new int[]{0}, uncheckDrawable);
        checkBox.setButtonDrawable(drawable);
        // Removes any background so only the state drawable is drawn.
        checkBox.setBackground(null);
    }
}
