/*
 * Writes tagged messages to the Android log at debug, info, warning or error level, printing
 * "null" for a null message.
 */
package com.obdera.frame.log;

import android.util.Log;

/**
 * The frame's log, over android.util.Log. Messages with arguments are formatted with
 * String.format.
 */
public class Logger {

	private static String text(String msg, Object... args) {
		if (msg == null) {
			return "null";
		}
		// With no arguments the text is left as it is, so any % in it is printed literally. log(t,
		// "%d items", 3) gives "3 items".
		return args.length == 0 ? msg : String.format(msg, args);
	}

	public static void log(String tag, String msg, Object... args) {
		Log.d(tag, text(msg, args));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, text(msg));
	}

	public static void info(String tag, String msg, Object... args) {
		Log.i(tag, text(msg, args));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, text(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, text(msg));
	}
}
