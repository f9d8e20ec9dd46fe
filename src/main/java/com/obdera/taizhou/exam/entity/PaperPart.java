/*
 * Serializable bean of a paper part; the name is set through setPartName but read through getName.
 */
package com.obdera.taizhou.exam.entity;

/**
 * A part of a paper.
 */
public class PaperPart implements java.io.Serializable {
	private String partId;
	private String partName;

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}
}
