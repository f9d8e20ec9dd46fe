/*
 * Handles an alarm broadcast by reading its text from the AlarmExtras.EXTRA_KEY extra. Only while
 * the app is not in the foreground does it show that text as a notification.
 */
package com.obdera.taizhou.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OneShotAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String vlaue = intent.getStringExtra(AlarmExtras.EXTRA_KEY);
    	
    	Log.d("OneShotAlarm", "onReceive="+vlaue);
    	
    	if (!ForegroundChecker.getInstance().isAppInForeground()) {
            NotificationHelper.getInstance().showNotification(vlaue, context);
        }

    }

}
