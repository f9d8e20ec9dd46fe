/*
 * Screen hosting MsgFragment, which lists stored push messages. It watches the push-history
 * content URI through a JPushContentObserver whose handler calls fragment.update. It also routes
 * the list's context-menu choices to the fragment by item position. The observer is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.obdera.taizhou.phone.jpush.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdera.taizhou.phone.jpush.db.JpushProvider;
import com.obdera.frame.jpush.ui.JPushContentObserver;
import com.obdera.taizhou.R;

public class MsgActivity extends FragmentActivity {

	private MsgFragment fragment;
	private TextView btn_left;
	private JPushContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		((TextView) this.findViewById(R.id.bar_title)).setText("消息");
		btn_left = (TextView) this.findViewById(R.id.bar_left);
		btn_left.setOnClickListener(btnBack);
		fragment = new MsgFragment();
		// The fragment is added only on first creation; after recreation the system restores the
		// old one, and this field is pointed at that restored instance.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		else
			fragment = (MsgFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);

		// The fragment registers its own observer on the same URI, so one change can trigger
		// update twice.
		observer = new JPushContentObserver(handler);
		getContentResolver().registerContentObserver(JpushProvider.URI_JPUSH_HISTORY,
				true, observer);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast holds because the fragment registers its ListView for context menus;
		// info.position is the tapped row's position in the list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean pressed = false;
		switch (item.getItemId()) {
		case R.id.action_exe:
			pressed = true;
			int position = info.position;
			fragment.exeCommand(position);
			break;
		case R.id.action_delete:
			pressed = true;
			fragment.deleteMsg(info.position);
			break;
		default:
			// Items outside menu_msg fall back to the default handling, whose result is returned.
			pressed = super.onContextItemSelected(item);
			break;
		}
		return pressed;
	}

	private View.OnClickListener btnBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	};

	/**
	 * Created with the activity on the main thread, so update runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JPushContentObserver.MSG_ID_JPUSH_CHANGED:
				fragment.update();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}
}
