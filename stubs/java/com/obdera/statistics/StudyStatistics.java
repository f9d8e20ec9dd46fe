package com.obdera.statistics;

/**
 * Stand-in for the study statistics service, which can't be had here: downloads and deletions
 * are reported to nobody.
 */
public class StudyStatistics {

	public static void sendDownload(String userId, String courseId, String videoId) {
	}

	public static void sendDelete(String userId, String courseId, String videoId) {
	}
}
