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

	/** The personal centre's badge id of its messages row (9528 + row 1). */
	private static final Integer MESSAGE_BADGE = 9529;
	private final Context context;
	private final Handler handler;

	public UnreadObserver(Context context, Handler handler) {
		// Given the handler, onChange is delivered on the handler's thread, the same one that
		// receives the badge messages.
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// selfChange is not looked at: every change to the history re-reads the read state of all
		// messages.
		notifyAllReadStatus(context, handler);
	}

	/** Posts 9876 (unread messages) or 6576 (none), with the messages row's badge id 9529. */
	public void notifyAllReadStatus(Context context, Handler handler) {
		// The badge id travels as the message's obj, so the receiver knows which row to mark
		// without a second what code.
		handler.sendMessage(handler.obtainMessage(DatabaseTools.isAllRead(context) ? 6576 : 9876, MESSAGE_BADGE));
	}

	/** The same for the unread count of the inbox: the badge shows while it is above 0. */
	public void notifyCountStatus(Context context, Handler handler) {
		notifyAllReadStatus(context, handler);
	}
}
