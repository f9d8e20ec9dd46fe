/*
 * Each choice takes the first of the plain and zip addresses that holds more than spaces, so a
 * blank plain address falls through to the zip package.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.taizhou.course.bean.VideoItem;

/**
 * Picks the address to download a video from.
 */
public class DownloadHelper {

	/**
	 * Audio for play type 1, else the high-definition video when the settings ask for it and it
	 * exists, else the video; the plain file before its zip package. "" when there is none.
	 */
	public static String buildDownloadUrl(VideoItem item, int playType, String siteId) {
		if (playType == 1) {
			return first(item.getAudioUrl(), item.getZipAudioUrl());
		}
		if ("1".equals(DownloadConfig.getVideoType())) {
			String hd = first(item.getVideoHDUrl(), item.getZipVideoHDUrl());
			if (!hd.isEmpty()) {
				return hd;
			}
		}
		return first(item.getVideoUrl(), item.getZipVideoUrl());
	}

	private static String first(String... urls) {
		for (String url : urls) {
			// Null or blank entries are skipped and the chosen one is returned trimmed: null, "
			// ", " a.zip " gives "a.zip".
			if (url != null && !url.trim().isEmpty()) {
				return url.trim();
			}
		}
		return "";
	}
}
