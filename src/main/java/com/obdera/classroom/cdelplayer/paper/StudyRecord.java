package com.obdera.classroom.cdelplayer.paper;

/**
 * One piece of study: the time spent on a lesson (or a section of its notes), kept until it is
 * uploaded.
 */
public class StudyRecord {
	/**
	 * Every field is a String, numbers and times included, and stays null until set.
	 */
	public String uid;
	public String courseId;
	public String cwareId;
	public String videoId;
	/** the record's id */
	public String jyId;
	/** when it was studied */
	public String studyTime;
	/** seconds studied */
	public String duration;
	public String playPosition;
	/** the notes section, what was done there, when, and how it ended */
	public String divId;
	public String action;
	public String date;
	public String errorCode;
	public String extra;
}
