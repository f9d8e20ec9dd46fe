package com.obdera.stat;

import com.obdera.stat.model.ActionType;

/**
 * Stand-in for the maker's user-action analytics service, which can't be had here: it records
 * nothing.
 */
public class ActionRecorder {

	public static void record(String uid, String courseId, String videoId, ActionType type, String position,
			String target, String speed, String effect, String range, String playType) {
	}

	public static void recordPlay(String uid, String courseId, String videoId, String platform, String position,
			String playType) {
	}

	public static void recordDownload(String uid, String courseId, String videoId) {
	}
}
