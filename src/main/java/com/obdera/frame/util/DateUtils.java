package com.obdera.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for request stamps and cache times.
 */
public class DateUtils {

	public static String format(Date date, String pattern) {
		// A new SimpleDateFormat is made on each call because one instance isn't safe across
		// threads. The device's default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** yyyy-MM-dd */
	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentTime() {
		return formatTime(new Date());
	}

	public static String currentTime() {
		return getCurrentTime();
	}

	/** Reads a yyyy-MM-dd HH:mm:ss stamp; null when it doesn't read. */
	public static Date parseDate(String time) {
		try {
			// Parsing is lenient by default, so out-of-range fields are accepted; a 13th month
			// rolls into the next year.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Minutes passed since a yyyy-MM-dd HH:mm:ss stamp, or -1 when the stamp is empty or
	 * unreadable.
	 */
	public static int parseMinutes(String time) {
		try {
			Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			// Minutes are whole and cut down, so 150000 ms ago gives 2. A stamp ahead of now gives
			// a negative count.
			return (int) ((System.currentTimeMillis() - then.getTime()) / 60000);
		} catch (Exception e) {
			return -1;
		}
	}

	/** Whole days from the given yyyy-MM-dd HH:mm:ss (or yyyy-MM-dd) time to now; 0 when unreadable. */
	public static int daysSince(String time) {
		try {
			// Only the first 10 characters, the yyyy-MM-dd part, are read. The time of day is
			// ignored and days count from that day's midnight, so 36 hours after it gives 1.
			String day = time.length() > 10 ? time.substring(0, 10) : time;
			Date then = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).parse(day);
			return (int) ((System.currentTimeMillis() - then.getTime()) / (24L * 3600 * 1000));
		} catch (Exception e) {
			return 0;
		}
	}
}
