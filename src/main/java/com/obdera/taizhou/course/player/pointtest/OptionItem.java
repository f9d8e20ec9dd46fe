package com.obdera.taizhou.course.player.pointtest;

import java.io.Serializable;

/**
 * An option of a point-test question: its letter, order and text, and its state on screen (3
 * chosen, 0 not).
 */
public class OptionItem implements Serializable {
	private String option;
	private int sequence;
	private String value;
	private int state;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the state given to setState: 3 for a chosen option, 0 otherwise.
	 */
	public int getSelected() {
		return state;
	}
}
