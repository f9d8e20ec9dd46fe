package com.obdera.taizhou.phone.sence.entity;

/**
 * A score reminder of a subject, kept in the subject table.
 */
public class SubjectInfo {
	private String action;
	private String sceneTeachId;
	private String siteCourseId;
	private String content;
	/**
	 * The time is kept as text, not as a number. No setters exist, so every field stays null
	 * unless it is filled by reflection.
	 */
	private String time;

	public String getAction() {
		return action;
	}

	public String getSceneTeachId() {
		return sceneTeachId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
