/*
 * Serializable bean whose fields, all strings, are set and read one by one with no checks or
 * conversion; a caller needing the time as a number must parse it.
 */
package com.obdera.taizhou.exam.entity;

/**
 * The paper of an exam plan and its time limit (minutes).
 */
public class ExamPart implements java.io.Serializable {
	/**
	 * Kept as the text received; nothing here checks that it is a number.
	 */
	private String examTime;
	private String courseId;
	private String partName;
	private String paperId;
	private String paperName;

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
}
