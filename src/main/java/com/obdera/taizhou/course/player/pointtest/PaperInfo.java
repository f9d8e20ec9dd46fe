package com.obdera.taizhou.course.player.pointtest;

/**
 * A point test of a lecture: its id, how it opens, its title.
 */
public class PaperInfo {
	private String testId;
	private String pointOpenType;
	private String title;

	/**
	 * All three values come from the constructor and have no setters.
	 */
	public PaperInfo(String testId, String pointOpenType, String title) {
		this.testId = testId;
		this.pointOpenType = pointOpenType;
		this.title = title;
	}

	public String getTestId() {
		return testId;
	}

	public String getPointOpenType() {
		return pointOpenType;
	}

	public String getTitle() {
		return title;
	}
}
