/*
 * Holds the system-notice reply: a numeric code, a message and the list of notices, which stays
 * null until setNoticeList is called.
 */
package com.obdera.frame.systemnotice.entity;

import java.util.List;

/**
 * The system-notice reply.
 */
public class NoticeResponse {
	private int code;
	private String msg;
	private List<NoticeItem> noticeList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<NoticeItem> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<NoticeItem> noticeList) {
		this.noticeList = noticeList;
	}
}
