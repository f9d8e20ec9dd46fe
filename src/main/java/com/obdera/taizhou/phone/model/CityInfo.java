/*
 * Area record whose setters store the name, id and parent id into text, index and count; toString
 * returns only the name, initially empty.
 */
package com.obdera.taizhou.phone.model;

public class CityInfo {
	private int index;
	private int count;
	private String text = "";

	public void setAreaName(String text) {
		this.text = text;
	}

	public void setAreaId(int index) {
		this.index = index;
	}

	public void setParentAreaId(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return text;
	}
}
