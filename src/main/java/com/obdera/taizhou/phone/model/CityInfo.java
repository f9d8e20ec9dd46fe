package com.obdera.taizhou.phone.model;

/**
 * Label entry with a position and a count; toString returns only the text.
 */
public class CityInfo {
	private int index;
	private int count;
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return text;
	}
}
