/*
 * Handles JPush broadcasts by their action. Received messages and notifications are parsed into a
 * PushMessage and stored as unread through DatabaseTools. An opened notification is reported back
 * to JPush, then parsed and executed through JpushTools. A boot broadcast initialises JPush again.
 * The registration and connection-change branches read their extras without using them, and the
 * rich-push branch is empty.
 */
package com.obdera.frame.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.entity.PushMessage;

/**
 * 自定义接收器
 * 
 * 
 */
public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String msg_id =  bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// Message and notification arrivals share the same parse-and-save path, keyed by the
			// JPush message id.
			PushMessage pushMsg = JpushTools.parse(bundle,msg_id);
			// 保存消息 默认未读
			DatabaseTools.saveMessage(context,pushMsg,false);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String msg_id =  bundle.getString(JPushInterface.EXTRA_MSG_ID);
			PushMessage pushMsg = JpushTools.parse(bundle,msg_id);
			// 保存消息 默认未读
			DatabaseTools.saveMessage(context,pushMsg,false);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String test = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// The open is reported to JPush before the command runs, so the report is sent even if
			// execution later fails.
			JPushInterface.reportNotificationOpened(context, test);
			String msg_id =  bundle.getString(JPushInterface.EXTRA_MSG_ID);
			PushMessage pushMsg = JpushTools.parse(bundle,msg_id);
			// 执行指令
			JpushTools.execute(context,pushMsg);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){

				// After a device reboot JPush is initialised here again, so the app can keep
				// receiving pushes.
				JPushInterface.init(context);
		}
	}
}
