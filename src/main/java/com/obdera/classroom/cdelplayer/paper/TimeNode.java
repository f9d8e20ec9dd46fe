package com.obdera.classroom.cdelplayer.paper;

/**
 * One section of the lecture notes and the video seconds it covers.
 */
public class TimeNode {
	private String id;
	/**
	 * start and end are video seconds. Nothing here checks that start is at most end.
	 */
	private int start;
	private int end;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
