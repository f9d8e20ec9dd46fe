/*
 * Serializable news item whose accessors supply fallbacks: getTitle never returns null, getContent
 * falls back to the url, and setUrl replaces a null url with a fixed default.
 */
package com.obdera.taizhou.phone.model;

import java.io.Serializable;

public class News implements Serializable {
	private String url;
	private String title;
	private String content;
	private int count = 0;

	public String getUrl() {
		// Returns null until setUrl is called, since only the setter applies the default.
		return url;
	}

	public String getContent() {
		return content == null ? this.url : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url == null ? "http://school.example" : url;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "the News object====title-->" + this.getTitle() + ",url--->"
				+ this.getUrl() + ",content---->" + this.getContent();
	}
}
