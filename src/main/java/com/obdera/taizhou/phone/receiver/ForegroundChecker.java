/*
 * Lazily created singleton that reports whether this app's task is at the front, using the
 * ActivityManager's list of running tasks. The manager is fetched from BaseApplication.appContext
 * when the instance is first built, so that context must be set before the first getInstance call.
 */
package com.obdera.taizhou.phone.receiver;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import com.obdera.frame.activity.BaseApplication;

public class ForegroundChecker {

    private static ForegroundChecker instance;

    ActivityManager activityManager = (ActivityManager) BaseApplication.appContext
            .getSystemService(Context.ACTIVITY_SERVICE);

    private ForegroundChecker() {

    }

    public static synchronized ForegroundChecker getInstance() {
        if (instance == null) {
            instance = new ForegroundChecker();
        }
        return instance;
    }

    /**
     * True if any of up to 100 running tasks has both its top and its base activity in pkg. A task
     * whose root or top activity comes from another package does not count.
     */
    public boolean isPackageOnTop(String pkg) {
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.topActivity.getPackageName().equals(pkg)
                    && taskInfo.baseActivity.getPackageName().equals(pkg)) {

                return true;
            }
        }

        return false;
    }

    public boolean isAppInForeground() {
        return isPackageOnTop(BaseApplication.appContext.getPackageName());
    }

}
