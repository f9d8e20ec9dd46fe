/*
 * Identifies one download by courseware id and video id; DownloadManager keys its task map on it,
 * and it travels as a Serializable extra in broadcasts.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * Names one download: the courseware and the video in it.
 */
public class DownloadIndex implements Serializable {
	private final String courseId;
	private final String videoId;

	public DownloadIndex(String courseId, String videoId) {
		this.courseId = courseId;
		this.videoId = videoId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getVideoId() {
		return videoId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadIndex)) {
			return false;
		}
		DownloadIndex other = (DownloadIndex) o;
		// String.valueOf turns a null id into "null", so two null ids compare equal; hashCode
		// builds the same text, which keeps equal keys hashing alike.
		return String.valueOf(courseId).equals(String.valueOf(other.courseId))
				&& String.valueOf(videoId).equals(String.valueOf(other.videoId));
	}

	@Override
	public int hashCode() {
		return (courseId + "/" + videoId).hashCode();
	}

	@Override
	public String toString() {
		return courseId + "/" + videoId;
	}
}
