/*
 * Lists stored push messages from the JpushProvider history URI and lets the user run or delete
 * them. update closes any old cursor and queries the provider again. It then either shows the list
 * through a MsgCursorAdapter or shows the empty view. It runs on each resume and whenever the
 * registered content observer reports a change. exeCommand and deleteMsg, also called from the
 * hosting activity's context menu, read the row at a list position as a Cursor.
 */
package com.obdera.taizhou.phone.jpush.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.taizhou.phone.jpush.db.JpushProvider;
import com.obdera.frame.jpush.ui.JPushContentObserver;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.jpush.adapter.MsgCursorAdapter;
import com.obdera.taizhou.phone.jpush.entity.PushMessage;
import com.obdera.taizhou.phone.jpush.utils.JpushTools;

public class MsgFragment extends Fragment
{
	private MsgCursorAdapter adapter;
	private Cursor cursor;
	private ListView lv;
	private Uri URI_JPUSH_HISTORY;
	private JPushContentObserver observer;
	private View vEmpty;
	private TextView tvTip;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		URI_JPUSH_HISTORY = JpushProvider.URI_JPUSH_HISTORY;
		ContentResolver cr = getActivity().getContentResolver();
		observer=new JPushContentObserver(handler);
		cr.registerContentObserver(URI_JPUSH_HISTORY, true,
				observer);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		update();
	}

	public void update()
	{
		// The previous cursor is closed before requerying, so each refresh holds one open cursor.
		if (cursor != null)
		{
			cursor.close();
		}
		cursor = null;
		cursor = getActivity().getContentResolver().query(URI_JPUSH_HISTORY, null, null, null, "timedesc");
		adapter = null;
		// With no rows the empty view is shown and no new adapter is set.
		if (cursor.getCount() != 0)
		{
			vEmpty.setVisibility(View.GONE);
			adapter = new MsgCursorAdapter(getActivity(), cursor, true);
			getListView().setAdapter(adapter);
		} else
		{
			vEmpty.setVisibility(View.VISIBLE);
		}
		// The click listener and context-menu registration are repeated on every update, replacing
		// the previous listener.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				exeCommand(position);
			}
		});
		registerForContextMenu(getListView());
	}

	/**
	 * 执行消息中的命令
	 * 
	 * @param position
	 */
	public void exeCommand(int position)
	{
		// Only title, content and time are copied into the message handed to JpushTools.execute.
		PushMessage msg=new PushMessage();
		Cursor c=(Cursor)getListView().getItemAtPosition(position);
		msg.setTitle(c.getString(c.getColumnIndex("title")));
		msg.setContent(c.getString(c.getColumnIndex("content")));
		msg.setTime(c.getLong(c.getColumnIndex("time")));
		JpushTools.execute(getActivity(), msg);
	}

	/**
	 * 删除一条消息
	 * 
	 * @param position
	 * @return
	 */
	public boolean deleteMsg(int position)
	{
		boolean result = false;
		Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		// Deletes by the row's _id and returns true when at least one row was removed; the list is
		// not requeried here.
		int count = getActivity().getContentResolver().delete(URI_JPUSH_HISTORY, "_id=?", new String[]
		{ String.valueOf(_id) });
		if (count > 0)
		{
			Log.v("jpush", "delete msg");
			result = true;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// onCreateView must run before update, since update uses lv and vEmpty set here; onResume
		// follows it in the fragment lifecycle.
		View view = inflater.inflate(R.layout.jpush_fragment_list, null);
		lv = (ListView) view.findViewById(R.id.list);
		vEmpty = view.findViewById(R.id.empty);
		tvTip = (TextView) view.findViewById(R.id.tv);
		return view;
	}

	private AdapterView<ListAdapter> getListView()
	{
		return lv;
	}

	@Override
	public void onDestroy()
	{
		if (cursor != null)
			cursor.close();
		cursor = null;
		adapter = null;
		if (observer != null)
		{
			getActivity().getContentResolver().unregisterContentObserver(observer);
		}

		super.onDestroy();
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case JPushContentObserver.MSG_ID_JPUSH_CHANGED:
				update();
				break;
			}
		}
	};

}
