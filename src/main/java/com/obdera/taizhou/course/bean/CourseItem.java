/*
 * Serializable value holder for one course, with every field, counts and start time included, kept
 * as a String behind plain getters and setters.
 */
package com.obdera.taizhou.course.bean;

import java.io.Serializable;

public class CourseItem implements Serializable {

	/** 课程ID */
	private String courseId;
	/** 课程编号 */
	private String courseNo;
	/** 学科名称 */
	private String subjectName;
	/** 课程标题 */
	private String title;
	/** 课程介绍 */
	private String summary;
	/** 老师名字 */
	private String teacher;
	/** 老师简介 */
	private String teacherIntro;
	/** 开课时间 */
	private String startTime;
	/** 已学用户 */
	private String finishedCount;
	/** 总课时数 */
	private String totalCount;
	/** 课程图标的URL */
	private String imageUrl;
	/** 课程状态 */
	private String status;

	/** 其他数据 */
	private String tag;

	/**
	 * Free-form extra data; nothing in this class reads or parses it.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseNo() {
		return courseNo;
	}

	public void setCourseNo(String courseNo) {
		this.courseNo = courseNo;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * Shown as the course name in CourseListAdapter rows.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Shown as the teacher line in CourseListAdapter rows.
	 */
	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Returned as text, not a number; CourseListAdapter appends it as is after its label, so a
	 * null shows as the word null.
	 */
	public String getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(String finishedCount) {
		this.finishedCount = finishedCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * CourseListAdapter loads this only when it is non-empty and ImageUtil treats it as an image;
	 * an empty value gets the default icon.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
