package com.obdera.taizhou.exam.util;

import android.app.Activity;

import com.obdera.taizhou.exam.entity.QuestionResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the exam screens: the open exam screens, time and score texts, and the answers as
 * the exam server takes them.
 */
public class ExamUtils {
	/** 打开的考试界面 */
	public static List<Activity> activities = new ArrayList<Activity>();

	private static String two(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/** The time left, as mm:ss or hh:mm:ss. */
	public static String formatTime(int seconds) {
		// A negative time shows as 00:00.
		seconds = Math.max(seconds, 0);
		int hours = seconds / 3600;
		String rest = two(seconds / 60 % 60) + ":" + two(seconds % 60);
		// 125 gives 02:05, and 3725 gives 01:02:05. Hours appear only when there is at least one.
		return hours > 0 ? two(hours) + ":" + rest : rest;
	}

	/** The time used, as HTML: minutes and seconds with the numbers stressed. */
	public static String formatUsedTime(int seconds) {
		// 125 gives 2 minutes 5 seconds, with the numbers coloured and not zero-padded.
		return "<font color='#FF6600'>" + seconds / 60 + "</font>分<font color='#FF6600'>" + seconds % 60
				+ "</font>秒";
	}

	/** The unit that follows a figure (its callers pass "%" or "题"), coloured, as HTML. */
	public static String getPercentSuffix(String number) {
		return "<font color='#FF6600'>" + number + "</font>";
	}

	/** 1 to 99 in Chinese numerals: 1 一, 10 十, 12 十二, 21 二十一. */
	public static String toChineseNumeral(int n) {
		String[] digits = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		// n must be 0 to 99. Outside that range the digits lookup throws.
		if (n < 10) {
			return digits[n];
		}
		return (n / 10 == 1 ? "" : digits[n / 10]) + "十" + (n % 10 == 0 ? "" : digits[n % 10]);
	}

	/** The answers as a JSON list: questionID, userAnswer, rightFlag and score of each. */
	public static String serializeResults(ArrayList<QuestionResult> results) {
		JSONArray list = new JSONArray();
		try {
			for (QuestionResult result : results) {
				list.put(new JSONObject().put("questionID", result.getQuestionId())
						.put("userAnswer", result.getUserAnswer()).put("rightFlag", result.getRightFlag())
						.put("score", result.getScore()));
			}
		} catch (Exception e) {
			// A failing put is only logged, and the list built so far is still returned.
			e.printStackTrace();
		}
		return list.toString();
	}
}
