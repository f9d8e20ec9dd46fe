/*
 * Receives network-change broadcasts and, when a network is available, relays them as the app's
 * local net-connected broadcast. The timestamp is static, so the one-second gate holds across
 * receiver instances.
 */
package com.obdera.taizhou.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetUtil;

public class NetWorkReceiver extends BroadcastReceiver {
	private static long lastReceiveTime = 0;
	@Override
	public void onReceive(Context context, Intent intent) {

		// ignore broadcasts arriving within one second of the previous one
		if (System.currentTimeMillis() - lastReceiveTime >= 1000) {
			lastReceiveTime = System.currentTimeMillis();
			// A null network info ends handling, but the timestamp has already been updated.
			if (NetUtil.getNetworkInfo(context) == null) {
				return;
			}
			if (NetUtil.isNetworkAvailable(context)) {
				NetBroadcastHelper.sendNetConnectedBroadcast();
				
			}
		}
	}
}
