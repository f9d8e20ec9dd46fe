/*
 * Holds one courseware video's identifiers, names, URLs, play type, download flag and local file
 * details as a plain bean on top of DownloadEntity, and implements Serializable. Its accessors
 * only get and set fields, with no checks or derived values.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.download.down.DownloadEntity;

import java.io.Serializable;

public class CwareInfo extends DownloadEntity implements Serializable {

	/**
	 * cwareId, cwId, cwareName, videoId, videoName, pathUrl, videoUrl and playType have the same
	 * names as the fields that ConfigParser fills in CwareConfig from config.xml.
	 */
	private String cwareId;

	private String cwId;

	private String cwareName;

	private String videoId;

	private String videoName;

	private String pathUrl;

	private String videoUrl;

	/**
	 * Stays 0 until setPlayType is called; CwareConfig also uses 0 when the PlayType tag is
	 * missing.
	 */
	private int playType = 0;

	/**
	 * Starts false for a new object and changes only through setDownloaded.
	 */
	private boolean downloaded = false;

	/**
	 * fileName, localPath and downloadUrl have no counterpart in CwareConfig and are set only
	 * through their setters.
	 */
	private String fileName;
	
	private String localPath;

	private String downloadUrl;
	
	
	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

}
