package com.obdera.analytics;

/**
 * Stand-in for the maker's study analytics service, which can't be had here: it records nothing.
 */
public class StudyActionRecorder {

	public static void record(String action, String cwareId, String videoId, String errorCode, String minutes,
			String message) {
	}
}
