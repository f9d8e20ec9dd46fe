/*
 * Turns content-change notifications into a single message code on the supplied Handler. Both
 * onChange variants send it, so listeners get a message whichever callback the platform uses.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class JPushContentObserver extends ContentObserver {

	public JPushContentObserver(Handler handler) {
		super(handler);
		mHandler = handler;
	}

	public static final int MSG_ID_JPUSH_CHANGED = 12357001;
	private Handler mHandler;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		// The message carries no data, so the receiver has to re-query to learn what changed.
		mHandler.sendEmptyMessage(MSG_ID_JPUSH_CHANGED);
		super.onChange(selfChange, uri);
		Log.v("JPUSH", "uri:" + uri.toString());

	}

	@Override
	public void onChange(boolean selfChange) {
		mHandler.sendEmptyMessage(MSG_ID_JPUSH_CHANGED);
		super.onChange(selfChange);
	}

}
