/*
 * Defines a fragment base for message pages, whose constructor stores the context and then calls
 * the subclass's findViews, initData and setListners in that order. Refresh and load-more
 * callbacks from the list widget default to doing nothing.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obdera.frame.widget.XListView;

public abstract class BaseMsgPagerFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {

	protected Context mContext;
	protected boolean is_loading;

	/**
	 * The three abstract hooks run inside this constructor, so subclass overrides execute before
	 * the subclass's own field initializers and constructor body have run.
	 */
	public BaseMsgPagerFragment(Context cont) {
		this.mContext = cont;
		findViews();

		initData();

		setListners();

	}

	public abstract void findViews();

	public abstract void initData();

	public abstract void setListners();

	public abstract void handleLocalData();

	public abstract void getNetData();

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
