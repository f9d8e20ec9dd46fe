/*
 * Holds one study reminder: the course-ware ids and URL, the teacher name, the show name, an
 * action, content, a date text and a state flag. Only getters are shown, so every field is read,
 * never set, through this class.
 */
package com.obdera.taizhou.phone.sence.entity;

/**
 * A reminder to study a lesson, kept in the urge table.
 */
public class UrgeInfo {
	private String cwareId;
	private String cwId;
	private String cwUrl;
	private String teacherName;
	private String cwShowName;
	private String action;
	private String content;
	private String currentDate;
	private boolean state;

	public String getCwareId() {
		return cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public String getCwUrl() {
		return cwUrl;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getCwShowName() {
		return cwShowName;
	}

	public String getAction() {
		return action;
	}

	public String getContent() {
		return content;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public boolean isState() {
		return state;
	}
}
