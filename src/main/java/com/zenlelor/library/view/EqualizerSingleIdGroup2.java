/*
 * Id-based single-choice group built on a LinearLayout, so items are placed by the LinearLayout's
 * orientation and weights. After inflation it collects a child tagged "SelectItem" as one item,
 * searches any other ViewGroup, and takes TextView leaves. A click or setSelectId then marks
 * selected each IdItem whose id matches the chosen one and deselects the other IdItems. Non-IdItem
 * views keep their state.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import item.IdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似RadioGroup的点选功能，按选项id区分<br>
 * 注意：组内元素需实现{@link IdItem}<br>
 * 组内的TextView，或标记了"SelectItem"的控件会纳入管理
 */
public class EqualizerSingleIdGroup2 extends LinearLayout implements
		View.OnClickListener {

	/** 已选的id */
	private int selectedId = -1;

	/** 组内元素，外部不可单独操作 */
	private final List<View> items;

	public EqualizerSingleIdGroup2(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayList<>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clearing keeps a second inflate finish from doubling the items.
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
				collectItems(((ViewGroup) childView));
			} else if (childView instanceof TextView) {
				childView.setOnClickListener(this);
				items.add(childView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click on the selected item is ignored, so clicking cannot clear the selection.
		if (v.isSelected()) {
			return;
		}
		// Yields -1 when the clicked view is not an IdItem.
		int id = findItemId(v);
		// 更改所有选项的状态
		for (int i = 0; i < items.size(); i++) {
			View child = items.get(i);
			if (child instanceof IdItem) {
				child.setSelected(id == ((IdItem) child).getItemId());
			}
		}
		selectedId = id;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The group's enabled flag is copied onto each item, since children keep their own enabled
		// flag.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setEnabled(enabled);
		}
	}

	/**
	 * 点击某项的监听器
	 */
	public void setOnSingleSelectListener(IdSelectionListener2 listener) {
	}

	/**
	 * 代码设置选中项
	 */
	public void setSelectId(int id) {
		if (selectedId != id) {
			selectedId = id;
			for (int i = 0; i < items.size(); i++) {
				View child = items.get(i);
				if (child instanceof IdItem) {
					child.setSelected(id == ((IdItem) child).getItemId());
				}
			}
		}
	}

	private int findItemId(View item) {
		View child;
		for (int i = 0; i < items.size(); i++) {
			child = items.get(i);
			if (child == item) {
				if (child instanceof IdItem) {
					return ((IdItem) child).getItemId();
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * 单选选择项事件
	 */
	public interface IdSelectionListener2 {}

} // class
