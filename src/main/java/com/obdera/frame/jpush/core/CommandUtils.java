/*
 * Records push commands in a content provider whose URI comes from the app property
 * URI_JPUSH_HISTORY, and runs them. save builds a full row stamped with the current time and
 * inserts it. execute runs the command, then marks its row as executed by updating the state
 * column of rows matched on msg_id. insert and update both return without writing when context or
 * command is null or the URI property is missing or empty.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;

/**
 * 指令工具
 * 
 */
public class CommandUtils {
	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param cmd
	 * @param values
	 */
	public static void insert(Context context, Command cmd, ContentValues values) {
		// cmd is only checked for null here; the inserted row comes entirely from values.
		if (context == null || cmd == null)
			return;
		ContentResolver resolver = context.getContentResolver();
		String uri = AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		// A missing or empty property ends the write after a debug log, so nothing is stored.
		if (TextUtils.isEmpty(uri)) {
			Logger.debug("JPUSH","can not find URI_JPUSH_HISTORY at property");
			return;
		}
		resolver.insert(Uri.parse(uri), values);
	}

	/**
	 * 更新数据
	 * 
	 * @param context
	 * @param cmd
	 * @param values
	 */
	public static void update(Context context, Command cmd, ContentValues values) {
		if (context == null || cmd == null)
			return;
		ContentResolver resolver = context.getContentResolver();
		String uri = AppConfig.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		if (TextUtils.isEmpty(uri)) {
			Logger.debug("JPUSH","can not find URI_JPUSH_HISTORY at property");
			return;
		}
		// Every row whose msg_id equals the command's msgId gets the new values, so several rows
		// saved under one id all change together.
		resolver.update(Uri.parse(uri),values, "msg_id=?",new String[] { String.valueOf(cmd.msgId) });
	}


	/**
	 * 保存数据
	 * @param context
	 * @param cmd
	 * @param state
	 */
	public static void save(Context context, Command cmd, boolean state) {
		ContentValues values = new ContentValues();
		values.put("action", cmd.action);
		values.put("data", cmd.data);
		values.put("title", cmd.title);
		values.put("message", cmd.message);
		// A state of false marks the command as not yet executed; execute later sets it to true.
		values.put("state", state);
		values.put("msg_id", cmd.msgId);
		// The date column holds the save time in epoch milliseconds.
		values.put("date", System.currentTimeMillis());
		insert(context, cmd, values);

	}
	
	/**
	 * 保存数据 默认未执行
	 * @param context
	 * @param cmd
	 */
	public static void save(Context context, Command cmd) {
		save(context, cmd, false);
	}

	/**
	 * 更新数据库
	 * @param context
	 * @param cmd
	 * @param state
	 */
	public static void updateState(Context context, Command cmd, boolean state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		update(context, cmd, values);
	}

	public static boolean execute(Context context, Command cmd) {
		if (context == null || cmd == null) {
			return false;
		}
		// The command runs before its row is marked, so if exe throws, the state stays false and
		// true is not returned.
		cmd.exe(context);
		updateState(context, cmd, true);
		Logger.debug("jpush", "command util execute,msg_id=" + cmd.msgId);
		return true;
	}


}
