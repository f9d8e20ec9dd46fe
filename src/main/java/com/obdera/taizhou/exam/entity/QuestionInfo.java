/*
 * Serializable bean placing a question on the answer card, whose getters carry other names than
 * their fields: getTotal returns partIndex, getCurrent indexInPart, getSubIndex childNo and
 * getText typeName. typeId and status can be set but not read here.
 */
package com.obdera.taizhou.exam.entity;

/**
 * A question's place on the answer card: its part, its number in the part, its child number and the part's name.
 */
public class QuestionInfo implements java.io.Serializable {
	private String questionId;
	/**
	 * The int positions stay 0 until set.
	 */
	private int partIndex;
	private int indexInPart;
	private int childNo;
	private String typeName;
	private int typeId;
	private int status;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getTotal() {
		return partIndex;
	}

	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}

	public int getCurrent() {
		return indexInPart;
	}

	public void setIndexInPart(int indexInPart) {
		this.indexInPart = indexInPart;
	}

	public int getSubIndex() {
		return childNo;
	}

	public void setChildNo(int childNo) {
		this.childNo = childNo;
	}

	public String getText() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
