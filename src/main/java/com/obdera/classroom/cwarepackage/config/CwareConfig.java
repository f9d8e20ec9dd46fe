/*
 * Holds the values parsed from one config.xml, which ConfigParser fills through the setters.
 * Getters exist only for cwId, cwareId and videoId.
 */
package com.obdera.classroom.cwarepackage.config;

public class CwareConfig {
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	private String cwareId;

	private String cwId;

	private String cwareName;

	private String videoId;

	private String videoName;

	private String pathUrl;

	private String videoUrl;

	/**
	 * Remains 0 when config.xml has no PlayType tag, because setPlayType is then never called.
	 */
	private int playType;

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

}
