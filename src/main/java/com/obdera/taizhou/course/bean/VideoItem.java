/*
 * Adds chapter details, playback history and alternate audio, HD and zip URLs to the inherited
 * courseware record, through plain getters and setters. It redeclares cwareId, so the overridden
 * accessors read and write this class's own field. The download list builds its download key from
 * getCwareId and getVideoId, formats getDuration for the length label, and colours rows by
 * isSelected. The playlist shows getVideoName and treats any list entry that is not a String as a
 * VideoItem.
 */
package com.obdera.taizhou.course.bean;

import com.obdera.classroom.cwarepackage.CwareInfo;

/**
 * 视频Model
 */
public class VideoItem extends CwareInfo {
	// 演示类型 (the list's demotype)
	private String demoType;
	/**
	 * Shadows the parent's course id: the overridden getter and setter use this field, not the one
	 * in CwareInfo.
	 */
	private String cwareId;
	// 章节id
	private String chapterId;
	// 章节标题
	private String chapterName;
	// 视频是否已看过
	private boolean learned = false;
	// 视频是否选中
	private boolean selected;
	/** 播放时长 */
	private String audioUrl;
	private String videoHDUrl;
	private String zipAudioUrl;
	private String zipVideoUrl;
	private String zipVideoHDUrl;
	private String chapterNo;
	private boolean lastPlayed;
	private int lastPlayPosition;
	private boolean hasHistory;
	/**
	 * lessonId and studyTime have getters but no setters in this class, so through this class
	 * alone they keep their default of 0.
	 */
	private int lessonId;
	private int studyTime;
	/**
	 * The download list passes this to TimeUtils.formatTime and prefixes the result with "时长".
	 */
	private int duration;

	/**
	 * Writes demoType, which no getter in this class reads.
	 */
	public void setDemoType(String demoType) {
		this.demoType = demoType;
	}

	@Override
	public String getCwareId() {
		// Because the field is redeclared here, a VideoItem whose setCwareId was never called
		// returns null, and that null goes into the DownloadIndex key the download list matches
		// against.
		return cwareId;
	}

	@Override
	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * When true, the download list draws the name and length text in 0xff21ABFC. Otherwise it uses
	 * dark grey for the name and mid grey for the length.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * learned is only written here; no getter in this class reads it back.
	 */
	public void setLearned(boolean learned) {
		this.learned = learned;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Passed to TimeUtil.formatDuration by the download list; this class does not fix its unit.
	 */
	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getVideoHDUrl() {
		return videoHDUrl;
	}

	public void setVideoHDUrl(String videoHDUrl) {
		this.videoHDUrl = videoHDUrl;
	}

	public String getZipAudioUrl() {
		return zipAudioUrl;
	}

	public void setZipAudioUrl(String zipAudioUrl) {
		this.zipAudioUrl = zipAudioUrl;
	}

	public String getZipVideoUrl() {
		return zipVideoUrl;
	}

	public void setZipVideoUrl(String zipVideoUrl) {
		this.zipVideoUrl = zipVideoUrl;
	}

	public String getZipVideoHDUrl() {
		return zipVideoHDUrl;
	}

	public void setZipVideoHDUrl(String zipVideoHDUrl) {
		this.zipVideoHDUrl = zipVideoHDUrl;
	}

	public String getChapterNo() {
		return chapterNo;
	}

	public void setChapterNo(String chapterNo) {
		this.chapterNo = chapterNo;
	}

	public boolean isLastPlayed() {
		return lastPlayed;
	}

	public void setLastPlayed(boolean lastPlayed) {
		this.lastPlayed = lastPlayed;
	}

	public int getLastPlayPosition() {
		return lastPlayPosition;
	}

	public void setLastPlayPosition(int lastPlayPosition) {
		this.lastPlayPosition = lastPlayPosition;
	}

	public boolean isHasHistory() {
		return hasHistory;
	}

	public void setHasHistory(boolean hasHistory) {
		this.hasHistory = hasHistory;
	}

	public int getLessonId() {
		return lessonId;
	}

	public int getStudyTime() {
		return studyTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/*
	 * 文件大小
	 */
	private int fileSize;

	/**
	 * Stored in its own field; the download list reads size through getSize instead.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private String url;

	
}
