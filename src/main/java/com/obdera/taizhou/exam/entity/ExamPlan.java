/*
 * Serializable bean of an exam plan whose fields are all strings, set and read without checks, so
 * status, counts and times stay as received text for the caller to compare or parse. The
 * description and cycle exam count can be set but have no getter here, so they only travel with
 * the object when it is serialized.
 */
package com.obdera.taizhou.exam.entity;

/**
 * An exam plan of the user: status 1 unfinished, 2 expired, 3 not open, 4 open.
 */
public class ExamPlan implements java.io.Serializable {
	private String planId;
	private String planName;
	private String courseId;
	/**
	 * Held as text, so a caller matching the codes in the class comment compares strings, not
	 * numbers.
	 */
	private String status;
	private String times;
	private String passed;
	private String type;
	private String startTime;
	private String endTime;
	private String duration;
	private String desc;
	private String cycleExamTimes;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getPassed() {
		return passed;
	}

	public void setPassed(String passed) {
		this.passed = passed;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCycleExamTimes(String cycleExamTimes) {
		this.cycleExamTimes = cycleExamTimes;
	}
}
