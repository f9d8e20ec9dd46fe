/*
 * Singleton that posts a status-bar notification showing the given text and opening SplashActivity
 * when tapped. The NotificationManager is taken from BaseApplication.appContext at first
 * construction, while the caller's context builds the intent.
 */
package com.obdera.taizhou.phone.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.SplashActivity;

public class NotificationHelper {

    private static NotificationHelper instance;

    NotificationManager notificationManager = (NotificationManager) BaseApplication.appContext
            .getSystemService(Context.NOTIFICATION_SERVICE);

    private NotificationHelper() {
    	
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void showNotification(String msg, Context context) {
        Notification notification = new Notification(
                R.drawable.ic_launcher, msg,
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending intent for the same
        // target, so only the newest one stays usable.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        String title = msg;
        notification.setLatestEventInfo(context, title, "移动课程", contentIntent);
        // A fixed id means each call replaces the previous notification instead of adding another.
        notificationManager.notify(20120826, notification);
    }

}
