/*
 * Works like a RadioGroup on a ConstraintLayout. After inflation it walks its child tree and takes
 * every TextView leaf as an item, in depth-first order, and makes itself each item's click
 * listener. A click on an unselected item resolves the item's index and lets the listener veto the
 * choice through onBeforeSelect. It then selects only that item and reports onItemSelected.
 * setSelectIndex selects from code without any callback. Unless layoutMode is LAYOUT_NO_ADJUST,
 * each width change resizes the items, treating the group width as four columns.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.equalizer.util.ActivityUtils;

import app.equalizer.res.SeekBarAttrs;

import java.util.ArrayList;
import java.util.List;

import app.util.ScreenUtils;
import app.util.DensityUtils;
import app.util.ViewUtils;

/**
 * 类似RadioGroup的点选功能<br>
 * 递归收集组内所有的TextView作为选项
 */
public class EqualizerSingleGroup extends ConstraintLayout implements View.OnClickListener {

	/** 布局模式：不做调整 */
	private static final int LAYOUT_NO_ADJUST = 1;

	/** 已选的索引 */
	private int selectedIndex = -1;

	/**
	 * Read from the layoutMode attribute, default 0; every value other than LAYOUT_NO_ADJUST resizes
	 * the items whenever the group width changes.
	 */
	private int layoutMode;

	/** 组内元素，外部不可单独操作 */
	private final List<View> items;

	/**
	 * While null, clicks still select items, just without callbacks.
	 */
	private SingleSelectionListener listener;
	public EqualizerSingleGroup(Context context,AttributeSet attrs) {
		super(context,attrs);
		TypedArray a = context.getResources().obtainAttributes(attrs,SeekBarAttrs.EqualizerSingleGroup);
		if (a != null) {
			layoutMode = a.getInt(SeekBarAttrs.EqualizerSingleGroup_layoutMode,0);
			a.recycle();
		}
		items = new ArrayList<>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clearing first keeps a repeated inflate finish from adding the same views twice; the
		// collection order fixes every item's index.
		items.clear();
		collectItems(this);
	}

	@Override
	protected void onSizeChanged(final int width,int height,int oldw,int oldh) {
		super.onSizeChanged(width,height,oldw,oldh);
		// Only a width change triggers the resize; lastWidth starts at 0, so the first laid-out
		// width always counts.
		if (lastWidth != width) {
			lastWidth = width;
			if (LAYOUT_NO_ADJUST != layoutMode) {
				ViewUtils.post(this,new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < items.size(); i++) {
							View item = items.get(i);
							applyItemLayout(item,width,i);
						}
					}
				});
			}
		}
	}

	private int lastWidth;

	/** 递归收集组件 */
	private void collectItems(ViewGroup group) {
		View childView;
		for (int i = 0; i < group.getChildCount(); i++) {
			childView = group.getChildAt(i);
			if (childView instanceof ViewGroup) {
				collectItems(((ViewGroup)childView));
			} else if (childView instanceof TextView) {
				// 检查条件：为TextView
				childView.setOnClickListener(this);
				items.add(childView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.isSelected()) {
			return;
		}
		int index = indexOfItem(v);
		if (listener != null) {
			// Returning true leaves every item's state and selectedIndex unchanged and skips
			// onItemSelected.
			if (listener.onBeforeSelect(this,v,index)) {
				// 处理选择事件，中断
				return;
			}
		}
		// 更改所有选项的状态
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(i == index);
		}
		selectedIndex = index;
		if (listener != null) {
			listener.onItemSelected(this,v,index);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The group's enabled flag is copied onto each collected item, nested ones included.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setEnabled(enabled);
		}
	}

	/**
	 * 点击某项的监听器
	 */
	public void setOnSingleSelectListener(SingleSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * 代码设置选中项
	 */
	public void setSelectIndex(int index) {
		// An index outside the items, such as -1, deselects them all; the listener is not called.
		if (selectedIndex != index) {
			selectedIndex = index;
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setSelected(i == index);
			}
		}
	}

	/**
	 * 获取某位置的view，下标按组内元素数目取模
	 */
	public View getItem(int index) {
		// With 8 items, index 9 returns item 1. An empty group throws ArithmeticException, and a
		// negative index gives a negative remainder and an IndexOutOfBoundsException.
		return items.get(index % items.size());
	}

	private int indexOfItem(View item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	/** 按组宽度计算选项宽度，以及每4项中首项的边距 */
	private void applyItemLayout(View item,int width,int i) {
		Context context = item.getContext();
		// For width 1080 on a normal screen, iw is 270 and itemWidth is 4.8 × 270 / 6 = 216, kept
		// unless 116dp is smaller.
		float iw = (width / 4f);
		float itemWidth = (ActivityUtils.isLargeScreen(context) ? 4.6f : 4.8f) * iw / 6f;
		float maxWidth = DensityUtils.dpToPx(context,116F);
		if (itemWidth > maxWidth) {
			itemWidth = maxWidth;
		}
		int maxMargin = DensityUtils.dpToPx(context,8f);
		// The margin is iw / 6 capped at 8dp, then multiplied by 2.5 on screens wider than 330dp;
		// with iw 270 and 8dp at 24px this gives min(45, 24) × 2.5 = 60.
		iw = (iw / 6f <= maxMargin ? iw / 6f : maxMargin);
		iw = (int)(ScreenUtils.getScreenWidthDp(context) <= 330 ? iw : iw * 2.5);
		LayoutParams lp = (LayoutParams)item.getLayoutParams();
		// The cast needs each item to sit directly in a ConstraintLayout; copying the params keeps
		// the item's constraints while width and margins change.
		lp = new LayoutParams(lp);
		lp.width = (int)itemWidth;
		// Items 0, 4, 8 and so on get the top margin, and only item 4 also gets the bottom margin.
		if (i % 4 == 0) {
			lp.topMargin = (int)iw;
			if (i / 4 == 1) {
				lp.bottomMargin = (int)iw;
			}
		}
		item.setLayoutParams(lp);
	}

	/**
	 * 单选选择项事件
	 */
	public interface SingleSelectionListener {

		/**
		 * 当前选项为选中时执行
		 * @param parent 父级，当前EqualizerSingleGroup
		 * @param item 选中的view
		 * @param index 选中的下标
		 * @return 是否继续处理默认的业务，false-继续，true-终止后续业务
		 */
		boolean onBeforeSelect(EqualizerSingleGroup parent,View item,int index);

		/**
		 * 当前选项发生变化时执行，在{@link #onBeforeSelect(EqualizerSingleGroup, View, int)}返回fasle才会执行
		 * @param parent 父级，当前EqualizerSingleGroup
		 * @param item 选中的view
		 * @param index 选中的下标
		 */
		void onItemSelected(EqualizerSingleGroup parent,View item,int index);

	}

} // class
