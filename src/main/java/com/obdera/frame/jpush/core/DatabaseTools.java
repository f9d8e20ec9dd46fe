/*
 * Stores push messages in a content provider whose URI is read from the URI_JPUSH_HISTORY property
 * on each call; when that property is empty, writes are skipped and queries return empty lists.
 * saveMessage checks pushIDs already stored before inserting. Read state is written as a state
 * column of 1 or 0 and mapped back to hasRead when messages are loaded. convertToContentValues
 * maps PushMessage fields onto columns, and it also decides that messages with the open-app or
 * update action are never inserted or updated.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.util.DateUtils;

import java.util.ArrayList;

public class DatabaseTools {
	private static final String TAG = "JPush";

	/**
	 * 保存消息
	 * 
	 * @param context
	 * @param msg
	 * @param isRead
	 */
	public static void saveMessage(Context context, PushMessage msg,
			boolean isRead) {
		// The duplicate check compares against all pushIDs the provider returns for the pushID>0
		// filter, not only those of this message.
		String pushID = msg.getPushID();
		ArrayList<String> list = queryPushID(context, msg);
		// isRead is applied only when a new row is inserted; an existing row keeps its stored
		// state unless the age rule below changes it.
		if (!list.contains(pushID)) {
			msg.setHasRead(isRead);
			insert(context, msg);
		}

		// A message more than three days old is marked read on every save, whether or not it was
		// just inserted. For example, daysSince returning 5 gives 5 > 3, so the row's state
		// becomes 1.
		if (DateUtils.daysSince(msg.getPushDate()) > 3) {
			updateState(context, msg, true);
		}
	}

	/**
	 * 保存消息集合
	 */
	public static void saveMessageList(Context context, ArrayList<PushMessage> messageList) {
		// Every message in the list goes through saveMessage as unread, with the same duplicate
		// check and age rule.
		for (int i = 0; i < messageList.size(); i++) {
			PushMessage pushMessage = messageList.get(i);
			saveMessage(context, pushMessage, false);
		}
	}

	/**
	 * The flag is set on the caller's object before the write, so the object shows the new state
	 * even when the provider write is skipped.
	 */
	public static void updateState(Context context, PushMessage msg,boolean isRead) {
		msg.setHasRead(isRead);
		update(context, msg);
	}

	/**
	 * Rows come back ordered by descending pushID. Any provider or column error stops reading and
	 * returns the messages collected so far.
	 */
	public static ArrayList<PushMessage> getMessageData(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String uri = AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		Cursor cursor = null;
		ArrayList<PushMessage> datalist = new ArrayList<PushMessage>();
		if (TextUtils.isEmpty(uri))
			return datalist;

		try {
			cursor = resolver.query(Uri.parse(uri), null, null, null,
					"pushID desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PushMessage message = new PushMessage();
					message.setMsgId(cursor.getString(cursor
							.getColumnIndex("msg_id")));
					message.setPushTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					message.setPushContent(cursor.getString(cursor
							.getColumnIndex("message")));
					message.setUid(cursor.getString(cursor
							.getColumnIndex("uid")));
					message.setAction(cursor.getString(cursor
							.getColumnIndex("action")));
					message.setPushDate(cursor.getString(cursor
							.getColumnIndex("pushDate")));
					message.setCategoryName(cursor.getString(cursor
							.getColumnIndex("categoryName")));
					message.setPublisher(cursor.getString(cursor
							.getColumnIndex("publisher")));
					message.setPushCategory(cursor.getString(cursor
							.getColumnIndex("pushCategory")));
					message.setPushID(cursor.getString(cursor
							.getColumnIndex("pushID")));
					message.setPushStyle(cursor.getString(cursor
							.getColumnIndex("pushStyle")));
					message.setUrl(cursor.getString(cursor
							.getColumnIndex("url")));
					message.setDate(cursor.getLong(cursor
							.getColumnIndex("date")));
					
					// Only state 1 counts as read; 0 or any other value maps to unread.
					int State = cursor.getInt(cursor.getColumnIndex("state"));
					if (State==1) {						
						message.setHasRead(true);
					}else {						
						message.setHasRead(false);
					}
					
					datalist.add(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return datalist;
	}

	/**
	 * Rows are matched by msg_id, and also by pushID when one is set, so every row sharing either
	 * identifier gets the new values.
	 */
	private static void update(Context context, PushMessage msg) {
		if (context == null || msg == null)
			return;
		ContentResolver resolver = context.getContentResolver();
		String uri = AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		if (TextUtils.isEmpty(uri)) {
			Logger.debug("JPUSH","can not find URI_JPUSH_HISTORY at property");
			return;
		}
		// A null value set means the message's action is excluded from storage, so nothing is
		// written.
		ContentValues values = convertToContentValues(context, msg);
		if (values != null) {
			try {
				// a message without a pushID is found by its msg_id alone
				if (TextUtils.isEmpty(msg.getPushID())) {
					resolver.update(Uri.parse(uri), values, "msg_id=?", new String[] { String.valueOf(msg.getMsgId()) });
				} else {
					resolver.update(Uri.parse(uri), values, "msg_id=? or pushID=?",
							new String[] { String.valueOf(msg.getMsgId()),String.valueOf(msg.getPushID()) });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A message with no date (date <= 0) gets the current time, and this changes the caller's
	 * object. deleteMsg later uses that date together with the title to find the row.
	 */
	private static void insert(Context context, PushMessage msg) {
		if (context == null || msg == null)
			return;
		ContentResolver resolver = context.getContentResolver();
		String uri = AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		if (msg.getDate() <= 0) {
			msg.setDate(System.currentTimeMillis());
		}
		ContentValues values = convertToContentValues(context, msg);
		if (TextUtils.isEmpty(uri)) {
			Logger.debug("JPUSH","can not find URI_JPUSH_HISTORY at property");
			return;
		}

		if (values != null) {
			try {
				resolver.insert(Uri.parse(uri), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The msg argument is only null-checked; the query always returns pushIDs from all rows
	 * matching pushID>0, newest _id first.
	 */
	public static ArrayList<String> queryPushID(Context context, PushMessage msg) {
		ArrayList<String> strings = new ArrayList<String>();
		if (context == null || msg == null) {
			return strings;
		}

		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			String uri = AppConfig.getInstance().getProperties()
					.getProperty("URI_JPUSH_HISTORY");
			if (TextUtils.isEmpty(uri))
				return strings;

			cursor = resolver.query(Uri.parse(uri), null, "pushID>?",
					new String[] { String.valueOf(0) }, "_id desc");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					strings.add(cursor.getString(cursor
							.getColumnIndex("pushID")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return strings;
	}

	/**
	 * Returning null instead of an empty set is the signal that insert and update use to skip the
	 * write.
	 */
	private static ContentValues convertToContentValues(Context context,
			PushMessage info) {
		ContentValues values = new ContentValues();
		String action = info.getAction();
		if (action != null && (action.equals("command_action_open_app")||action.equals("command_action_update"))) {
			return null;
		}else {
			values.put("action", info.getAction());
			values.put("uid", info.getUid());
			values.put("data", info.getPushDate());
			// date is left out when it is not positive, so an update for such a message keeps the
			// stored date.
			if (info.getDate() > 0) {
				values.put("date", info.getDate());
			}
			values.put("msg_id", info.getMsgId());
			values.put("title", info.getPushTitle());
			values.put("message", info.getPushContent());
			values.put("url", info.getUrl());
			values.put("pushID", info.getPushID());
			values.put("pushDate", info.getPushDate());
			values.put("pushCategory", info.getPushCategory());
			values.put("categoryName", info.getCategoryName());
			values.put("pushStyle", info.getPushStyle());
			values.put("publisher", info.getPublisher());
			
			// Uses the same 1/0 encoding that getMessageData reads back.
			if (info.isHasRead()) {
				values.put("state", 1);				
			}else {
				
				values.put("state", 0);				
			}
			
			
		}
		return values;
	}

	/**
	 * The row is identified by the pair of date and title. A message without a title or with a
	 * non-positive date is refused before the provider is called. The result is true only when at
	 * least one row was deleted.
	 */
	public static boolean deleteMsg(Context context, PushMessage pushMessage) {
		long date = pushMessage.getDate();
		String title = pushMessage.getPushTitle();
		int code = 0;
		ContentResolver resolver = context.getContentResolver();
		String uri = AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		if (TextUtils.isEmpty(title) || !(date > 0)) {
			return false;
		}
		code = resolver.delete(Uri.parse(uri), "date=? and title=?",
				new String[] { String.valueOf(date), title });
		if (code > 0) {
			Log.v("jpush", "delete msg");
			return true;
		} else {
			return false;
		}

	}

}
