/*
 * Holds one answered exam question, filled through its setters; ExamUtils.serializeResults reads
 * its question id, user answer, right flag and score into the JSON list of answers. It is
 * Serializable, so Java serialization can carry it.
 */
package com.obdera.taizhou.exam.entity;

/**
 * The user's answer to a question and how it scored (rightFlag 1 right, 0 not).
 */
public class QuestionResult implements java.io.Serializable {
	private String questionId;
	private String userAnswer;
	private String rightAnswer;
	private int rightFlag;
	/**
	 * Kept as text, not a number, and written into the answer JSON as the string it holds.
	 */
	private String score;
	private int questionType;
	private float fullScore;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public int getRightFlag() {
		return rightFlag;
	}

	public void setRightFlag(int rightFlag) {
		this.rightFlag = rightFlag;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public void setFullScore(float fullScore) {
		this.fullScore = fullScore;
	}
}
