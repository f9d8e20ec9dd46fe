/*
 * Serializable pair of a category code and its display name, filled from one JSON object by
 * fillObject; CategoryStyle builds a list of these from its categoryList array.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryInfo implements Serializable{

	private static final long serialVersionUID = -3538424430467941359L;
	
	private int pushCategory;//主分类
	private String categoryName;//分类名称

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

	/**
	 * Missing keys fall back to an empty name and code 0, so a code of 0 can also mean the key was
	 * absent.
	 */
	public void fillObject(JSONObject obj) {
		categoryName = obj.optString("categoryName", "");
		pushCategory = obj.optInt("pushCategory", 0);

	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
