/*
 * Serializable holder for the data attached to a push: a category code and name, an ID kept as a
 * String, a style code and a URL. Values are set through the setters; nothing here parses JSON.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;

public class PushData implements Serializable{


	private static final long serialVersionUID = 2173871580941490930L;
	private int pushCategory;
	/**
	 * 消息分类名称
	 */
	private String categoryName;
	/**
	 * Unlike MsgDetail, whose pushID is an int, the ID here is a String.
	 */
	private String pushID;
	private int pushStyle;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private String url ;
	public int getPushCategory() {
		return pushCategory;
	}
	public void setPushCategory(int pushCategory) {
		this.pushCategory = pushCategory;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getPushStyle() {
		return pushStyle;
	}
	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}
	public String getPushID() {
		return pushID;
	}
	public void setPushID(String pushID) {
		this.pushID = pushID;
	}	

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
