package com.obdera.taizhou.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.obdera.taizhou.personal.fragment.PersonalFragment;
import com.obdera.taizhou.phone.receiver.NetBroadcastHelper;
import com.obdera.taizhou.phone.ui.BaseTitleActivity;

// 个人主界面
public class PersonalActivity extends BaseTitleActivity {
	/**
	 * Listens only on the local broadcast manager, so system network broadcasts do not reach it.
	 */
	BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action string is spelled as here on both sender and receiver; correcting it on
			// one side alone stops delivery.
			if ("BRAOADCAST_ACTION_NET_CONNECTED".equals(action)) {
				initViews();
			}
		}
	};
	LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("泰州专技");
		localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
		// 注册当前activity广播接受者
		registerNetReceiver();
		// 设置左上角隐藏
		getLeftView().setVisibility(View.GONE);
		// 启动主界面fragment
		PersonalFragment personalFragment = new PersonalFragment();
		replaceFragment(personalFragment);
	}

	private void registerNetReceiver() {
		IntentFilter filter = new IntentFilter("BRAOADCAST_ACTION_NET_CONNECTED");
		localBroadcastManager.registerReceiver(netReceiver, filter);
	}

	protected void initViews() {
		Log.d(NetBroadcastHelper.TAG, "onNetConnected");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate, so it is always unregistered here to avoid leaking the activity.
		if (netReceiver != null)
			localBroadcastManager.unregisterReceiver(netReceiver);
	}
}
