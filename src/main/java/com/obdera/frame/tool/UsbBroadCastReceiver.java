/*
 * Reacts to storage media broadcasts. Ejecting media exits the app, and a newly mounted medium
 * refreshes StorageManager, but only while the task manager reports at least one task.
 */
package com.obdera.frame.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.storage.StorageManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;

public class UsbBroadCastReceiver extends BroadcastReceiver {
	private static final String TAG = UsbBroadCastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any action other than eject or mounted is ignored.
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Logger.log(TAG, "SD卡移除，关闭程序");
			AppUtils.exitApp(context);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.log(TAG, "SD卡挂载");
			int count = BaseApplication.getInstance().getTaskManager().getTaskCount();
			if (count > 0) {
				StorageManager.getInstance().refresh();
			}
		}
	}
}
