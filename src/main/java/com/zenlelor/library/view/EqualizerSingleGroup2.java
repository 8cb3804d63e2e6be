/*
 * Single-choice group on a ConstraintLayout whose items are collected after inflation. A child
 * tagged "SelectItem" counts whole as one item, any other ViewGroup is searched, and TextView
 * leaves become items. A click passes through an onBeforeSelect veto before the chosen index is
 * selected and onItemSelected is called. setSelectIndex and selectFirst change the selection from
 * code without callbacks.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似RadioGroup的点选功能<br>
 * 递归收集组内的TextView，以及标记了"SelectItem"的控件作为选项
 */
public class EqualizerSingleGroup2 extends ConstraintLayout implements View.OnClickListener {

	/** 已选的索引 */
	private int selectedIndex = -1;

	/** 组内元素，外部不可单独操作 */
	private final List<View> items;

	private ItemSelectionListener listener;
	public EqualizerSingleGroup2(Context context,AttributeSet attrs) {
		super(context,attrs);
		items = new ArrayList<>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clearing before collecting keeps items from being added twice.
		items.clear();
		collectItems(this);
	}

	/** 递归收集组件 */
	private void collectItems(ViewGroup group) {
		View childView;
		for (int i = 0; i < group.getChildCount(); i++) {
			childView = group.getChildAt(i);
			// The tag is checked before the ViewGroup case, so a tagged container is one item and
			// its own children are not collected.
			if ("SelectItem".equals(childView.getTag())) {
				childView.setOnClickListener(this);
				items.add(childView);
			} else if (childView instanceof ViewGroup) {
				collectItems(((ViewGroup)childView));
			} else if (childView instanceof TextView) {
				childView.setOnClickListener(this);
				items.add(childView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking the already selected item does nothing.
		if (v.isSelected()) {
			return;
		}
		int index = indexOfItem(v);
		if (listener != null) {
			// True keeps every item as it was and skips onItemSelected.
			if (listener.onBeforeSelect(this,index)) {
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
			listener.onItemSelected(v,index);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setEnabled(enabled);
		}
	}

	/**
	 * 点击某项的监听器
	 */
	public void setOnSingleSelectListener(ItemSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * 代码设置选中项
	 */
	public void setSelectIndex(int index) {
		// Indexes outside the items, such as -1, deselect every item.
		if (selectedIndex != index) {
			selectedIndex = index;
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setSelected(index == i);
			}
		}
	}

	private int indexOfItem(View item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	/** 选中第一项 */
	public void selectFirst() {
		// Only selectedIndex is checked, so the call is skipped when index 0 was last chosen; on
		// an empty group it just records 0.
		if (selectedIndex == 0) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(i == 0);
		}
		selectedIndex = 0;
	}

	/**
	 * 单选选择项事件
	 */
	public interface ItemSelectionListener {

		/**
		 * 当前选项为选中时执行
		 * @param parent 父级，当前EqualizerSingleGroup2
		 * @param index 选中的下标
		 * @return 是否继续处理默认的业务，false-继续，true-终止后续业务
		 */
		boolean onBeforeSelect(EqualizerSingleGroup2 parent,int index);

		/**
		 * 当前选项发生变化时执行，在{@link #onBeforeSelect(EqualizerSingleGroup2, int)}
		 * 返回fasle才会执行
		 * @param item 选中的view
		 * @param index 选中的下标
		 */
		void onItemSelected(View item,int index);

	}

} // class
