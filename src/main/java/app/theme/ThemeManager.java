/*
 * Keeps the app's single color theme in memory, saves it through ColorThemes, and paints views
 * from it. The theme is loaded on first use, then replaced by setTheme or moved between the light
 * and dark palettes by setNightMode. Each change is saved and then passed to registered
 * ThemeListener objects, which are called only from a thread that ThreadExecutors.isMainThread
 * accepts. Styling walks a view tree from applyTheme, applyThemeWithStyler or applyThemeWithTags
 * and matches each view's String tag against a fixed set of names; each name sets colors, tints or
 * generated drawables on that view. Tags outside that set go to an optional TagStyler, and the
 * static helpers at the end build the rounded, stroked and state-based drawables those tag
 * handlers use.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.GradientStrokeLayout;
import com.zenlelor.library.view.PlayStateView;
import com.zenlelor.library.view.square.SquareFrameLayout;

import app.equalizer.util.ActivityUtils;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.ColorIds;

import java.util.ArrayList;
import java.util.List;

import compat.DrawableUtils;
import app.util.BackgroundExecutor;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.thread.ThreadExecutors;
import app.util.SdkLevel;
import app.util.ViewUtils;

/**
 * 主题管理器 - 支持完整的主题化UI
 * 管理应用的明暗主题切换和主题颜色的获取
 */
public class ThemeManager {
    /**
     * Cached theme; null until getCurrentTheme loads it, replaced by setTheme and changed in place
     * by setNightMode.
     */
    private BaseColorTheme currentTheme;
    private boolean nightMode;
    /**
     * Radius handed to the volumeItem shapes and the common dialog button shapes; nothing in this
     * class reassigns it.
     */
    private int cornerRadius = 1000;
    
    /**
     * volatile lets the unlocked read in getInstance see a fully built instance from any thread.
     */
    private static volatile ThemeManager instance;
    /**
     * Plain ArrayList with no locking; notifyListeners only iterates it after the main-thread
     * check passes.
     */
    private final List<ThemeListener> listeners = new ArrayList<>();
    
    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private ThemeManager() {}

    /**
     * Below API N this always returns false, whatever the configuration says. Otherwise uiMode is
     * masked with UI_MODE_NIGHT_YES, so only the night bit decides; for example UI_MODE_NIGHT_YES
     * | UI_MODE_TYPE_NORMAL gives true.
     */
    public static boolean isNightMode(Configuration configuration) {
        return SdkLevel.isAtLeastN()
                && (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Double-checked locking on a volatile instance; the check outside the lock is lock-free
     * after the first call.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the current theme to the matching color in the other palette. indexOfColor returns a
     * position computed from the current color and the opposite of the requested mode, and that
     * position is then read from DARK_COLORS or LIGHT_COLORS, so it must be in range for both
     * arrays. The cached object is changed in place rather than replaced, then saved and
     * broadcast.
     */
    public void setNightMode(boolean night) {
        BaseColorTheme theme = getCurrentTheme();
        int index = ColorThemes.indexOfColor(theme.getIndex(), !night);
        // setDark runs before setIndex. Neither call goes through setTheme, so the equality
        // shortcut there does not stop this change from being saved and broadcast.
        theme.setDark(night);
        theme.setIndex(night ? ColorThemes.DARK_COLORS[index] : ColorThemes.LIGHT_COLORS[index]);
        ColorThemes.saveTheme(theme);
        notifyListeners();
    }

    /**
     * Callbacks receive the manager's own theme object, not a copy, and only on a thread that
     * ThreadExecutors.isMainThread accepts.
     */
    public interface ThemeListener {
        void onThemeChanged(BaseColorTheme theme);
    }
    
    /**
     * 添加主题变化监听器
     */
    public void addListener(ThemeListener listener) {
        // Duplicates are judged by equals, so adding the same listener twice keeps one entry and
        // it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    /**
     * 移除主题变化监听器
     */
    public void removeListener(ThemeListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /**
     * 获取当前主题
     */
    public BaseColorTheme getCurrentTheme() {
        // The first call reads the saved theme through ColorThemes.loadTheme. Later calls return
        // the same cached object, including any in-place changes made by setNightMode.
        if (currentTheme == null){
            currentTheme = ColorThemes.loadTheme();
        }
        return currentTheme;
    }

    /**
     * 设置主题
     */
    public void setTheme(BaseColorTheme theme) {
        // A theme equal to the current one, by BaseColorTheme.equals, is neither saved nor
        // broadcast, so listeners only hear about real changes.
        if (theme.equals(getCurrentTheme())){
            return;
        }

        // The field is assigned before notifying because notifyListeners passes the field itself
        // to every listener.
        this.currentTheme = theme;
        ColorThemes.saveTheme(theme);
        notifyListeners();
    }

    /**
     * 获取未选中颜色
     */
    public int getUncheckedColor() {
        // Loads the theme first if nothing has yet.
        return getCurrentTheme().isLight()
                ? 0xFF818394
                : 0xB3FFFFFF;
    }

    /**
     * 获取对话框编辑框背景
     */
    public int getDialogEditBackground() {
        // Returns a drawable resource id, not a color; the dialogEditText branch passes it to
        // setBackgroundResource.
        return isLightTheme() ? DrawableIds.DIALOG_EDIT_BG_LIGHT : DrawableIds.DIALOG_EDIT_BG_DARK;
    }

    /**
     * 是否为浅色主题
     */
    public boolean isLightTheme() {
        return getCurrentTheme().isLight();
    }

    /**
     * 通知所有监听器（非主线程时切换到主线程）
     */
    public void notifyListeners() {
        // Listeners run only on the main thread. Any other caller posts this same method through
        // BackgroundExecutor, and the check runs again when that task executes.
        if (ThreadExecutors.isMainThread()){
            // Iterates the live list, so a listener that adds or removes listeners inside
            // onThemeChanged may make the ArrayList iterator throw
            // ConcurrentModificationException.
            for (ThemeListener listener : listeners) {
                // addListener does not reject null, so null entries can be present; they are
                // skipped here.
                if (listener != null) {
                    // The field carries whatever setTheme or setNightMode last stored.
                    listener.onThemeChanged(currentTheme);
                }
            }
        }else {
            BackgroundExecutor.getInstance().post(this::notifyListeners);
        }
    }

    /**
     * 当配置变动时调用
     *
     * @param newConfig 新配置
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Only records the flag; the theme, its saved copy and the listeners are left as they are.
        nightMode = ThemeManager.isNightMode(newConfig);
    }

    public void applyTheme(View view) {
        // Uses the cached theme and no styler, so tags outside the built-in set have no effect.
        applyThemeWithTags(view, getCurrentTheme(), null);
    }

    /**
     * Called only for tags that applyThemeTag does not recognise. Tags that map to an empty
     * built-in branch are consumed there and never reach a styler.
     */
    public interface TagStyler {
        void onApplyCustom(BaseColorTheme theme, Object tag, View view);
    }

    public void applyThemeWithStyler(View view, TagStyler styler) {
        applyThemeWithTags(view, getCurrentTheme(), styler);
    }

    /**
     * Depth-first walk: a view's own tag is applied before any of its children, and the same theme
     * and styler are passed down to every level.
     */
    public void applyThemeWithTags(View view, BaseColorTheme theme, TagStyler styler) {
        if (view == null) {
            return;
        }

        Object colorTag = view.getTag();
        // The ignore tag stops the walk here, so neither this view nor anything below it is
        // styled.
        if ("ignore".equals(colorTag)){
            return;
        }

        // An untagged view is not styled itself, but its children are still visited.
        if (colorTag != null){
            applyThemeTag(view, theme, styler, colorTag);
        }

        // Recursion continues even after a tag was handled. For a view tagged toolbar, its
        // children are therefore visited both by applyThemeToChildren and by this loop.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyThemeWithTags(((ViewGroup) view).getChildAt(i), theme, styler);
            }
        }
    }

    /**
     * Tags match only by String equality in one long if-else chain. A tag that is not a String, or
     * a string that is not listed, falls through to the styler when one is given. Most branches
     * also check the view type and do nothing on a mismatch; such mismatches do not reach the
     * styler either.
     */
    private void applyThemeTag(View view, BaseColorTheme theme, TagStyler styler, Object colorTag) {
        // Both background tags paint a flat color, replacing any drawable background the view had.
        if ("activityBackground".equals(colorTag) || "edgeBackground".equals(colorTag)){
            view.setBackgroundColor(theme.getBackgroundColor());
        }else if ("titleTextColor".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            }else if (view instanceof ImageView){
                // For icons, the title color is applied as a tint so the image follows the text
                // color.
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getPrimaryTextColor()));
            }
        }else if ("titleTextExtraColor".equals(colorTag)){
            // Alpha 0xB2 (178 of 255, about 70%) keeps the RGB of the primary text color; for
            // example 0xFF202020 becomes 0xB2202020.
            if (view instanceof TextView){
                ((TextView) view).setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getPrimaryTextColor(), 0xB2));
            }
        }else if ("settingNumberColor".equals(colorTag)){
            // Alpha 0xDE is 222 of 255, about 87% opacity, in white for dark themes and black
            // otherwise.
            if(view instanceof TextView){
                ((TextView)view).setTextColor(theme.isDark() ? 0xDEFFFFFF : 0xDE000000);
            }
        }else if ("gift_image".equals(colorTag)){
            if(view instanceof ImageView){
                // The gift drawable is loaded again on every pass and tinted with the primary text
                // color. If it cannot be loaded, the image already on the view is kept.
                Drawable drawable = DrawableUtils.getDrawable(view.getContext(), DrawableIds.GIFT);
                if(drawable != null){
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getPrimaryTextColor()));
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }
        }else if ("gift_count".equals(colorTag)){
            if (view instanceof AppWallCountView){
                AppWallCountView countView = (AppWallCountView) view;
                // The text is the inverse of the theme brightness, white on light and black on
                // dark, because the badge fill set below is the primary text color.
                countView.setTextColor(theme.isLight() ? 0xFFFFFFFF : 0xFF000000);
                // The view's background must already be a GradientDrawable; any other background
                // type makes this cast throw ClassCastException.
                GradientDrawable drawable = (GradientDrawable) countView.getBackground();
                drawable.setColor(theme.getPrimaryTextColor());
                ViewUtils.setBackground(countView, drawable);
            }
        }else if ("selectBox".equals(colorTag)){
            if (view instanceof AppCompatCheckBox){
                // createCheckColors receives the primary text color, the theme color and the
                // unchecked color from getUncheckedColor.
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, ColorUtils.createCheckColors(theme.getPrimaryTextColor(), theme.getIndex(), getUncheckedColor()));
            }
        }else if ("switchCompat".equals(colorTag)){
            if (view instanceof SwitchCompat){
                // After the theme color, two fixed colors follow: a gray, and then white for dark
                // themes or the same gray for light ones.
                ActivityUtils.tintSwitch((SwitchCompat) view, theme.getIndex(), 0xFF999999, theme.isDark() ? 0xFFFFFFFF : 0xFF999999);
            }
        }else if ("widgetScale".equals(colorTag)){
            // In portrait the layout params from inflation are left untouched.
            if (ActivityUtils.isLandscape(view.getContext())){
                // In landscape the view gets width MATCH_PARENT, height 0 and weight 0.02, so
                // its height comes from the weight. This only works if the parent is a
                // LinearLayout.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.02f));
            }
        }else if ("equalizerText".equals(colorTag)){
            if (view instanceof ImageView){
                // Both branches build the same color list from createEnableColors, using the
                // primary text color and the hint color.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createEnableColors(theme.getPrimaryTextColor(), theme.getHintColor()));
            }else if (view instanceof TextView){
                ((TextView) view).setTextColor(ColorUtils.createEnableColors(theme.getPrimaryTextColor(), theme.getHintColor()));
            }
        }else if ("equalizerSelectBox".equals(colorTag)){
            // 此处无需处理
        }else if ("spinnerBackground".equals(colorTag)){
            // 此处无需处理
        }else if ("spinnerText".equals(colorTag)){
            // Text and images get a color list, and any other view gets a background from
            // createStateDrawable; every case uses 0xFF808080 as the second color.
            if (view instanceof TextView){
                ((TextView) view).setTextColor(ColorUtils.createEnableColors(theme.getPrimaryTextColor(), 0xFF808080));
            }else if (view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createEnableColors(theme.getPrimaryTextColor(), 0xFF808080));
            }else {
                // createStateDrawable puts 0xFF808080 under the disabled state and the primary
                // text color under the enabled state.
                ViewUtils.setBackground(view, createStateDrawable(theme.getPrimaryTextColor(), 0xFF808080));
            }
        }else if ("equalizerIcon".equals(colorTag)){
            if (view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createIconColors(Color.WHITE, theme.getIndex(), 0xFF808080));
            }
        }else if ("equalizerSeekBar".equals(colorTag)){
            // 此处无需处理
        }else if ("circularSeekBar".equals(colorTag)){
            // The track background uses the highlight color and the progress arc uses the theme
            // color.
            if (view instanceof CircularSeekBar){
                ((CircularSeekBar) view).setProgressBackgroundColor(theme.getHighlightColor());
                ((CircularSeekBar) view).setProgressColor(theme.getIndex());
            }
        }else if ("controlBackground".equals(colorTag)){
            // 此处无需处理
        }else if ("controlBtn".equals(colorTag)){
            // 此处无需处理
        }else if ("controlText".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(theme.getLightTextColor());
            }
        }else if ("controlExtraText".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(theme.getDividerColor());
            }
        }else if ("volumeIcon".equals(colorTag)){
            if (view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIndex()));
            }
        }else if ("volumeItem".equals(colorTag)){
            // Both shapes use the cornerRadius field. The first is the theme color at alpha 0x4C
            // (76, about 30%) in dark themes or 0x1A (26, about 10%) in light ones. The second is
            // the solid theme color.
            ViewUtils.setBackground(view, ColorUtils.createSelectDrawable(
                    DrawableUtil.createRoundDrawable(cornerRadius, androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getIndex(),theme.isDark() ? 0x4C : 0x1A)),
                    DrawableUtil.createRoundDrawable(cornerRadius, theme.getIndex()),
                    null
            ));
            // The text pair passed to createSelectColors is white for dark themes or black for
            // light ones, followed by white.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                        ColorUtils.createSelectColors(theme.isDark() ? 0xFFFFFFFF : 0xFF000000, Color.WHITE)
                );
            }
        }else if ("playStateView".equals(colorTag)){
            if (view instanceof PlayStateView){
                ((PlayStateView) view).setColor(theme.getIndex());
            }
        }else if ("itemTextDisableColor".equals(colorTag)){
            // A LightingColorFilter multiplies each RGB channel by the first color over 255 and
            // adds the second color. With white and 1 the image keeps its colors and only blue
            // rises by one, so (10, 20, 30) becomes (10, 20, 31).
            if (view instanceof ImageView){
                ((ImageView) view).setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00000001));
            }
        }else if ("edgeSettingTitleColor".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            }
        }else if ("SelectItem".equals(colorTag) || "SelectItemBg".equals(colorTag)){
            // Alpha 0x14 is 20 of 255, about 8% black or white; this value is used for every
            // stroke and fill in this branch.
            final int strokeColor = theme.isLight() ? 0x14000000 : 0x14FFFFFF;
            if (view instanceof ShapeSelectItemView) {
                ShapeSelectItemView shapeItem = (ShapeSelectItemView) view;
                // The theme color goes in the third position, and the last two arguments are zero.
                shapeItem.setStrokeParams(strokeColor, strokeColor, theme.getIndex(),0,0);
                // The text color pair is the primary text color at alpha 128 (half) and the same
                // color at full alpha.
                shapeItem.setTextColor(ColorUtils.createSelectColors(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getPrimaryTextColor(), 128), theme.getPrimaryTextColor()));
            } else if (view instanceof ShapeTuneItemView){
                ((ShapeTuneItemView) view).setIconBackground(createSolidRoundDrawable(view.getContext(), strokeColor, 8));
            } else if (view instanceof ImageView || view instanceof SquareFrameLayout) {
                // Plain images and square frames get the same 8 dp solid shape as the tune item
                // icon.
                ViewUtils.setBackground(view, createSolidRoundDrawable(view.getContext(), strokeColor, 8));
            }
        }else if ("customColorItem".equals(colorTag)){
            final int bgColor = theme.isLight() ? 0x14000000 : 0x14FFFFFF;
            // A 2 dp stroke with 4 dp corners; bgColor is used here only as the stroke color.
            ViewUtils.setBackground(view, createStrokedRoundDrawable(view.getContext(),bgColor, 4 ,2));
        }else if ("borderStyle".equals(colorTag)){
            if (view instanceof GradientStrokeLayout){
                // Uses the same 8% stroke color as the SelectItem branch, with the theme color
                // third.
                final int strokeColor = theme.isLight() ? 0x14000000 : 0x14FFFFFF;
                ((GradientStrokeLayout) view).setColors(strokeColor, strokeColor, theme.getIndex(),0,0);
            }
        }else if ("edgeSettingLayout".equals(colorTag)){
            // 此处无需处理
        }else if ("edgeChecked".equals(colorTag)){
            // In light themes the unfocused color is 40% black (0x66); in dark themes it is the
            // primary text color. The second color is 0x4D (30%) black in light themes and 0x60
            // (about 38%) white in dark ones.
            final int noFocusColor = theme.isLight() ?
                    0x66000000 : theme.getPrimaryTextColor();
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createEnableColors(noFocusColor, theme.isLight() ? 0x4D000000 : 0x60FFFFFF));
            } else if (view instanceof AppCompatCheckBox) {
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, ColorUtils.createCheckColors(noFocusColor, theme.getIndex(), theme.isLight() ? 0x4D000000 : 0x60FFFFFF));
            }
        }else if ("themeColor".equals(colorTag) || "edgeThemeColor".equals(colorTag)){
            // TextViews take the theme color as text; ImageViews take it as a flat tint.
            if (view instanceof TextView){
                ((TextView) view).setTextColor(theme.getIndex());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIndex()));
            }
        }else if ("effectItemChild".equals(colorTag)){
            // The colors from getScrimColor and getPaletteIndex feed createSelectColors for both
            // text and images.
            int baseColor = theme.getScrimColor();
            int focusedColor = theme.getPaletteIndex();
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.createSelectColors(baseColor, focusedColor));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectColors(baseColor, focusedColor));
            }
        }else if ("edgeBgTopCorners".equals(colorTag)){
            // 14 dp is converted to pixels, for example 42 px at a density of 3. The first two
            // corner pairs carry the radius and the last two are square; edgeBgBottomCorners uses
            // the mirrored array.
            int radius = DensityUtils.dpToPx(view.getContext(), 14);
            view.setBackground(DrawableUtil.createCornersDrawable
                    (new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, theme.isLight() ? 0xFFF4F4F4 : 0x08FFFFFF));
        }else if ("edgeBgBottomCorners".equals(colorTag)){
            int radius = DensityUtils.dpToPx(view.getContext(), 14);
            view.setBackground(DrawableUtil.createCornersDrawable
                    (new float[]{0, 0, 0, 0, radius, radius, radius, radius}, theme.isLight() ? 0xFFF4F4F4 : 0x08FFFFFF));
        }else if ("edgeBgAllCorners".equals(colorTag)){
            int radius = DensityUtils.dpToPx(view.getContext(), 14);
            // Same fill as the corner variants, with all four corners rounded.
            view.setBackground(DrawableUtil.createRoundDrawable(radius, theme.isLight() ? 0xFFF4F4F4 : 0x08FFFFFF));
        }else if ("edgeBgNoCorner".equals(colorTag)){
            // Same fill as the edge backgrounds above, with no shape and no corners.
            view.setBackgroundColor(theme.isLight() ? 0xFFF4F4F4 : 0x08FFFFFF);
        }else if ("lightingToolbar".equals(colorTag)){
            if (view instanceof Toolbar){
                view.setBackgroundColor(theme.isLight() ? 0xFFF4F4F4 : 0x08FFFFFF);
                ((Toolbar) view).setTitleTextColor(theme.getPrimaryTextColor());
                // The navigation icon is tinted in place and then set again so the toolbar draws
                // the tinted drawable; a toolbar without an icon is left alone.
                Drawable drawable = ((Toolbar) view).getNavigationIcon();
                if (drawable != null){
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getPrimaryTextColor()));
                    ((Toolbar) view).setNavigationIcon(drawable);
                }
            }
        }else if ("volumeDialogIcon".equals(colorTag)){
            // A selector built from 0 and 0x1F000000 (about 12% black).
            view.setBackground(DrawableUtil.createSelectorDrawable(0, 0x1F000000));
        }else if ("edgeOrientationView".equals(colorTag)){
            if (view instanceof TextView){
                // ColorStateList takes the first state set that matches, so a selected view gets
                // the primary color even when disabled. 0x99FFFFFF (60% white) applies only when
                // neither earlier entry matches.
                int[][] states = {
                        ColorUtils.STATE_SELECTED,
                        ColorUtils.STATE_DISABLED,
                        ColorUtils.STATE_DEFAULT
                };
                int[] colors = new int[]{
                        theme.getPrimaryTextColor(),
                        theme.getHintColor(),
                        0x99FFFFFF
                };
                ((TextView) view).setTextColor(new ColorStateList(states, colors));
            }else if (view instanceof ImageView){
                int[][] states = {
                        ColorUtils.STATE_SELECTED,
                        ColorUtils.STATE_DISABLED,
                        ColorUtils.STATE_DEFAULT
                };
                int[] colors = new int[]{
                        theme.getPrimaryTextColor(),
                        theme.getHintColor(),
                        0x99FFFFFF
                };
                ImageViewCompat.setImageTintList((ImageView) view, new ColorStateList(states, colors));
            }else {
                // Any other view gets a background whose selected shape is the theme color, since
                // both gradient stops are equal, and whose default shape is an 8 dp fill at 8%
                // alpha.
                int strokedColor = theme.isLight() ? 0x14000000 : 0x14FFFFFF;
                int selectedColor = theme.getIndex();
                view.setBackground(createGradientStateDrawable(view.getContext(), strokedColor, new int[]{selectedColor, selectedColor}, 8));
            }
        }else if ("edgeColorItem".equals(colorTag)){
            int strokedColor = theme.isLight() ? 0x14000000 : 0x14FFFFFF;
            int selectedColor = theme.getIndex();
            // Every view with this tag gets this background, with 6 dp corners; only TextViews
            // also get the color list below.
            view.setBackground(createGradientStateDrawable(view.getContext(), strokedColor, new int[]{selectedColor, selectedColor}, 6));
            if (view instanceof TextView){
                int[][] states = {
                        ColorUtils.STATE_SELECTED,
                        ColorUtils.STATE_DISABLED,
                        ColorUtils.STATE_DEFAULT,
                };
                // Selected text is white in light themes and black in dark ones, so it contrasts
                // with the theme-colored selected background.
                int[] colors = new int[]{
                        theme.isLight() ? 0xFFFFFFFF : 0xFF000000,
                        theme.getHintColor(),
                        theme.getPrimaryTextColor()
                };
                ((TextView) view).setTextColor(new ColorStateList(states, colors));
            }
        }else if ("colorGroupItem".equals(colorTag)){
            // 8 dp corners with an 8% black or white fill.
            view.setBackground(createSolidRoundDrawable(view.getContext(), theme.isLight() ? 0x14000000 : 0x14FFFFFF, 8));
        }else if ("holeRadioButton".equals(colorTag)){
            int uncheckBtnColor = theme.getHintColor();
            if (view instanceof RadioButton){
                ((RadioButton)view).setTextColor(ColorUtils.createEnableColors(theme.getPrimaryTextColor(), uncheckBtnColor));
                // Checked uses the theme color, disabled uses the hint color, and the last entry
                // uses the theme color at alpha 128 (half).
                CompoundButtonCompat.setButtonTintList((CompoundButton) view, new ColorStateList(new int[][]{
                        ColorUtils.STATE_CHECKED,
                        ColorUtils.STATE_DISABLED,
                        ColorUtils.STATE_DEFAULT
                }, new int[]{
                        theme.getIndex(),
                        theme.getHintColor(),
                        androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getIndex(), 128)
                }));
            }
        }else if ("toolbar".equals(colorTag)){
            // Casts without a type check, so a view tagged toolbar must be a ViewGroup or this
            // throws ClassCastException.
            applyThemeToChildren((ViewGroup)view, theme);
        }else if ("divider".equals(colorTag)){
            // Alpha 0x14 gives about 8% white in dark themes and 8% black in light ones.
            view.setBackgroundColor(theme.isDark() ? 0x14FFFFFF : 0x14000000);
        }else if ("settingIcon".equals(colorTag)){
            if (view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(theme.isDark() ? 0xFFFFFFFF : 0xFF646464));
            }
        }else if ("iconColorRipple".equals(colorTag)){
            if (view instanceof ImageView){
                // Sets both the tint and the selector background; iconRipple below sets only the
                // background.
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isDark() ? 0xFFFFFFFF : 0xFF646464));
                ViewUtils.setBackground(view, DrawableUtil.createSelectorDrawable(0,
                        theme.isLight() ? 0xCCABABAB : 0x33CCCCCC));
            }
        }else if ("iconRipple".equals(colorTag)){
            if (view instanceof ImageView){
                ViewUtils.setBackground(view, DrawableUtil.createSelectorDrawable(0,
                        theme.isLight() ? 0xCCABABAB : 0x33CCCCCC));
            }
        }else if ("dialogBackground".equals(colorTag)){
            // A 10 dp rounded fill from createDialogBackground, white or dark gray depending on
            // the theme.
            view.setBackground(createDialogBackground(view.getContext()));
        }else if ("dialogTitleColor".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(getDialogTextColor(view.getContext()));
            }else if (view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(getDialogTextColor(view.getContext())));
            }
        }else if ("dialogNegativeText".equals(colorTag)){
            // Half-alpha (0x80) black or white, chosen by isLightTheme, is the first argument of
            // createPressColors.
            if (view instanceof TextView){
                ((TextView) view).setTextColor(
                        ColorUtils.createPressColors(isLightTheme() ? 0x80000000 : 0x80FFFFFF,0x60CCCCCC)
                );
            }
        }else if ("dialogMsgColor".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(getDialogMsgColor(view.getContext()));
            }
            if (view instanceof EditText){
                ((EditText) view).setTextColor(getDialogMsgColor(view.getContext()));
            }
        }else if ("dialogButtonSelector".equals(colorTag)){
            // SRC_IN replaces every opaque pixel with the dialog title color and keeps the image's
            // alpha; dialogButtonColor below does the same.
            if (view instanceof ImageView){
                ((ImageView) view).setColorFilter(getDialogTextColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            }
        }else if ("dialogButtonColor".equals(colorTag)){
            if (view instanceof ImageView){
                ((ImageView) view).setColorFilter(getDialogTextColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            }
        }else if ("customToastBg".equals(colorTag)){
            // 10 dp corners in the theme color; the text is white on light themes and black on
            // dark ones.
            view.setBackground(DrawableUtil.createRoundDrawable(DensityUtils.dpToPx(view.getContext(), 10), theme.getIndex()));
            if (view instanceof TextView){
                ((TextView) view).setTextColor(theme.isLight() ? 0xFFFFFFFF : 0xFF000000);
            }
        }else if ("dialogEditText".equals(colorTag)){
            if (view instanceof EditText){
                ((EditText)view).setTextColor(getDialogTextColor(view.getContext()));
                // Replaces the background with the light or dark edit-box drawable resource.
                view.setBackgroundResource(getDialogEditBackground());
            }
        }else if ("settingDivider".equals(colorTag)){
            // Alpha 0x0A is 10 of 255, about 4%.
            view.setBackgroundColor(theme.isDark() ? 0x0AFFFFFF : 0x0A000000);
        }else if ("themeColorView".equals(colorTag)){
            // The dialog title color and the theme color are paired by createSelectColors for both
            // text and icons.
            if (view instanceof TextView){
                ((TextView) view).setTextColor(ColorUtils.createSelectColors(getDialogTextColor(view.getContext()), theme.getIndex()));
            }
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectColors(getDialogTextColor(view.getContext()), theme.getIndex()));
            }
        }else if ("welcomeText".equals(colorTag)){
            if (view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(isLightTheme() ? 0xFF111416 : 0xFFFFFFFF));
            }
        }else if ("commonDialogNegative".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(isLightTheme() ? 0x99000000 : 0x99FFFFFF);
            }
            // Both negative buttons and the neutral button share createNegativeButtonDrawable with
            // the cornerRadius field; commonDialogNegative2 changes only the text.
            ViewUtils.setBackground(view, getInstance().createNegativeButtonDrawable(cornerRadius));
        }else if ("commonDialogNegative2".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(isLightTheme() ? 0x80000000 : 0x80FFFFFF);
            }
        }else if ("commonDialogNeutral".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(getDialogTextColor(view.getContext()));
            }
            ViewUtils.setBackground(view, getInstance().createNegativeButtonDrawable(cornerRadius));
        }else if ("commonDialogPositive".equals(colorTag)){
            if (view instanceof TextView){
                ((TextView) view).setTextColor(0xFFFFFFFF);
            }
            // Positive buttons get white text on the theme-colored shape from
            // createPositiveButtonDrawable.
            ViewUtils.setBackground(view, getInstance().createPositiveButtonDrawable(cornerRadius));
        }else if ("commonDialogPositiveCover".equals(colorTag)){
            // No implementation
        }else if (styler != null) {
            // Reached only when no built-in tag matched; without a styler the tag has no effect.
            styler.onApplyCustom(theme, colorTag, view);
        }
    }

    /**
     * 应用主题颜色到视图组（递归）
     */
    public void applyThemeToChildren(ViewGroup viewGroup, BaseColorTheme theme) {
        // overlayColor is read once and shared by every selector background created at this level
        // of the walk.
        int overlayColor = theme.getOverlayColor();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Tagged children are styled only through applyThemeTag, with no styler, and their
            // subtrees are not visited here. Untagged children are styled by type and recursed
            // into if they are groups.
            if (child.getTag() != null){
                applyThemeTag(child, theme, null, child.getTag());
            }else {
                // ImageButton is tested before ImageView, and ActionMenuItemView before TextView,
                // because each is a subclass of the later type; the more specific branch has to
                // come first.
                if (child instanceof ImageButton) {
                    // The filter multiplies each channel by the primary text color over 255 and
                    // adds 1 to blue; a white pixel with primary 0xFF202020 becomes (32, 32, 33).
                    ViewUtils.setBackground(child, DrawableUtil.createSelectorDrawable(0, overlayColor));
                    ((ImageButton) child).setColorFilter(
                            new LightingColorFilter(theme.getPrimaryTextColor(), 0x00000001));
                } else if (child instanceof ImageView) {
                    ViewUtils.setBackground(child, DrawableUtil.createSelectorDrawable(0, overlayColor));
                    ((ImageView) child).setColorFilter(
                            new LightingColorFilter(theme.getPrimaryTextColor(), 0x00000001));
                } else if (child instanceof ActionMenuItemView) {
                    ViewUtils.setBackground(child, DrawableUtil.createSelectorDrawable(0, overlayColor));
                    ActionMenuItemView menuItem = (ActionMenuItemView) child;
                    menuItem.setTextColor(theme.getPrimaryTextColor());
                    // Index 0 is the left compound drawable.
                    Drawable drawable = menuItem.getCompoundDrawables()[0];
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so the color filter does not
                        // spread to other users of the same resource.
                        drawable = drawable.mutate();
                    }
                    if (drawable != null) {
                        drawable.setColorFilter(
                                new LightingColorFilter(theme.getPrimaryTextColor(), 0x00000001));
                        menuItem.setCompoundDrawables(drawable, null, null, null);
                    }
                } else if (child instanceof TextView) {
                    ViewUtils.setBackground(child, DrawableUtil.createSelectorDrawable(0, overlayColor));
                    ((TextView) child).setTextColor(theme.getPrimaryTextColor());
                }
                // Untagged groups are recursed into after their own styling.
                if (child instanceof ViewGroup) {
                    applyThemeToChildren((ViewGroup) child, theme);
                }
            }
        }
    }

    /**
     * White in light themes and 0xFF35363A in dark ones, with 22 dp corners.
     */
    public Drawable getDecorDrawable(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(isLightTheme() ? 0xFFFFFFFF : 0xFF35363A);
        int cornerSize = DensityUtils.dpToPx(context, 22);
        // 仅顶部两个角为圆角
        gradientDrawable.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, 0, 0, 0, 0});
        return gradientDrawable;
    }

    public Drawable createNegativeButtonDrawable(int cornerRadius){
        // StateListDrawable uses the first matching entry, so the pressed shape must be added
        // before the default one.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // In light themes the pressed fill is the default fill at alpha 0xCC (80%); in dark themes
        // it is a darker opaque gray.
        stateListDrawable.addState(ColorUtils.STATE_PRESSED, DrawableUtil.createRoundDrawable(cornerRadius, isLightTheme() ? 0xCCEDF0F5 : 0xFF414347));
        stateListDrawable.addState(ColorUtils.STATE_DEFAULT, DrawableUtil.createRoundDrawable(cornerRadius, isLightTheme() ? 0xFFEDF0F5 : 0xFF4E5155));
        return stateListDrawable;
    }

    public Drawable createPositiveButtonDrawable(int cornerRadius){
        // Reads getColorIndex from the singleton's theme; the pressed color is the same color at
        // alpha 200 (about 78%).
        int color = getInstance().getCurrentTheme().getColorIndex();
        int pressedColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 200);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtils.STATE_PRESSED, DrawableUtil.createRoundDrawable(cornerRadius, pressedColor));
        stateListDrawable.addState(ColorUtils.STATE_DEFAULT, DrawableUtil.createRoundDrawable(cornerRadius, color));
        return stateListDrawable;
    }

    /**
     * 10 dp uniform corners with the same fill colors as getDecorDrawable.
     */
    public Drawable createDialogBackground(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(context, 10));
        gradientDrawable.setColor(isLightTheme() ? 0xFFFFFFFF : 0xFF35363A);
        return gradientDrawable;
    }

    public int getDialogMsgColor(Context context) {
        // A null context gives opaque black; otherwise the color comes from the light or dark
        // message resource, chosen by isLightTheme.
        return context == null ? 0xFF000000 : context.getResources().getColor(isLightTheme() ? ColorIds.DIALOG_MESSAGE_LIGHT : ColorIds.DIALOG_MESSAGE_DARK);
    }

    public int getDialogTextColor(Context context) {
        // Same null fallback as getDialogMsgColor, using the title color resources.
        return context == null ? 0xFF000000 : context.getResources().getColor(isLightTheme() ? ColorIds.DIALOG_TITLE_LIGHT : ColorIds.DIALOG_TITLE_DARK);
    }

    /**
     * The color is used only for the stroke; the shape has no fill.
     * border and cornerRadius are in dp.
     */
    private static Drawable createStrokedRoundDrawable(Context context,
                                                       int strokeColor,
                                                       int cornerRadius /*dp*/,
                                                       int border) {
        // 正常态：描边圆角矩形
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        // The cornerRadius parameter shadows the field of the same name. Both sizes go through
        // dpToPx, so a border of 2 becomes 6 px at a density of 3.
        normal.setStroke(DensityUtils.dpToPx(context, border), strokeColor);
        normal.setCornerRadius(DensityUtils.dpToPx(context, cornerRadius));

        return normal;
    }

    private static Drawable createStateDrawable(int normalColor, int disabledColor){
        // ========== 创建 StateListDrawable ==========
        StateListDrawable stateDrawable = new StateListDrawable();
        // Disabled is added first, so a disabled view matches it before the enabled entry.
        stateDrawable.addState(ColorUtils.STATE_DISABLED, new ColorDrawable(disabledColor));

        stateDrawable.addState(ColorUtils.STATE_ENABLED, new ColorDrawable(normalColor));

        // Starts in the enabled state until the view it is attached to applies its own state.
        stateDrawable.setState(ColorUtils.STATE_ENABLED);
        return stateDrawable;
    }

    private static Drawable createSolidRoundDrawable(Context context, int fillColor, int cornerRadiusDp) {
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TL_BR);
        gd.setColor(fillColor); // 实心填充色
        gd.setCornerRadius(DensityUtils.dpToPx(context, cornerRadiusDp)); // 圆角半径（单位dp，转px）
        return gd;
    }

    /**
     * Callers in this class pass two equal colors, so the selected shape looks like a solid fill.
     */
    private static Drawable createGradientDrawable(Context context, int[] colorArray, int cornerRadiusDp) {
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TL_BR);
        gd.setColors(colorArray); // 渐变颜色数组
        gd.setCornerRadius(DensityUtils.dpToPx(context, cornerRadiusDp)); // 圆角半径（单位dp，转px）
        return gd;
    }

    /**
     * Selected views show the gradient shape and all other views the solid one; both shapes use
     * the same corner radius in dp.
     */
    public static Drawable createGradientStateDrawable(Context context, int defaultColor, int[] gradientColors, int cornerRadiusDp) {
        StateListDrawable stateList = new StateListDrawable();

        // 状态1：选中 → 渐变色
        stateList.addState(ColorUtils.STATE_SELECTED, createGradientDrawable(context, gradientColors, cornerRadiusDp));
        // 状态2：Default（默认）→ 纯色实心
        stateList.addState(ColorUtils.STATE_DEFAULT, createSolidRoundDrawable(context, defaultColor, cornerRadiusDp));

        // The initial state is the default entry until the owning view applies its own state.
        stateList.setState(ColorUtils.STATE_DEFAULT);
        return stateList;
    }
}
