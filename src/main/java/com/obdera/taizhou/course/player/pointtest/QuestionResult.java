/*
 * Holds one question's result and passes it between components as a Parcelable. Only questionId,
 * type, content, userAnswer, correctAnswer and analysis are written and read, in that order, so
 * score, questionIndex, ratio, answer and splitScore come back as their defaults after parcelling.
 */
package com.obdera.taizhou.course.player.pointtest;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionResult implements Parcelable {
	private int questionId;
	private int type;
	private String content;
	private String userAnswer;
	private String correctAnswer;
	private String analysis;
	/**
	 * Set only through setScore; questionIndex, ratio, answer and splitScore have no setter in
	 * this class, so they keep their defaults.
	 */
	private float score;
	private int questionIndex;
	private float ratio;
	private String answer;
	private float splitScore;


	public float getScore() {
		return score;
	}
	public int getQuestionIndex() {
		return questionIndex;
	}
	public float getRatio() {
		return ratio;
	}
	public String getAnswer() {
		return answer;
	}
	public QuestionResult() {

	}

	public QuestionResult(int questionId, int type, String content,
			String userAnswer, String correctAnswer, String analysis) {
		this.questionId = questionId;
		this.type = type;
		this.content = content;
		this.userAnswer = userAnswer;
		this.correctAnswer = correctAnswer;
		this.analysis = analysis;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public int getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match parseResult's read order field for field, since a Parcel
		// holds no field names.
		dest.writeInt(questionId);
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeString(userAnswer);
		dest.writeString(correctAnswer);
		dest.writeString(analysis);
	}

	public static final Parcelable.Creator<QuestionResult> CREATOR = new Parcelable.Creator() {
		@Override
		public QuestionResult createFromParcel(Parcel in) {
			return parseResult(in);
		}

		@Override
		public QuestionResult[] newArray(int size) {
			return newResultArray(size);
		}

		// Reads in the order writeToParcel wrote and builds the result with the six-argument
		// constructor.
		public QuestionResult parseResult(Parcel in) {
			int questionId = in.readInt();
			int type = in.readInt();
			String content = in.readString();
			String userAnswer = in.readString();
			String correctAnswer = in.readString();
			String analysis = in.readString();
			return new QuestionResult(questionId, type, content, userAnswer,
					correctAnswer, analysis);
		}

		public QuestionResult[] newResultArray(int size) {
			return new QuestionResult[size];
		}
	};

	public String getContent() {
		return content;
	}

	public int getQuestionId() {
		return questionId;
	}

	/** The user's score, which the review shows: the content of a scored answer (0 when none is). */
	public float getUserScore() {
		// Parses content as a float: 2.5 gives 2.5, while null or non-numeric text throws a
		// RuntimeException that is caught, giving 0.
		try {
			return Float.parseFloat(content);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The question's score. */
	public void setScore(float score) {
		this.score = score;
	}

	public float getSplitScore() {
		return splitScore;
	}
}
