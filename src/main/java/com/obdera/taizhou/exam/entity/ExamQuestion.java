/*
 * Serializable bean of one question, its fields kept as strings, with a list of its options. The
 * list starts empty rather than null, so options can be added at once; the getter hands out that
 * same list, so changes through it change the question, and setOptions replaces the list itself.
 */
package com.obdera.taizhou.exam.entity;

/**
 * One question of an exam paper.
 */
public class ExamQuestion implements java.io.Serializable {
	private String questionId;
	private String content;
	private String questionType;
	/**
	 * Both score fields are text; nothing here parses them.
	 */
	private String score;
	private String splitScore;
	private String answer;
	private String analysis;
	private java.util.ArrayList<ExamOption> options = new java.util.ArrayList<ExamOption>();

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(String splitScore) {
		this.splitScore = splitScore;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public java.util.ArrayList<ExamOption> getOptions() {
		return options;
	}

	/**
	 * Passing null here leaves getOptions returning null, undoing the empty default.
	 */
	public void setOptions(java.util.ArrayList<ExamOption> options) {
		this.options = options;
	}
}
