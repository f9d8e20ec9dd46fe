package com.obdera.taizhou.phone.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.obdera.taizhou.phone.jpush.db.DatabaseTools;

/**
 * Watches the pushed-message history and tells the handler whether an unread message is there:
 * what 9876 shows the unread badge, 6576 hides it.
 */
public class UnreadObserver extends ContentObserver {
	private final Context context;
	private final Handler handler;

	public UnreadObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		notifyAllReadStatus(context, handler);
	}

	public void notifyAllReadStatus(Context context, Handler handler) {
		handler.sendEmptyMessage(DatabaseTools.isAllRead(context) ? 6576 : 9876);
	}
}
