package com.obdera.taizhou.exam.entity;

/**
 * One option of a question: its letter (value), its text, and whether the user chose it (3) or not (0).
 */
public class ExamOption implements java.io.Serializable, Comparable<ExamOption> {
	private String value;
	private String content;
	private int selected;

	public String getQuesValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(ExamOption other) {
		// Orders options by letter. String.valueOf makes a null letter compare as "null" instead
		// of throwing.
		return String.valueOf(value).compareTo(String.valueOf(other.value));
	}
}
