/*
 * Single-choice group on a ConstraintLayout that tracks the selection by the id each IdItem
 * reports rather than by position. After inflation, a child tagged "SelectItem" counts whole,
 * other ViewGroups are searched, and TextView leaves become items. A click or setSelectId marks
 * selected every IdItem whose id matches, so items sharing an id are selected together. Items that
 * are not IdItem are left untouched.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import item.IdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似RadioGroup的点选功能，按选项id区分<br>
 * 注意：组内元素需实现{@link IdItem}<br>
 * 组内的TextView，或标记了"SelectItem"的控件会纳入管理
 */
public class EqualizerSingleIdGroup extends ConstraintLayout implements View.OnClickListener {

	/** 已选的id */
	private int selectedId = -1;

	/** 组内元素，外部不可单独操作 */
	private final List<View> items;

	public EqualizerSingleIdGroup(Context context,AttributeSet attrs) {
		super(context,attrs);
		items = new ArrayList<>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		items.clear();
		collectItems(this);
	}

	/** 递归收集组件 */
	private void collectItems(ViewGroup group) {
		View childView;
		for (int i = 0; i < group.getChildCount(); i++) {
			childView = group.getChildAt(i);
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
		if (v.isSelected()) {
			return;
		}
		// A clicked view that is not an IdItem yields -1, which then selects only the IdItems
		// reporting -1.
		int id = findItemId(v);
		// 更改所有选项的状态
		for (int i = 0; i < items.size(); i++) {
			View child = items.get(i);
			if (child instanceof IdItem) {
				child.setSelected(id == ((IdItem)child).getItemId());
			}
		}
		selectedId = id;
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
	public void setOnSingleSelectListener(IdSelectionListener listener) {
	}

	/**
	 * 代码设置选中项
	 */
	public void setSelectId(int id) {
		// This is a no-op when the id equals the recorded one, even if item states were changed
		// elsewhere.
		if (selectedId != id) {
			selectedId = id;
			for (int i = 0; i < items.size(); i++) {
				View child = items.get(i);
				if (child instanceof IdItem) {
					child.setSelected(id == ((IdItem)child).getItemId());
				}
			}
		}
	}

	private int findItemId(View item) {
		View child;
		for (int i = 0; i < items.size(); i++) {
			child = items.get(i);
			// Matching is by reference, and the first match ends the search.
			if (child == item) {
				if (child instanceof IdItem) {
					return ((IdItem)child).getItemId();
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * 单选选择项事件
	 */
	public interface IdSelectionListener {}

} // class
