/*
 * Holds one system notice's title, link and time as strings, each written through its setter.
 */
package com.obdera.frame.systemnotice.entity;

/**
 * One system notice.
 */
public class NoticeItem {
	private String title;
	private String url;
	private String time;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
