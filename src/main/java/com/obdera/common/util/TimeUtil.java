package com.obdera.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The timetable's formats: a lesson's date (yyyy-MM-dd) and its start and end, stored as
 * "yyyy-MM-dd HH:mm".
 */
public class TimeUtil {

	/**
	 * A new formatter each call, since SimpleDateFormat is not thread-safe. Both formats use the
	 * device's time zone.
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	public static String getCurrentDate() {
		return formatDate(new Date());
	}
}
