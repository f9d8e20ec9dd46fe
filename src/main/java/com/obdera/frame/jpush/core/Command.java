package com.obdera.frame.jpush.core;

import android.content.Context;

/**
 * A pushed command: its action name, its data (a JSON string that the command reads), the
 * message it came in, and the step that carries it out.
 */
public abstract class Command {
	public String action;
	public String data;
	public String title;
	public String message;
	public String type;
	public String msgId;

	protected abstract void parseData(String data);

	protected abstract void doAction(Context context);

	/** Reads the data, then acts on it. */
	public void exe(Context context) {
		// parseData runs first because doAction acts on what it read. Reordering the two calls
		// breaks every command.
		parseData(data);
		doAction(context);
	}
}
