/*
 * Carries one push message for the message centre's list. fillObject copies eight server-side
 * fields from one pushMsgList item. The message id, uid, action, url, msg, date and read state are
 * set only through their setters, and fillObject leaves them untouched. Because the class is
 * Serializable, a message can be written and restored whole with Java serialization.
 */
package com.obdera.frame.jpush.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pushed message of the message centre: what the push carried and what the server lists.
 */
public class PushMessage implements Serializable {
	/**
	 * Set only by setMsgId. It is separate from pushID, which fillObject takes from the server.
	 */
	private String msgId;
	private String uid;
	private String action;
	private String pushTitle;
	private String pushContent;
	private String pushDate;
	private String pushID;
	private String pushCategory;
	private String categoryName;
	private String pushStyle;
	private String publisher;
	private String url;
	private String msg;
	/**
	 * Starts at 0 until setDate is called. fillObject leaves it alone and keeps the server's date
	 * as the text pushDate instead.
	 */
	private long date;
	/**
	 * False until setHasRead(true) is called; nothing in this class changes it otherwise.
	 */
	private boolean hasRead;

	/** Fills the fields from one item of the server's pushMsgList. */
	public void fillObject(JSONObject obj) {
		// optString gives "" for a missing key, so a field the item lacks is set to empty rather
		// than left null or kept from before.
		pushTitle = obj.optString("pushTitle");
		pushContent = obj.optString("pushContent");
		pushDate = obj.optString("pushDate");
		pushID = obj.optString("pushID");
		pushCategory = obj.optString("pushCategory");
		categoryName = obj.optString("categoryName");
		pushStyle = obj.optString("pushStyle");
		publisher = obj.optString("publisher");
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public String getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(String pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(String pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
