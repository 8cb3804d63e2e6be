/*
 * Collects a feedback message, optional category tags and image attachments, and hands them to a
 * FeedbackManager that picks images and sends the report. initViews builds the manager and the
 * attachment adapter only while their fields are still null, then wires the tag views, the text
 * box and the attachment list to it. The manager's image list and category collection are the
 * shared state that the click listeners and the image-pick callback read and change. Image picks
 * come back through onActivityResult, which passes them to imagePickCallback; a returning email
 * result is answered by posting a task that shows a dialog. The submit button stays disabled until
 * the text holds at least five non-whitespace characters.
 */
package com.prisario.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.prisario.equalizer.activity.pad.ActivityFeedbackPad;
import com.lb.library.AndroidUtil;

import app.common.FeedbackManager;

import i4.PendingTasks;

import app.equalizer.res.BoolIds;
import app.equalizer.res.DrawableIds;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.util.AppLogger;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.InputUtils;
import app.equalizer.util.EditTextTint;
import app.util.ListenerList;
import app.equalizer.util.ActivityUtils;
import app.util.WindowUtils;

import ui.list.UriListAdapter;

import app.theme.ThemeManager;

import app.equalizer.AppConfig;

import v4.FeedbackDialogFragment;

import listener.ItemClickListener;

/**
 * 反馈页面
 */
public class ActivityFeedback extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Created once in initViews and kept across later initViews calls. Its image list and category
     * collection are changed in place by the listeners below, so the adapter must be refilled with
     * setItems after each change to the images.
     */
    private FeedbackManager feedbackManager;
    private ViewGroup tagLayout;
    private TextView submitButton;
    private EditText feedbackEdit;
    private ViewFlipper attachmentFlipper;
    private RecyclerView attachmentList;
    private UriListAdapter attachmentAdapter;

    /**
     * Receives each picked image from feedbackManager.handleImageResult in onActivityResult. Every
     * item is cast to Uri, so only Uri values may be delivered here.
     */
    private final ListenerList.ItemListener imagePickCallback = new ListenerList.ItemListener() {
        @Override
        public void onItem(Object item) {
            addAttachment((Uri) item);
        }

        public void addAttachment(Uri uri) {
            feedbackManager.getImages().add(uri);
            attachmentAdapter.setItems(feedbackManager.getImages());
            // The adapter is refilled before this line, so its count already includes the new
            // image and the last position is that image.
            attachmentList.scrollToPosition(attachmentAdapter.getItemCount() - 1);
            // Child 0 is the empty-state view and child 1 the list. Right after an add the list is
            // non-empty, so this shows the list.
            attachmentFlipper.setDisplayedChild(feedbackManager.getImages().isEmpty() ? 0 : 1);
        }
    };

    /**
     * 输入框监听器  监听文本输入情况  按钮状态
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        // Counts characters for which Character.isWhitespace is false, so spaces, tabs and line
        // breaks do not count toward the minimum. A null sequence counts as zero.
        public int countNonWhitespace(CharSequence s) {
            if (s == null) return 0;
            int count = 0;
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) count++;
            }
            return count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, deletions included, so the button turns off again when the text
            // drops below five. Example: "  ab c d e" has five non-whitespace characters and
            // enables it; "a b c d" has four and keeps it disabled.
            int len = countNonWhitespace(s);
            submitButton.setEnabled(len >= 5);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * adapter点击监听器
     */
    private final ItemClickListener attachmentClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(Object item, View view, int position) {
            handleAttachmentClick((Uri) item, view, position);
        }

        public void handleAttachmentClick(Uri uri, View view, int position) {
            // The adapter's placeholder entry acts as an add button, so tapping it opens the image
            // picker instead of removing anything.
            if (UriListAdapter.placeholderUri.equals(uri)) {
                feedbackManager.pickImages();
            } else {
                //不是占位图，就移除
                feedbackManager.getImages().remove(uri);
                attachmentAdapter.setItems(feedbackManager.getImages());
                // Removing the last image empties the list, and the flipper falls back to the
                // empty-state child 0.
                attachmentFlipper.setDisplayedChild(feedbackManager.getImages().isEmpty() ? 0 : 1);
            }
        }
    };

    private void submitFeedback() {
        // Only the text is copied into the manager here. Tags and images are already in it from
        // the listeners, so the send uses whatever they collected.
        String content = InputUtils.getText(feedbackEdit, true);
        feedbackManager.setContent(content);
        feedbackManager.send();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Only the FAQ item is handled. Returning false for any other id reports the click as not
     * consumed.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == StringIds.feedbackFaq) {
            ActivityFaq.start(this);
            return true;
        }
        return false;
    }

    private void toggleTag(String category, View v) {
        // The view's selected flag is the toggle. The manager's categories are updated to match,
        // so a category is added when its tag turns selected and removed when it turns off.
        v.setSelected(!v.isSelected());
        //同时维护下反馈类型
        if (v.isSelected()) {
            feedbackManager.getCategories().add(category);
        } else {
            feedbackManager.getCategories().remove(category);
        }
    }

    private void onSubmitClick(View v) {
        submitFeedback();
    }

    private void onAddAttachmentClick(View v) {
        feedbackManager.pickImages();
    }

    //滚动到最底部
    private static void scrollToBottom(ScrollView scroll) {
        scroll.fullScroll(ScrollView.FOCUS_DOWN);
    }


    public static void launch(Context context) {
        // Opens the pad variant of the feedback screen when ActivityUtils reports a tablet, and
        // this activity otherwise.
        AndroidUtil.start(context, ActivityUtils.isTablet(context) ? ActivityFeedbackPad.class : ActivityFeedback.class);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        // 调整状态栏区域
        WindowUtils.applyStatusBarPadding(root.findViewById(StringIds.feedbackStatusBarSpace));
        // 获取 Toolbar
        toolbar = root.findViewById(StringIds.z3);
        // 设置导航图标（回退箭头）
        toolbar.setNavigationIcon(DrawableIds.backArrow);
        // 设置 Toolbar 标题（从字符串资源获取）
        toolbar.setTitle(EqualizerIds.feedbackTitle);
        // 设置导航图标点击事件
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        // 加载菜单资源
        toolbar.inflateMenu(BoolIds.feedbackMenu);
        // 设置菜单项点击事件
        toolbar.setOnMenuItemClickListener(item -> handleMenuItem(item));

        // 初始化反馈管理器（首次进入时创建），配置应用信息
        if (feedbackManager == null) {
            // The null check means a second initViews call keeps the existing manager together
            // with the images and categories it has already collected.
            feedbackManager = new FeedbackManager(this)
                    .setAppName(getString(EqualizerIds.app_name))
                    .setAppVersion("2.1.3")
                    .setFileProviderAuthority(getString(EqualizerIds.feedbackAuthority))
                    .setFeedbackEmail(AppConfig.getFeedbackEmail());
        }

        // 获取标签布局容器
        tagLayout = root.findViewById(StringIds.feedbackTags);
        // 遍历所有标签视图，设置点击事件并恢复选中状态
        for (int i = 0; i < tagLayout.getChildCount(); ++i) {
            // Every child of the tag container is cast to TextView, so only TextViews may sit
            // there. The tag's displayed text is also its category key, and restoring the
            // selection from the manager's categories relies on that match.
            TextView tagView = (TextView) tagLayout.getChildAt(i);
            String category = tagView.getText().toString();
            // 设置点击事件，点击时切换标签选中状态
            tagView.setOnClickListener(v -> toggleTag(category, v));
            // 初始化标签选中状态（基于 feedbackManager 中已存储的分类）
            tagView.setSelected(feedbackManager.getCategories().contains(category));
        }

        // 获取提交按钮
        submitButton = root.findViewById(StringIds.feedbackSubmit);
        // 初始禁用提交按钮（需要文本达到一定长度时才启用）
        submitButton.setEnabled(false);
        // 设置提交按钮点击事件
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // 获取反馈输入框
        feedbackEdit = root.findViewById(StringIds.feedbackEdit);
        // 为输入框添加文本监听器，实时监控文本输入情况（控制按钮状态）
        feedbackEdit.addTextChangedListener(textWatcher);

        // 获取附件列表所在的 ViewFlipper（用于切换占位视图和实际列表）
        attachmentFlipper = root.findViewById(StringIds.feedbackImageFlipper);
        // 获取附件列表控件（RecyclerView）
        attachmentList = root.findViewById(StringIds.feedbackImageList);
        // 设置 RecyclerView 为水平布局（LinearLayoutManager 水平方向）
        attachmentList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // 初始化附件适配器（首次进入时）
        if (attachmentAdapter == null) {
            // Created only once. setItems(null) starts it with no images, and the one click
            // listener handles both the placeholder and the removal of real images.
            attachmentAdapter = new UriListAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);  // 初始无附件数据
            attachmentAdapter.setItemClickListener(attachmentClickListener);  // 设置点击监听器
        }
        // 为 RecyclerView 设置适配器
        attachmentList.setAdapter(attachmentAdapter);
        // 根据附件列表是否为空，切换 ViewFlipper 显示子视图（0=空状态视图，1=列表视图）
        attachmentFlipper.setDisplayedChild(feedbackManager.getImages().isEmpty() ? 0 : 1);
        // 获取"添加附件"按钮，设置点击事件
        root.findViewById(StringIds.feedbackAddImage).setOnClickListener(v -> onAddAttachmentClick(v));

        // 获取外层 ScrollView
        ScrollView outer = root.findViewById(StringIds.feedbackScroll);
        // 延迟执行滚动到底部（避免布局未完成时滚动无效）
        outer.post(() -> scrollToBottom(outer));
    }


    @Override
    protected int getLayoutId() {
        return StyleIds.activityFeedback;
    }

    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        // Calls the base handler first, then tints the FAQ menu icon with the theme's primary text
        // color. The toolbar null check covers a theme change that arrives before initViews has
        // set the field.
        super.onThemeChanged(theme);
        if (toolbar == null) {
            return;
        }
        MenuItem item = toolbar.getMenu().findItem(StringIds.feedbackFaq);
        if (item != null) {
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                //修改图标颜色
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getPrimaryTextColor()));
            }
        }
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }

    @Override
    protected ThemeManager.TagStyler getThemeCallback() {
        return new ThemeManager.TagStyler() {
            @Override
            public void onApplyCustom(BaseColorTheme theme, Object tag, View view) {
                // Each branch matches one view tag string and restyles that view. A view whose tag
                // matches none of them is left unchanged.
                boolean dark = !ThemeManager.getInstance().isLightTheme();
                if ("tagItemText".equals(tag)) {
                    ((TextView) view).setTextColor(theme.getPrimaryTextColor());
                    int cornerRadius = DensityUtils.dpToPx(view.getContext(), 10);
                    // Picked from theme.isLight first. For a theme that is not light, the
                    // ThemeManager light-theme flag read above chooses between the other two
                    // values.
                    int fillColor = theme.isLight() ? 0x08000000 : dark ? 0x1A000000 : 0x1AFFFFFF;
                    Drawable selectableDrawable = DrawableUtil.createRoundSelector(fillColor,
                            dark ? 0x26000000 : 0x33FFFFFF, cornerRadius);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(cornerRadius);
                    gradientDrawable.setColor(fillColor);
                    gradientDrawable.setStroke(DensityUtils.dpToPx(view.getContext(), 1.5f), theme.getIndex());
                    // The background is built from the rounded selector and a stroked shape whose
                    // border uses the theme's index color, 1.5 dp wide after conversion to pixels.
                    view.setBackground(app.util.ColorUtils.createSelectDrawable(selectableDrawable, gradientDrawable, null));
                }

                if ("editBackground".equals(tag)) {
                    int cornerRadius = DensityUtils.dpToPx(view.getContext(), 10);
                    int fillColor = theme.isLight() ? 0x08000000 : dark ? 0x1A000000 : 0x1AFFFFFF;
                    // Clickable views get a selector with a pressed color, and views that are not
                    // clickable get a plain rounded fill of the same color.
                    Drawable drawable = view.isClickable() ? DrawableUtil.createRoundSelector(fillColor,
                            dark ? 0x1A000000 : 0x1AFFFFFF, cornerRadius) : DrawableUtil.createRoundDrawable(cornerRadius,
                            fillColor);
                    view.setBackground(drawable);
                }

                if ("inputEdit".equals(tag)) {
                    EditTextTint.tintOnFocus((EditText) view, theme.getPrimaryTextColor(), theme.getIndex());
                }

                if ("buttonConfirm".equals(tag)) {
                    Drawable selectableDrawable = DrawableUtil.createRoundSelector(theme.getIndex(),
                            0x33FFFFFF, 1000.0f);
                    Drawable drawable = DrawableUtil.createRoundDrawable(1000.0f,
                            ColorUtils.setAlphaComponent(ThemeManager.getInstance().getCurrentTheme().getColorIndex(), 128));
                    // The submit button is disabled by the text watcher until there are five
                    // characters, so its disabled background and text color come into play. The
                    // disabled fill is the current theme color with its alpha set to 128 of 255.
                    view.setBackground(app.util.ColorUtils.createEnabledDrawable(selectableDrawable, drawable));
                    ((TextView) view).setTextColor(app.util.ColorUtils.createEnableColors(0XFFFFFFFF, 0x80FFFFFF));
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLogger.DEBUG) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // The manager sees the result first. A true return means it was an image pick and has
        // already been delivered to imagePickCallback.
        if (feedbackManager.handleImageResult(requestCode, resultCode, data, imagePickCallback)) {
            return;
        }
        if (feedbackManager.isEmailResult(requestCode, resultCode, data)) {
            // The dialog is shown from a named pending task rather than directly inside the result
            // callback.
            postTask(new PendingTasks.NamedTask("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackDialogFragment.newInstance().show(getSupportFragmentManager(), null);
                }
            }, true);

            return;
        }
        // Results the manager does not claim fall through to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
