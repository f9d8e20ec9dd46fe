package cn.jpush.android.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK, a push service that can't be had here. It keeps the device's push
 * settings (running or stopped, alias, tags, push hours) in preferences, and push() hands a
 * notification to the app's receivers for the received action, as the push host would, unless push is stopped
 * or the hour is outside the push time; open() hands them the user's tap on it. Nothing comes from a
 * server.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.CONNECTION_CHANGE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_EXTRA = "extra";
	public static final String EXTRA_CONTENT_TYPE = "content_type";
	public static final String EXTRA_MSG_ID = "msg_id";
	public static final String EXTRA_ALERT = "alert";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_CONNECTION_CHANGE = "connection_change";

	private static SharedPreferences store(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
	}

	/** Starts push: a stopped push runs again. */
	public static void init(Context context) {
		// The JPush SDK also starts its push service here and registers the device; this stub only
		// clears the stopped flag.
		store(context).edit().putBoolean("stopped", false).commit();
	}

	public static void stopPush(Context context) {
		store(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		store(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return store(context).getBoolean("stopped", false);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** A null alias or tags leaves that one as it is. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		SharedPreferences.Editor editor = store(context).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", new LinkedHashSet<String>(tags));
		}
		editor.commit();
		// The JPush SDK answers later, once its server replies, and may give a failure code; this
		// stub answers at once with 0.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	/** The tags made only of letters, digits and _, at most 40 characters. */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (tag != null && tag.matches("\\w{1,40}")) {
				valid.add(tag);
			}
		}
		return valid;
	}

	/** Pushes arrive only from startHour to endHour (the days are not kept). */
	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		store(context).edit().putInt("start", startHour).putInt("end", endHour).commit();
	}

	/**
	 * Empty in this stub; the JPush SDK reports the open to its server for its statistics.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/**
	 * Hands a notification to the app's receivers as the push host would; false when push is
	 * stopped or the hour is outside the push time.
	 */
	public static boolean push(Context context, String msgId, String title, String alert, String extra) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (isPushStopped(context) || hour < store(context).getInt("start", 0) || hour > store(context).getInt("end", 23)) {
			return false;
		}
		deliver(context, ACTION_NOTIFICATION_RECEIVED, msgId, title, alert, extra);
		return true;
	}

	/** Hands the opening of a shown notification (the user's tap) to the app's receivers. */
	public static void open(Context context, String msgId, String title, String alert, String extra) {
		deliver(context, ACTION_NOTIFICATION_OPENED, msgId, title, alert, extra);
	}

	private static void deliver(Context context, String action, String msgId, String title, String alert, String extra) {
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		Bundle extras = new Bundle();
		extras.putString(EXTRA_MSG_ID, msgId);
		extras.putString(EXTRA_NOTIFICATION_TITLE, title);
		extras.putString(EXTRA_ALERT, alert);
		extras.putString(EXTRA_EXTRA, extra);
		intent.putExtras(extras);
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
				receiver.onReceive(context, new Intent(intent).setComponent(
						new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
