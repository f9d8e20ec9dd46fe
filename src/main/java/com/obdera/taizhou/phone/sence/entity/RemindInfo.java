/*
 * Holds one reminder's style, flag, content, update date text and state flag. Only getters are
 * shown, so the fields are read, never set, through this class.
 */
package com.obdera.taizhou.phone.sence.entity;

/**
 * A reminder kept in the remind table.
 */
public class RemindInfo {
	private String style;
	private String flag;
	private String content;
	private boolean state;
	private String updateDate;

	public String getStyle() {
		return style;
	}

	public String getFlag() {
		return flag;
	}

	public String getContent() {
		return content;
	}

	public boolean isState() {
		return state;
	}

	public String getUpdateDate() {
		return updateDate;
	}
}
