/*
 * Serializable pair of a style code and a style name, the style counterpart of CategoryInfo,
 * filled by CategoryStyle from each styleList element.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class StyleInfo implements Serializable{

	private static final long serialVersionUID = 5679752669768145890L;

	private int pushStyle;//样式代号
	private String styleName;//样式名称
	
	
	public int getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Absent keys give an empty name and a style code of 0.
	 */
	public void fillObject(JSONObject obj) {

		styleName = obj.optString("styleName", "");
		pushStyle = obj.optInt("pushStyle", 0);

	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
