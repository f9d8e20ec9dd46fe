/*
 * Serializable bean for one area entry, with plain getters and setters for title, url, author,
 * summary and a selection marker. There is no validation and there are no defaults, so unset
 * fields read as null.
 */
package com.obdera.taizhou.phone.model;

import java.io.Serializable;

public class AreaInfo implements Serializable {
	private String title;
	private String url;
	private String author;
	private String summary;
	/** 是否选中，非空即选中 */
	private String selected;

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
