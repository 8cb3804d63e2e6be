/*
 * Shows the supported app languages as a list with one checked row, and saves the chosen language
 * and country when the user confirms. The activity keeps the current selection in selectedLocale.
 * Each row holder reads that selection through a shared listener to decide its check state, and
 * reports taps back through the same listener. The listener must be attached before the adapter
 * creates holders, and the confirm button compares the choice with the settings read when the
 * screen opened. Only a real change is written back, and only then does the caller receive
 * RESULT_OK.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivitySelectLanguagePad;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.lb.library.CollectionUtils;

import app.common.LocaleUtils;
import app.equalizer.res.DrawableIds;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.equalizer.util.ActivityUtils;

import app.equalizer.util.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivitySelectLanguage extends BaseActivity {
    /**
     * Raw list of Locale objects from LocaleUtils.supportedLocales(); indexOf lookups on it rely
     * on Locale.equals.
     */
    private List locales;
    private Locale selectedLocale;
    private LanguageAdapter adapter;
    /**
     * Only row clicks reach this listener, and those come after initViews has filled locales. For
     * example, moving the selection from row 2 to row 5 rebinds rows 2 and 5 only; tapping the
     * already selected row rebinds it twice.
     */
    private final LocaleSelectionListener localeListener = new LocaleSelectionListener() {
        @Override
        public void onLocaleSelected(View view, Locale locale) {
            int old = locales.indexOf(selectedLocale);
            selectedLocale = locale;
            if (old != -1) {
                adapter.notifyItemChanged(old);
            }
            old = locales.indexOf(selectedLocale);
            if (old != -1) {
                adapter.notifyItemChanged(old);
            }
        }

        @Override
        public Locale getSelectedLocale() {
            return selectedLocale;
        }
    };

    /**
     * The tablet check picks which screen class is launched, and the caller receives the outcome
     * in onActivityResult under requestCode.
     */
    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityUtils.isTablet(activity) ? ActivitySelectLanguagePad.class : ActivitySelectLanguage.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(StringIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setTitle(EqualizerIds.language);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        RecyclerView recyclerView = view.findViewById(StringIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter(this);
        // The listener must be set before setAdapter, because onCreateViewHolder copies it into
        // each new holder.
        adapter.setListener(localeListener);
        recyclerView.setAdapter(adapter);
        locales = LocaleUtils.supportedLocales();
        // These saved values are read once here and captured by the confirm lambda, so later
        // confirm checks compare against the settings as they were when the screen opened.
        String language = AppSettings.getInstance().getLocalLanguage();
        String country = AppSettings.getInstance().getLocalCountry();
        View confirm = view.findViewById(StringIds.language_confirm);
        confirm.setBackground(DrawableUtil.createRoundSelector(ThemeManager.getInstance().getCurrentTheme().getIndex(), 0x60FFFFFF, DensityUtils.dpToPx(this, 10.0f)));
        confirm.setOnClickListener(v -> onConfirmClicked(language, country, v));
        // With a saved "en" and no saved country, the first supported locale whose language is
        // "en" wins; with country "GB" as well, only an en_GB entry matches.
        if (!TextUtils.isEmpty(language)) {
            // Match the saved language, and the saved country when one is set
            for (Object item : locales) {
                Locale locale = (Locale) item;
                if (language.equals(locale.getLanguage()) && (TextUtils.isEmpty(country) || country.equals(locale.getCountry()))) {
                    selectedLocale = locale;
                    break;
                }
            }
        } else {
            selectedLocale = (Locale) locales.get(0);
        }
        // If nothing matched the saved settings, the first supported locale is used; this and the
        // branch above assume the list has at least one entry, since get(0) throws on an empty
        // list.
        if (selectedLocale == null) {
            selectedLocale = (Locale) locales.get(0);
        }
        adapter.setLocales(locales);
        int position = locales.indexOf(selectedLocale);
        // Row 0 is already visible, so scrolling is only needed for later rows.
        if (position > 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onConfirmClicked(String language, String country, View view) {
        if (selectedLocale != null) {
            // With saved "en" and country "" and a selected en_US, the countries differ, so both
            // values are stored and RESULT_OK is set. If nothing changed, the result keeps
            // Activity's default of RESULT_CANCELED.
            if (!selectedLocale.getLanguage().equals(language) || !selectedLocale.getCountry().equals(country)) {
                AppSettings.getInstance().setLocalLanguage(selectedLocale.getLanguage());
                AppSettings.getInstance().setLocalCountry(selectedLocale.getCountry());
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return StyleIds.activity_select_language;
    }

    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }

    /**
     * Only the name view takes clicks, so taps elsewhere in the row do not change the selection.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final AppCompatCheckBox checkBox;
        private LocaleSelectionListener listener;
        private Locale locale;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(StringIds.language_name);
            nameView.setOnClickListener(this);
            checkBox = itemView.findViewById(StringIds.language_check);
        }

        public void applyTheme() {
            BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
            LocaleUtils.setCheckBoxDrawables(itemView.getContext(), checkBox, DrawableIds.ic_checkbox_checked, DrawableIds.ic_checkbox_normal);
            // The resting colour of the selector depends on whether the theme is light, so the row
            // tint stays visible on either background.
            nameView.setBackground(DrawableUtil.createRoundSelector(theme.isLight() ? 0x0F000000 : 0x0FFFFFFF, 0x60FFFFFF, DensityUtils.dpToPx(itemView.getContext(), 10.0f)));
            nameView.setTextColor(theme.getPrimaryTextColor());
        }

        public void bindLocale(Locale locale) {
            this.locale = locale;
            applyTheme();
            nameView.setText(LocaleUtils.getLanguageName(locale));
            updateChecked();
        }

        public void setListener(LocaleSelectionListener listener) {
            this.listener = listener;
        }

        public void updateChecked() {
            // The check uses reference equality, which works because the selection and the
            // adapter's copy hold the same Locale objects taken from one supported list.
            checkBox.setChecked(listener != null && locale == listener.getSelectedLocale());
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLocaleSelected(v, locale);
            }
        }
    }

    public static class LanguageAdapter extends RecyclerView.Adapter {
        /**
         * Owns its own list, filled by setLocales, so it does not hold a reference to the caller's
         * list.
         */
        private final List locales = new ArrayList();
        private final Context context;
        private LocaleSelectionListener listener;

        public void setLocales(List locales) {
            this.locales.clear();
            // The adapter copies the given list only when its size is positive, so an empty input
            // leaves the adapter with no rows.
            if (CollectionUtils.size(locales) > 0) {
                this.locales.addAll(locales);
            }
            notifyDataSetChanged();
        }

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        public void setListener(LocaleSelectionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(locales);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLocale((LanguageViewHolder) holder, position);
        }

        public void bindLocale(LanguageViewHolder holder, int position) {
            // Positions outside the copied list are ignored instead of throwing.
            if (position >= 0 && position < getItemCount()) {
                holder.bindLocale((Locale) locales.get(position));
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(StyleIds.item_select_language, parent, false);
            LanguageViewHolder holder = new LanguageViewHolder(view);
            holder.setListener(listener);
            return holder;
        }
    }

    /**
     * Lets row holders read and change the activity's selection without access to the activity or
     * its list.
     */
    public interface LocaleSelectionListener {
        void onLocaleSelected(View view, Locale locale);

        Locale getSelectedLocale();
    }
}
