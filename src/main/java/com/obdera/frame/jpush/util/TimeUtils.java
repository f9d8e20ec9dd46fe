/*
 * Turns the gap between two epoch-millisecond times into a relative Chinese label for "just now"
 * or so many minutes, hours, days, months or years ago; the one-argument form measures against the
 * current clock.
 */
package com.obdera.frame.jpush.util;

/**
 * 与时间相关的工具类
 */
public class TimeUtils {

	private static final long MILLIS_OF_1_MINUTE = 60 * 1000L;
	private static final long MILLIS_OF_1_HOUR = 60 * MILLIS_OF_1_MINUTE;
	private static final long MILLIS_OF_1_DAY = 24 * MILLIS_OF_1_HOUR;
	/**
	 * A month is fixed at 30 days and a year at 12 such months, which is 360 days, so a 365-day
	 * gap already reads as one year.
	 */
	private static final long MILLIS_OF_1_MONTH = 30 * MILLIS_OF_1_DAY;
	private static final long MILLIS_OF_1_YEAR = 12 * MILLIS_OF_1_MONTH;

	/**
	 * 与系统当前时间进行比较，返回时差
	 */
	public static String getShiCha(long time) {
		return getShiCha(System.currentTimeMillis(), time);
	}

	/**
	 * 获得2个时间之间的时差
	 */
	public static String getShiCha(long systemTime, long time) {

		// Taking the absolute value makes a future time get the same label as a past one.
		long shiCha = Math.abs(systemTime - time);
		if (shiCha < MILLIS_OF_1_MINUTE)
			return "刚刚";
		if (shiCha < MILLIS_OF_1_HOUR)
			return String.format("%d分钟前", shiCha / MILLIS_OF_1_MINUTE);
		// Division truncates: a 90-minute gap is 5,400,000 ms, and 5,400,000 / 3,600,000 gives
		// "1小时前".
		if (shiCha < MILLIS_OF_1_DAY)
			return String.format("%d小时前", shiCha / MILLIS_OF_1_HOUR);
		if (shiCha < MILLIS_OF_1_MONTH)
			return String.format("%d天前", shiCha / MILLIS_OF_1_DAY);
		if (shiCha < MILLIS_OF_1_YEAR)
			return String.format("%d月前", shiCha / MILLIS_OF_1_MONTH);
		return String.format("%d年前", shiCha / MILLIS_OF_1_YEAR);
	}

}
