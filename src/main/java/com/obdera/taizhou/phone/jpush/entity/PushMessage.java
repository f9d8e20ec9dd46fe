package com.obdera.taizhou.phone.jpush.entity;

import java.io.Serializable;

/**
 * A pushed message kept in the inbox: its title and text, when it came, its id and whether it is
 * read.
 */
public class PushMessage implements Serializable {
	private String title;
	private String content;
	/**
	 * Kept with msg_id in the serialized form, so renaming or retyping either changes what stored
	 * messages read back as.
	 */
	private long time;
	private long msg_id;
	/**
	 * Starts false, so a message built without calling setHasRead counts as unread.
	 */
	private boolean hasRead;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
