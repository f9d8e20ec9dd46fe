/*
 * Wraps the JPush client API behind one eagerly created shared instance: starting, stopping and
 * resuming push, setting quiet hours, and registering an alias with tags. setAliasAndTags
 * remembers its arguments in the instance fields and sends filtered tags with a callback that
 * retries on timeout using the remembered context. mTryCount is shared state, so the retry budget
 * spans the whole chain of retries for one request.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPush {

	/**
	 * Created at class load, so getInstance never returns null and all callers share the stored
	 * context, alias and tags.
	 */
	private static JPush instance = new JPush();
	protected static final String TAG = "JPUSH";
	private Context context;
	private String alias;
	private Set<String> tags;
	protected int mTryCount;

	public static JPush getInstance() {
		return instance;
	}

	/** 设置别名回调 */
	private TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Results are only logged: code 0 is success and 6002 is logged as a timeout.
			switch (code) {
			case 0:
				Log.v(TAG, "Set alias success");
				break;
			case 6002:
				Log.e(TAG, "Failed to set alias due to timeout");
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
				break;
			}
		}
	};

	/** 设置标签回调 */
	private TagAliasCallback tagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.v(TAG, "Set tags success");
				break;
			case 6002:
				Log.e(TAG, "Failed to set tags due to timeout");
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
			}
		}
	};

	/** 设置别名＆标签回調 */
	private TagAliasCallback aliasAndtagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.v(TAG, "Set alias and tags success");
				// Success resets the retry counter so that a later request gets its full retry
				// budget.
				mTryCount = 0;
				break;
			case 6002:
				Log.e(TAG, "Failed to set alias and tags due to timeout.");
				// Timeouts retry at most twice: mTryCount 0 to 1 and 1 to 2 retry, and the next
				// timeout at 2 resets it to 0, which gives three attempts in all. The retry uses
				// the callback's alias and tags but the stored context field.
				if (mTryCount < 2) {
					mTryCount++;
					Log.i(TAG, "try to set alias and tags again.");
					setAliasAndTags(context, alias, tags);
				} else {
					mTryCount = 0;
				}
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
			}
		}
	};

	/**
	 * 设置别名
	 */
	private void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context, alias, aliasCallback);
	}

	/**
	 * 设置标签＆别名
	 */
	public void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// The fields are saved only for a non-null context, so a null call keeps the earlier
		// context that later retries rely on.
		if (context != null) {
			this.context = context;
			this.alias = alias;
			this.tags = tags;
		}
		Log.e("test", "alias=" +alias);
		// Invalid tags are filtered out before sending; only the local parameter is replaced, and
		// the stored tags keep the unfiltered set.
		tags = JPushInterface.filterValidTags(tags);
		JPushInterface.setAliasAndTags(context, alias, tags, aliasAndtagsCallback);
	}

	/**
	 * 设置标签
	 */
	private void setTags(Context context, Set<String> tags) {
		JPushInterface.setTags(context, JPushInterface.filterValidTags(tags), tagsCallback);
		// 在设置别名＆标签前，需先调用filterValidTags(Set<String> tags)来过滤掉非法的tag.
	}

	/**
	 * 停止推送
	 */
	public void stopPush(Context context) {
		JPushInterface.stopPush(context);
	}

	/**
	 * 恢复推送
	 */
	public void resumePush(Context context) {
		// Resuming is requested only when the client reports push as stopped.
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
		}
	}

	/**
	 * 启动推送
	 */
	public void start(Context context) {
		JPushInterface.init(context);
		Log.v(TAG, "jpush is start");
	}

	/**
	 * 设置推送时间段，startHour、endHour 须在 0～23 之间
	 */
	public void setTime(Context context, int startHour, int endHour) {
		// Both hours must be in 0 to 23, and a violation or a null context throws. The null days
		// argument is passed straight to setPushTime.
		if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23) {
			throw new RuntimeException("set push time fail.cause startHour or endHour out of range.");
		}
		if (context == null) {
			throw new RuntimeException("set push time fail.cause context is null.");
		}
		JPushInterface.setPushTime(context, null, startHour, endHour);
	}

}
