/*
 * Turns a count of seconds into mm:ss under an hour and hh:mm:ss above, with zero or less giving
 * 00:00.
 */
package com.obdera.taizhou.course.player.utils;

import android.app.Activity;

import java.util.ArrayList;

public class TimeUtils {
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * format time ("00:00"/"00:00:00")
	 */
	public static String formatTime(int second) {
		String time = "";
		if (second <= 0) {
			time = "00:00";
		} else {
			int minute = second / 60;
			if (minute < 60) {
				int remainSecond = second % 60;
				time = padTwoDigits(minute) + ":" + padTwoDigits(remainSecond);
			} else {
				// For 3725 seconds: 62 minutes, so hour 1, minute 2 and seconds 3725 - 3600 - 120
				// = 5, giving 01:02:05; 100 hours or more (360000 s) gives 99:59:59.
				int hour = minute / 60;
				if (hour > 99) {
					time = "99:59:59";
				} else {
					minute = minute % 60;
					int remainSecond = second - hour * 3600 - minute * 60;
					time = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(remainSecond);
				}
			}
		}
		return time;
	}

	public static String padTwoDigits(int num) {
		return num >= 0 && num < 10 ? "0" + Integer.toString(num) : "" + num;
	}
}
