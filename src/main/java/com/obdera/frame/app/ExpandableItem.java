/*
 * Holds one list item's View with its group index, child index and expanded flag; the constructor
 * stores the item as the view's tag so code holding only the View can reach it.
 */
package com.obdera.frame.app;

import android.view.View;

import java.util.Observable;

/**
 * 可扩展条目
 * 
 * 
 */
public abstract class ExpandableItem<Group, Child> extends Observable {

	/** 条目视图 */
	protected View itemView;

	/** 条目所在的组 */
	protected int groupIndex = 0;

	/** 条目所在的子条目组 */
	protected int childIndex = 0;

	/** 是否展开 */
	protected boolean expanded = false;

	public ExpandableItem(View itemView) {
		this.itemView = itemView;
		if (this.itemView != null) {
			this.itemView.setTag(this);
		}
	}

	public View getItemView() {
		return this.itemView;
	}
}
