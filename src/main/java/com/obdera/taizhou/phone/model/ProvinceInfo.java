/*
 * Holds an area's id, name and city list, each filled through its setter.
 */
package com.obdera.taizhou.phone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Area with its city labels. Labels starts as an empty list, and toString returns only the name.
 */
public class ProvinceInfo {
	private int id;
	private String name = "";
	private List<CityInfo> labels = new ArrayList<CityInfo>();

	public void setProvinceName(String name) {
		this.name = name;
	}

	public void setProvinceId(int id) {
		this.id = id;
	}

	public void setCityList(List<CityInfo> labels) {
		// Keeps the caller's list object itself, not a copy.
		this.labels = labels;
	}

	@Override
	public String toString() {
		return name;
	}
}
