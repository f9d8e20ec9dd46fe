/*
 * Routes broadcasts from the JPush SDK by their action string. A notification that arrives is
 * parsed with its message id and saved through DatabaseTools. A notification the user taps is
 * reported as opened, the app is brought forward, and the parsed message is executed. After device
 * boot the SDK is initialised again. The registration, custom-message, rich-push and
 * connection-change actions do nothing further.
 */
package com.obdera.taizhou.phone.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.taizhou.phone.jpush.db.DatabaseTools;
import com.obdera.taizhou.phone.jpush.entity.PushMessage;
import com.obdera.taizhou.phone.jpush.utils.JpushTools;

public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			PushMessage msg = JpushTools.parse(context, bundle, msgId);
			// Saved with the flag false; the opened-notification branch saves nothing and only
			// executes the parsed message.
			DatabaseTools.saveMessage(context, msg, false);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			JPushInterface.reportNotificationOpened(context, msgId);
			JpushTools.openToFront(context);
			PushMessage msg = JpushTools.parse(context, bundle, msgId);
			JpushTools.execute(context, msg);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			JPushInterface.init(context);
		}
	}
}
