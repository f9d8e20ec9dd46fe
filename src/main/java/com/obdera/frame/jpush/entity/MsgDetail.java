/*
 * Holds one pushed message's title, ID, content, date, category code and name, publisher and style
 * code, filled from a JSON object by fillObject. It is a plain mutable holder with no checks on
 * the values set.
 */
package com.obdera.frame.jpush.entity;

import org.json.JSONObject;

public class MsgDetail {
	
	private String pushTitle;//信息标题
	private int pushID;//信息ID
	private String pushContent;//信息内容
	private String pushDate;//信息时间
	private int pushCategory;//信息分类
	private String categoryName;//分类名称
	private String publisher;//信息发布者
	private int pushStyle;//信息样式
	public String getPushTitle() {
		return pushTitle;
	}
	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}
	public int getPushID() {
		return pushID;
	}
	public void setPushID(int pushID) {
		this.pushID = pushID;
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
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public int getPushStyle() {
		return pushStyle;
	}
	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}
	/**
	 * Integer fields default to -1 when their key is absent or not numeric, unlike CategoryInfo
	 * and StyleInfo, which use 0, so -1 marks a missing ID, category or style; string fields fall
	 * back to an empty string.
	 */
	public void fillObject(JSONObject obj) {
		pushTitle=obj.optString("pushTitle", "");
		pushID=obj.optInt("pushID", -1);
		pushContent=obj.optString("pushContent", "");
		pushDate=obj.optString("pushDate", "");
		pushCategory=obj.optInt("pushCategory", -1);
		categoryName=obj.optString("categoryName", "");
		publisher=obj.optString("publisher", "");
		pushStyle=obj.optInt("pushStyle", -1);
	}
}
