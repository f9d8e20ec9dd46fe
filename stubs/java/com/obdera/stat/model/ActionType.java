package com.obdera.stat.model;

/**
 * The user actions of the analytics stand-in.
 */
public enum ActionType {
	CHANGE_SPEED, CHANGE_VIDEO_EFFECT, CONTINUE, DRAG, LAST_LECTURE, NEXT_LECTURE, NEXT_LECTURE_AUTO, PAUSE,
	SET_COLOR, START_PLAY_VIDEO, STOP_PLAY_VIDEO, VOLUME
}
