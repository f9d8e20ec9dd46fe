/*
 * Holds one notice's id, action, content, date text and state flag. Only getters are shown, so
 * this class reads the fields and never sets them.
 */
package com.obdera.taizhou.phone.sence.entity;

/**
 * A notice kept in the notice table.
 */
public class NoticeInfo {
	private String noticeId;
	private String action;
	private String content;
	private String currentDate;
	private boolean state;

	public String getNoticeId() {
		return noticeId;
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
