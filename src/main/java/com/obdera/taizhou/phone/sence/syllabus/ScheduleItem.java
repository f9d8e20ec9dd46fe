/*
 * Serializable holder for one timetable entry: its id, course, date, start and end time, and
 * teacher, all kept as strings. getTeacher is the only accessor that changes the stored value on
 * the way out.
 */
package com.obdera.taizhou.phone.sence.syllabus;

import java.io.Serializable;

public class ScheduleItem implements Serializable {

	private String syllabusId;

	private String course;
	private String date;

	private String startTime;
	private String endTime;
	private String teacher;

	public String getSyllabusId() {
		return syllabusId;
	}

	public void setSyllabusId(String syllabusId) {
		this.syllabusId = syllabusId;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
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

	public String getTeacher() {
		// teacher must be set before this call, since contains is invoked on it. A name without 老师
		// gets that suffix appended, and one that already contains it is returned as is.
		if(!teacher.contains("老师")){
			return teacher+"老师";
		}
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	@Override
	public String toString() {
		// Prints the raw teacher field without the suffix and leaves out date.
		return "SyllabusInfo [syllabusID=" + syllabusId + ", course="
				+ course + ", startTime=" + startTime + ", endTime="
				+ endTime + ", teacher=" + teacher + "]";
	}
}
