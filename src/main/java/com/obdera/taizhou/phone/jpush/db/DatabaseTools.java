/*
 * Writes and reads pushed-message records through the content resolver at the jpush_table URI, so
 * the provider registered for that authority runs the SQL and sends change notifications.
 * saveMessage and updateState set the message's read flag first, and both then turn the message
 * into ContentValues through one converter. isAllRead counts rows whose state is 0. A null context
 * or message makes the writers return without doing anything.
 */
package com.obdera.taizhou.phone.jpush.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.taizhou.phone.jpush.entity.PushMessage;

/**
 * JPUSH历史消息记录 数据库管理类
 */
public class DatabaseTools {

    private static final String TAG = "JPush";

    /**
     * This must match the authority and path that the provider's UriMatcher registers, or the
     * provider's match switch skips the table operation.
     */
    private static final String JPUSH_HISTORY_URI = "content://com.obdera.taizhou.JpushProvider/jpush_table";

    /**
     * 设置已读状态并存储消息
     * 
     * @param context
     * @param message
     * @param hasRead
     */
    public static void saveMessage(Context context, PushMessage message, boolean hasRead) {
        // The flag is set on the caller's own object, so the message passed in keeps the new read
        // state after the call.
        message.setHasRead(hasRead);
        insert(context, message);
    }

    /**
     * 向数据库中插入数据
     * 
     * @param context
     * @param msg
     */
    private static void insert(Context context, PushMessage msg) {
        if (context == null || msg == null) {
            return;
        }
        ContentResolver contentresolver = context.getContentResolver();
        ContentValues cv = convertToContentValues(msg);
        if (!TextUtils.isEmpty(JPUSH_HISTORY_URI)) {
            if (cv != null) {
                // The row URI that the provider returns is discarded.
                contentresolver.insert(Uri.parse(JPUSH_HISTORY_URI), cv);
            }
        } else {
            Logger.warn(TAG, "can not find URI_JPUSH_HISTORY at property");
        }
    }

    /**
     * 封装推送消息到对应的数据库中可执行的ContentValues值
     * 
     * @param msg
     */
    private static ContentValues convertToContentValues(PushMessage msg) {
        ContentValues cv = new ContentValues();
        // Every field is written, including msg_id and time, so an update through this converter
        // rewrites those columns too and not only the state.
        cv.put(DBOpenHelper.MSG_ID, msg.getMsg_id());
        cv.put(DBOpenHelper.TITLE, msg.getTitle());
        cv.put(DBOpenHelper.CONTENT, msg.getContent());
        cv.put(DBOpenHelper.TIME, msg.getTime());
        // Read maps to 1 and unread to 0, which matches what bindView and isAllRead test.
        if (msg.isHasRead()) {
            cv.put(DBOpenHelper.STATE, 1);
        } else {
            cv.put(DBOpenHelper.STATE, 0);
        }
        return cv;
    }

    /**
     * 更新已读状态
     */
    public static void updateState(Context context, PushMessage msg) {
        if (context == null || msg == null) {
            return;
        }
        msg.setHasRead(true);// 已读
        update(context, msg);
    }

    /**
     * 更新推送消息的已读状态
     * 
     * @param msg
     */
    private static void update(Context context, PushMessage msg) {
        if (!TextUtils.isEmpty(JPUSH_HISTORY_URI)) {
            ContentResolver ctr = context.getContentResolver();
            ContentValues cv = convertToContentValues(msg);

            if (cv != null) {
                try {
                    // The where clause matches any row that shares either the time or the msg_id;
                    // for example, time 1000 and msg_id 7 match a row with time 1000 as well as a
                    // row with msg_id 7. Exceptions from the provider are printed and swallowed.
                    ctr.update(Uri.parse(JPUSH_HISTORY_URI), cv, "time=? or msg_id=?", new String[] { String.valueOf(msg.getTime()), String.valueOf(msg.getMsg_id()) });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.warn("JPUSH", "can not find URI_JPUSH_HISTORY at property");
        }
    }

    /**
     * 是否没有未读消息
     */
    public static boolean isAllRead(Context context) {
        Cursor cursor = null;
        try {
            if (context == null) {
                return true;
            }
            // Only unread rows are counted, and a single one makes the result false. A null
            // context, a null cursor or an exception all return true.
            cursor = context.getContentResolver().query(Uri.parse(JPUSH_HISTORY_URI), null, "state=?", new String[] { "0" }, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            // Closing in finally also covers the early returns inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
