/*
 * Shows push message history read through a content URI that comes from app configuration. A
 * content observer, created in onCreate, posts to the fragment's handler whenever data under that
 * URI changes. The handler then re-runs update, which swaps the cursor, just as onResume does.
 * Item clicks turn the row's action, data, msg_id and title into a Command and execute it.
 * deleteMsg removes a row by its _id through the same URI.
 */
package com.obdera.frame.jpush.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.jpush.adapter.PushMessageListAdapter;
import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtils;

/**
 * 推送消息列表
 * 
 */
public class MsgFragment extends BaseListFragment {

	private Cursor cursor;
	private PushMessageListAdapter adapter;
	private JPushContentObserver observer;
	private Uri sURI_JPUSH_HISTORY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoneDataTips("暂无消息");
		// The URI string comes from the URI_JPUSH_HISTORY configuration property, and every query,
		// delete and observer registration uses it.
		sURI_JPUSH_HISTORY = Uri.parse(AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY"));
		ContentResolver resolver = getActivity().getContentResolver();
		observer = new JPushContentObserver(handler);
		// Passing true also reports changes to URIs below this one.
		resolver.registerContentObserver(sURI_JPUSH_HISTORY, true, observer);
	}

	@Override
	public void onDestroy() {
		// The cursor is closed and the observer unregistered here, so no change messages reach
		// update after destruction.
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		if (observer != null) {
			getActivity().getContentResolver()
					.unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	/**
	 * The old cursor is closed before a new query so that only one stays open at a time. Rows come
	 * back newest first by pushDate, which is a text column, so the order follows string
	 * comparison.
	 */
	public void update() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		cursor = getActivity().getContentResolver().query(sURI_JPUSH_HISTORY,
				null, null, null, JpushDbHelper.PUSHDATE + " DESC");
		adapter = null;
		getListView().setAdapter(adapter);
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		exeCommand(position);
	}

	public void exeCommand(int position) {
		Cursor msgCursor = (Cursor) getListView().getItemAtPosition(position);
		String action = msgCursor.getString(msgCursor
				.getColumnIndex(JpushDbHelper.ACTION));
		String data = msgCursor.getString(msgCursor
				.getColumnIndex(JpushDbHelper.DATA));
		String msg_id = msgCursor.getString(msgCursor
				.getColumnIndex(JpushDbHelper.MSG_ID));
		String title = msgCursor.getString(msgCursor
				.getColumnIndex(JpushDbHelper.TITLE));
		// The command's title is filled in from the row after creation, since the factory receives
		// only action, data and msg_id.
		Command command = CommandFactory.getInstance(action, data, msg_id);
		command.title = title;
		CommandUtils.execute(getActivity(), command);
		Logger.debug("jpush",
				String.format("exeCommand action=%s,data=%s,msgId=%s.", action,
						data, msg_id));
	}

	public boolean deleteMsg(int pos) {
		Cursor msgCursor = (Cursor) getListView().getItemAtPosition(pos);
		// The row's integer _id is the key for the delete, passed as a bound argument.
		int _id = msgCursor.getInt(msgCursor.getColumnIndex(JpushDbHelper._ID));

		int res = getActivity().getContentResolver().delete(sURI_JPUSH_HISTORY,
				JpushDbHelper._ID + "=?", new String[] { String.valueOf(_id) });
		boolean deleteSuccess = false;
		// res counts deleted rows, so zero means no row matched and the method returns false.
		if (res > 0) {
			Log.v("jpush", "delete msg");
			deleteSuccess = true;
		}
		return deleteSuccess;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * observer notifications are handled there rather than on the notifying thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JPushContentObserver.MSG_ID_JPUSH_CHANGED:
				update();
				break;
			default:
				break;
			}
		}
	};
}
