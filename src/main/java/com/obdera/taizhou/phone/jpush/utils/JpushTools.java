/*
 * Turns a push-notification extras Bundle into a PushMessage, and opens either the app or a
 * message detail screen in response. parse rejects null input, then parseBundle reads the
 * notification title and alert text. execute shows a message and passes it to DatabaseTools to
 * record its state. openToFront brings forward a task of this app that is already running, and
 * falls back to actionOpenApp when it finds none.
 */
package com.obdera.taizhou.phone.jpush.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.util.AppUtils;
import com.obdera.taizhou.phone.jpush.db.DatabaseTools;
import com.obdera.taizhou.phone.jpush.entity.PushMessage;
import com.obdera.taizhou.phone.jpush.ui.MsgDetailActivity;

public class JpushTools {

    private static final String TAG = "push";
    public static final int JPUSH_MSG_MESSAGE = 0x01;
    public static final int JPUSH_MSG_EXTRAS = 0x02;

    /**
     * Returns null when either the bundle or the message id is null. Otherwise it always returns a
     * PushMessage, which may be empty.
     */
    public static PushMessage parse(Context context, Bundle bundle, String messageId) {
        if (bundle != null && messageId != null) {
            return parseBundle(context, bundle, messageId);
        }
        return null;
    }

    /**
     * Fields are filled only when both the title and the alert text are present; if either is
     * missing, the caller gets a PushMessage with no fields set, not null. The id must be a
     * decimal number, since Long.parseLong throws NumberFormatException otherwise. The time
     * recorded is the moment of parsing.
     */
    private static PushMessage parseBundle(Context context, Bundle bundle, String messageId) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        PushMessage pushMsg = new PushMessage();
        if (title != null && message != null) {
            pushMsg.setTitle(title);
            pushMsg.setContent(message);
            pushMsg.setMsg_id(Long.parseLong(messageId));
            pushMsg.setTime(System.currentTimeMillis());
        }
        return pushMsg;
    }
    public static void openToFront(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks and acts on the first one whose top activity belongs to
        // this app's package.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (info.topActivity.getPackageName().equals(
                    context.getPackageName())) {
                try {
                    // Re-launches that top activity's class. SINGLE_TOP reuses the activity if it
                    // is already on top, and NEW_TASK is required because context may not be an
                    // Activity.
                    Intent intent = new Intent(context,
                            Class.forName(info.topActivity.getClassName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Returns even after a ClassNotFoundException, so the fallback launch below runs
                // only when no task of this app was found.
                return;
            }
        }
        actionOpenApp(context);
    }

    public static void execute(Context context, PushMessage pushMessage) {
        if (context != null && pushMessage != null) {
            // Both arguments must be non-null or nothing happens. The message reaches the detail
            // screen under the "msg" extra, and DatabaseTools.updateState runs only after the
            // screen is started.
            Intent intent = new Intent(context, MsgDetailActivity.class);
            intent.putExtra("msg", pushMessage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            DatabaseTools.updateState(context, pushMessage);

        }
    }

    public static void actionOpenApp(Context context) {
        AppUtils.launch(context);
    }
}
