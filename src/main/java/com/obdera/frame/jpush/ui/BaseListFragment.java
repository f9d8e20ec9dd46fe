/*
 * Collects header and footer views before the list is built, then on each onCreateView wraps them
 * in two vertical LinearLayouts attached to the ListView's header and footer slots, and puts a
 * configurable no-data message into a text view. Views and the tip must be set before the view is
 * created; views added later show only after the view is rebuilt.
 */
package com.obdera.frame.jpush.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.AppResources;

import java.util.ArrayList;

/**
 * 推送消息中心里的基本list结构
 * 
 * 
 */
public class BaseListFragment extends ListFragment {

	/**
	 * Kept across view rebuilds so the same views are re-attached each time onCreateView runs;
	 * duplicates are kept as given.
	 */
	private ArrayList<View> headerViewArray = new ArrayList<>();
	private ArrayList<View> footerViewArray = new ArrayList<>();

	public void addHeaderView(View v) {
		addToHeaderViewArray(v);
	}

	public void addFooterView(View v) {
		addToFooterViewArray(v);
	}

	/**
	 * @param v
	 *            视图
	 */
	private void addToHeaderViewArray(View v) {
		headerViewArray.add(v);
	}

	/**
	 * @param v
	 *            视图
	 */
	private void addToFooterViewArray(View v) {
		footerViewArray.add(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				AppResources.LayoutRes.jpush_fragment_list, null);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		TextView tvNoContent = (TextView) view.findViewById(AppResources.IdRes.tv);

		// Detaching the children from the old wrappers lets them be added to the new ones, since a
		// view that still has a parent cannot be added again.
		if (headerView != null) {
			headerView.removeAllViews();
		}
		if (footerView != null) {
			footerView.removeAllViews();
		}
		headerView = new LinearLayout(getActivity());
		footerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setOrientation(LinearLayout.VERTICAL);

		for (View v : headerViewArray) {
			headerView.addView(v);
		}

		for (View v : footerViewArray) {
			footerView.addView(v);
		}

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		tvNoContent.setText(mNoneDataTips);

		return view;
	}
	
	public void setNoneDataTips(CharSequence s){
		this.mNoneDataTips = s;
	}
	
	private CharSequence mNoneDataTips = "暂无数据";
	
	private LinearLayout headerView;
	private LinearLayout footerView;
}
