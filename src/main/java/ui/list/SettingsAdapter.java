/*
 * Binds ToolItem settings rows. Each row shows a title, a subtitle and an optional description
 * from string resources, plus a selectable toggle, two option buttons and up to two status lines.
 * The holder disables the base whole-row click and wires its sub-views instead: the toggle flips
 * the item's selected flag, the option buttons set its count to 1 or 2, and each status line maps
 * a code from the item's child ids (1 to 4) to one of the four ActionListener callbacks.
 * refreshView redraws all of this state from the item and the current theme, and it runs after
 * each of those clicks without notifying the adapter.
 */
package ui.list;

import android.Manifest;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.ColorUtils;

import app.common.NotificationPermission;
import app.equalizer.AppConfig;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;
import app.tools.ToolItem;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.zenlelor.library.model.color.BaseColorTheme;

import permission.PermissionUtils;
import com.prisario.equalizer.activity.BatteryOptimizationActivity;

public class SettingsAdapter extends BaseListAdapter {

    private final ThemeManager.TagStyler themeListener;
    private final ActionListener actionListener;

    public SettingsAdapter(LayoutInflater inflater, ThemeManager.TagStyler themeListener, ActionListener actionListener) {
        super(inflater);
        this.themeListener = themeListener;
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout.
        View itemView = inflater.inflate(StyleIds.settings_item, parent, false);
        return new SettingsViewHolder(this, itemView);
    }


    /**
     * Receives status-line clicks. The callback is chosen by the code in the clicked line's child
     * id entry: 1 through 4 map in order to first through fourth.
     */
    public interface ActionListener {
        void onFirstActionClick();

        void onSecondActionClick();

        void onThirdActionClick();

        void onFourthActionClick();
    }

    /**
     * This is an inner class rather than a static one, so its click handlers reach the adapter's
     * actionListener and themeListener.
     */
    public class SettingsViewHolder extends BaseListAdapter.BaseViewHolder {

        private final View toggleArea;
        private final View rootBackground;
        private final TextView titleView;
        private final ImageView selectedIcon;
        private final View checkedView;
        private final TextView subtitleView;
        private final TextView secondaryText;
        private final TextView firstPermissionView;
        private final TextView secondPermissionView;
        private final ImageView firstIcon;
        private final TextView firstLabel;
        private final ImageView secondIcon;
        private final TextView secondLabel;
        private final View firstButton;
        private final View secondButton;

        public SettingsViewHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);

            // Clears the listener the base constructor set, so tapping the row itself no longer
            // reaches the adapter's itemClickListener; only the sub-views wired below respond.
            itemView.setOnClickListener(null);

            rootBackground = itemView.findViewById(StringIds.item_background);
            toggleArea = itemView.findViewById(StringIds.toggle_area);
            titleView = itemView.findViewById(StringIds.title);
            selectedIcon = itemView.findViewById(StringIds.selected_icon);
            checkedView = itemView.findViewById(StringIds.checked_view);
            subtitleView = itemView.findViewById(StringIds.subtitle);
            secondaryText = itemView.findViewById(StringIds.secondary_text);
            firstPermissionView = itemView.findViewById(StringIds.first_permission);
            secondPermissionView = itemView.findViewById(StringIds.second_permission);
            firstButton = itemView.findViewById(StringIds.first_button);
            secondButton = itemView.findViewById(StringIds.second_button);
            firstIcon = itemView.findViewById(StringIds.first_icon);
            firstLabel = itemView.findViewById(StringIds.first_label);
            secondIcon = itemView.findViewById(StringIds.second_icon);
            secondLabel = itemView.findViewById(StringIds.second_label);

            // Toggle area click — select/deselect this option
            toggleArea.setOnClickListener(v -> onToggleClick(v));

            // Permission text clicks
            firstPermissionView.setOnClickListener(v -> onFirstPermissionClick(v));
            secondPermissionView.setOnClickListener(v -> onSecondPermissionClick(v));

            // Option button clicks
            firstButton.setOnClickListener(v -> onFirstButtonClick(v));
            secondButton.setOnClickListener(v -> onSecondButtonClick(v));
        }

        /**
         * Flips the selection on the bound ToolItem itself, which is the object held in the
         * adapter's list, then redraws this row only; the adapter is not notified.
         */
        private void onToggleClick(View v) {
            if (item == null) {
                return;
            }
            ((ToolItem) item).setSelected(!((ToolItem) item).isSelected());
            refreshView();

        }

        private void onFirstPermissionClick(View v) {
            if (item == null || ((ToolItem) item).getChildIds() == null) {
                return;
            }
            // Code 1 is the battery optimization line, 2 notifications, 3 record audio and 4 the
            // AppConfig flag, matching the status text that bindPermissions shows; any other code
            // does nothing.
            if (((ToolItem) item).getChildIds()[0] == 1) {
                actionListener.onFirstActionClick();
            } else if (((ToolItem) item).getChildIds()[0] == 2) {
                actionListener.onSecondActionClick();
            } else if (((ToolItem) item).getChildIds()[0] == 3) {
                actionListener.onThirdActionClick();
            } else if (((ToolItem) item).getChildIds()[0] == 4) {
                actionListener.onFourthActionClick();
            }
        }

        private void onSecondPermissionClick(View v) {
            // Reads the second child id entry; when the item has only one entry there is no second
            // status line, so the click is ignored.
            if (item == null || ((ToolItem) item).getChildIds().length <= 1) {
                return;
            }
            if (((ToolItem) item).getChildIds()[1] == 1) {
                actionListener.onFirstActionClick();
            } else if (((ToolItem) item).getChildIds()[1] == 2) {
                actionListener.onSecondActionClick();
            } else if (((ToolItem) item).getChildIds()[1] == 3) {
                actionListener.onThirdActionClick();
            } else if (((ToolItem) item).getChildIds()[1] == 4) {
                actionListener.onFourthActionClick();
            }
        }

        private void onFirstButtonClick(View v) {
            if (item == null) {
                return;
            }
            ((ToolItem) item).setCount(1);
            refreshView();
            ToastUtils.show(v.getContext(), EqualizerIds.option_one_selected, Toast.LENGTH_SHORT);
        }

        private void onSecondButtonClick(View v) {
            if (item == null) {
                return;
            }
            ((ToolItem) item).setCount(2);
            refreshView();
            ToastUtils.show(v.getContext(), EqualizerIds.option_two_selected, Toast.LENGTH_SHORT);
        }

        @Override
        public void refreshView() {
            // This runs after onBindItem on every bind, after toggle and option clicks, and alone
            // for a STATE payload, so everything it draws must come only from the item and the
            // theme.
            if (item == null) return;

            boolean isSelected = ((ToolItem) item).isSelected();
            // When the item is not selected, the checked marker is removed from layout (GONE)
            // rather than just hidden.
            checkedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            selectedIcon.setSelected(isSelected);

            // The background drawable is rebuilt on each refresh, so a theme change appears on the
            // next refresh or rebind.
            applyBackground();
            applyCardColors(((ToolItem) item).getCount());
            bindPermissions((ToolItem) item);
        }

        private void bindPermissions(ToolItem setting) {
            // With no child ids both status lines are hidden. Otherwise the first line is shown,
            // and the second only when there are at least two entries.
            if (setting.getChildIds() == null) {
                ViewUtils.setGone(firstPermissionView, true);
                ViewUtils.setGone(secondPermissionView, true);
            } else {
                // The text comes from live state named by the code, read at each refresh rather
                // than stored: 1 is whether battery optimizations are ignored, 2 notifications, 3
                // the RECORD_AUDIO grant, and 4 AppConfig.enabled.
                if (setting.getChildIds()[0] == 1) {
                    firstPermissionView.setText(BatteryOptimizationActivity.isIgnoringOptimizations(itemView.getContext()) ? EqualizerIds.status_enabled : EqualizerIds.status_disabled);
                } else if (setting.getChildIds()[0] == 2) {
                    firstPermissionView.setText(isNotificationEnabled(itemView.getContext()) ? EqualizerIds.notification_enabled : EqualizerIds.notification_disabled);
                } else if (setting.getChildIds()[0] == 3) {
                    firstPermissionView.setText(PermissionUtils.hasPermission(itemView.getContext(), Manifest.permission.RECORD_AUDIO) ? EqualizerIds.record_audio_granted : EqualizerIds.record_audio_denied);
                } else if (setting.getChildIds()[0] == 4) {
                    firstPermissionView.setText(AppConfig.enabled ? EqualizerIds.config_enabled : EqualizerIds.config_disabled);
                }
                ViewUtils.setGone(firstPermissionView, false);

                if (setting.getChildIds().length > 1) {
                    if (setting.getChildIds()[1] == 1) {
                        secondPermissionView.setText(BatteryOptimizationActivity.isIgnoringOptimizations(itemView.getContext()) ? EqualizerIds.status_enabled : EqualizerIds.status_disabled);
                    } else if (setting.getChildIds()[1] == 2) {
                        secondPermissionView.setText(isNotificationEnabled(itemView.getContext()) ? EqualizerIds.notification_enabled : EqualizerIds.notification_disabled);
                    } else if (setting.getChildIds()[1] == 3) {
                        secondPermissionView.setText(PermissionUtils.hasPermission(itemView.getContext(), Manifest.permission.RECORD_AUDIO) ? EqualizerIds.record_audio_granted : EqualizerIds.record_audio_denied);
                    } else if (setting.getChildIds()[1] == 4) {
                        secondPermissionView.setText(AppConfig.enabled ? EqualizerIds.config_enabled : EqualizerIds.config_disabled);
                    }
                    ViewUtils.setGone(secondPermissionView, false);
                } else {
                    ViewUtils.setGone(secondPermissionView, true);
                }
            }
        }

        private void tintIcon(ImageView icon, TextView label, int color) {
            // ImageViewCompat applies the tint across API levels, and the label gets the same
            // colour, so the icon and its text always match.
            androidx.core.widget.ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
            label.setTextColor(color);
        }

        private void applyBackground() {
            BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
            // 10dp converted to pixels for the display density.
            int radius = DensityUtils.dpToPx(itemView.getContext(), 10);
            // Light themes get a faint black fill (alpha 0x08) and dark themes a faint white one
            // (alpha 0x1A), so the card stands out slightly against either.
            int bgColor = theme.isLight() ? 0x08000000 : 0x1AFFFFFF;
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(radius);
            gd.setColor(bgColor);
            rootBackground.setBackground(gd);
        }

        private void applyCardColors(int currentOption) {
            BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
            // The inactive colour is the theme's primary text colour at alpha 128 of 255, about
            // half opacity. The accent colour is the value theme.getIndex() returns.
            int inactiveColor = ColorUtils.setAlphaComponent(theme.getPrimaryTextColor(), 128);
            int accentColor = theme.getIndex();
            // Only the option equal to the stored count is accented; with count 0, or any value
            // other than 1 or 2, both options stay inactive.
            tintIcon(firstIcon, firstLabel, currentOption == 1 ? accentColor : inactiveColor);
            tintIcon(secondIcon, secondLabel, currentOption == 2 ? accentColor : inactiveColor);
        }

        private boolean isNotificationEnabled(Context context) {
            // When a notification permission name is set, it is checked; otherwise
            // NotificationManagerCompat answers whether notifications are enabled.
            String permission = NotificationPermission.notificationPermission;
            if (permission != null) {
                return PermissionUtils.hasPermission(context, permission);
            }
            NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
            return mgr.areNotificationsEnabled();
        }

        @Override
        public void onBindItem(Object item) {
            bindSetting((ToolItem) item);
        }

        public void bindSetting(ToolItem setting) {
            // Any exception from a lookup or from formatting is swallowed, so a failing resource
            // leaves that view with whatever text it already held.
            try {
                // When isVisible() is true, the title resource is formatted with the app label as
                // its argument; otherwise it is read plain.
                titleView.setText(setting.isVisible() ?
                        itemView.getResources().getString(setting.getTitleRes(),
                                AppConfig.getAppLabel(itemView.getContext())) :
                        itemView.getResources().getString(setting.getTitleRes()));
                // The subtitle comes from the resource that getIconRes returns, formatted with the
                // app label when isCheckable() is true.
                subtitleView.setText(setting.isCheckable() ?
                        itemView.getResources().getString(setting.getIconRes(),
                                AppConfig.getAppLabel(itemView.getContext())) :
                        itemView.getResources().getString(setting.getIconRes()));
            } catch (Exception e) {}

            // A descRes of 0 means no description, since Android resource ids are never 0; the
            // description line is then hidden.
            if (setting.getDescRes() != 0) {
                try {
                    // The description is formatted with the app label only when isExpandable() is
                    // true.
                    secondaryText.setText(setting.isExpandable() ?
                            itemView.getResources().getString(setting.getDescRes(),
                                    AppConfig.getAppLabel(itemView.getContext())) :
                            itemView.getResources().getString(setting.getDescRes()));
                } catch (Exception ignore) {}
                ViewUtils.setGone(secondaryText, false);
            } else {
                ViewUtils.setGone(secondaryText, true);
            }

            // Theme styling runs last, after all texts are set, through the adapter's
            // themeListener styler.
            ThemeManager.getInstance().applyThemeWithStyler(itemView, themeListener);
        }
    }
}
