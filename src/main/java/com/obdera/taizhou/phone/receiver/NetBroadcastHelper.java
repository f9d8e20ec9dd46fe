/*
 * Sends an in-process local broadcast saying the network is connected. Listeners must register
 * with LocalBroadcastManager for this exact action string.
 */
package com.obdera.taizhou.phone.receiver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.frame.activity.BaseApplication;

public abstract class NetBroadcastHelper {
	public static String TAG = "BroadcastHelper";

	public static void sendNetConnectedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("BRAOADCAST_ACTION_NET_CONNECTED");
		LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intent);
	}


}
