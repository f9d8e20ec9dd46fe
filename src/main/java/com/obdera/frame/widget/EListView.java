/*
 * Expandable list with pull-to-refresh: a press that lifts more than 120 pixels lower while the
 * first row is visible shows the loading header and calls the listener's onRefresh. The header
 * stays until the caller hides it with hiddenProgressTitle; no refresh time is kept and nothing
 * loads more at the end.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An expandable list that refreshes when pulled down from its top; its header row says that it
 * is loading.
 */
public class EListView extends ExpandableListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private XListViewListener listener;
	private boolean pullRefreshEnabled = true;
	/**
	 * -1 means no press is recorded, and ACTION_UP needs a recorded press, so a lift without a
	 * down never refreshes.
	 */
	private float downY = -1;

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 16, 0, 16);
		header.setGravity(android.view.Gravity.CENTER);
		header.setText("正在加载…");
		header.setVisibility(GONE);
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	/** keys name the list; this one keeps no refresh time. */
	public void setXListViewListener(XListViewListener listener, Object... keys) {
		this.listener = listener;
	}

	public void showProgressTitle() {
		header.setVisibility(VISIBLE);
	}

	public void hiddenProgressTitle() {
		header.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at y=200 and up at y=350 gives 150 > 120, a refresh; up at y=300 gives
			// 100, none.
			boolean pulled = getFirstVisiblePosition() == 0 && downY >= 0 && ev.getY() - downY > 120;
			downY = -1;
			if (pulled && pullRefreshEnabled && listener != null) {
				showProgressTitle();
				listener.onRefresh();
			}
		}
		return super.onTouchEvent(ev);
	}
}
