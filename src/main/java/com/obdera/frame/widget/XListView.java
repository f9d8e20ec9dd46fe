package com.obdera.frame.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.util.DateUtils;

import java.util.Arrays;
import java.util.Date;

/**
 * A list that refreshes when pulled down from its top. Its header (always row 0) says what a pull
 * does and when the list was last refreshed; that time is kept under the keys the caller gives.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final View header;
	private final TextView hintView, timeView;
	private final ProgressBar progressBar;
	private IXListViewListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing;
	/**
	 * This key is used until setXListViewListener gives one.
	 */
	private String timeKey = "xlistview";
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = View.inflate(context, AppResources.LayoutRes.xlistview_header, null);
		hintView = (TextView) header.findViewById(AppResources.IdRes.xlistview_header_hint_textview);
		timeView = (TextView) header.findViewById(AppResources.IdRes.xlistview_header_time);
		progressBar = (ProgressBar) header.findViewById(AppResources.IdRes.xlistview_header_progressbar);
		addHeaderView(header, null, false);
		// Starts with the normal hint and no progress bar.
		showHint(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	/** keys name where the last refresh time is kept (the user and the list, say). */
	public void setXListViewListener(IXListViewListener listener, Object... keys) {
		this.listener = listener;
		// Keys ("u1", "news") give "xlistview[u1, news]", and no keys give "xlistview[]". Lists
		// with the same keys share one time.
		timeKey = "xlistview" + Arrays.toString(keys);
		String last = prefs().getString(timeKey, "");
		// Empty text means the list was never refreshed under this key.
		timeView.setText(last.isEmpty() ? getContext().getString(AppResources.StringRes.xlistview_not_updated_yet) : last);
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("xlistview", Context.MODE_PRIVATE);
	}

	private void showHint(boolean ready) {
		// The progress bar shows only during a refresh, so any hint hides it.
		progressBar.setVisibility(GONE);
		hintView.setText(ready ? AppResources.StringRes.xlistview_header_hint_ready
				: AppResources.StringRes.xlistview_header_hint_normal);
	}

	/** Shows that the list is loading. */
	public void showProgressTitle() {
		progressBar.setVisibility(VISIBLE);
		hintView.setText(AppResources.StringRes.xlistview_header_hint_loading);
	}

	/** The load is over, good or failed: ends the refresh. */
	public void hiddenProgressTitle() {
		// The time is kept even when the load failed.
		stopRefresh();
	}

	/** The refresh is over: keeps its time. */
	public void stopRefresh() {
		// Lets the next pull start a refresh.
		refreshing = false;
		showHint(false);
		String now = DateUtils.formatTime(new Date());
		// commit writes now, on the calling thread.
		prefs().edit().putString(timeKey, now).commit();
		timeView.setText(now);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getFirstVisiblePosition() == 0 && downY >= 0) {
				// This is the same distance as on up: with an 80 px header, a pull of more than
				// 220 px shows the ready hint.
				showHint(ev.getY() - downY > header.getHeight() * 2 + 60);
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean pulled = getFirstVisiblePosition() == 0 && downY >= 0
					&& ev.getY() - downY > header.getHeight() * 2 + 60;
			// Reset so that a later up without a down is no pull.
			downY = -1;
			// refreshing keeps a second pull from calling onRefresh before stopRefresh.
			if (pulled && pullRefreshEnabled && !refreshing && listener != null) {
				refreshing = true;
				showProgressTitle();
				listener.onRefresh();
			} else {
				showHint(false);
			}
			break;
		default:
			break;
		}
		// Passed on so that the list still scrolls.
		return super.onTouchEvent(ev);
	}

	/** This list loads no more at its end; there is nothing to stop. */
	public void stopLoadMore() {
	}
}
