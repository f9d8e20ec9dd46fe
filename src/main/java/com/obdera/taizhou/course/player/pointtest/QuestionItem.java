/*
 * Serializable data for one quiz question: its type code, title, content, explanation, parent
 * topic, group id, option list, right answer and scores, held in fields with getters and setters.
 * PointTestController renders the question from these values, stores picks as indices into the
 * option list, and scores answers against the right answer and score.
 */
package com.obdera.taizhou.course.player.pointtest;

import java.io.Serializable;
import java.util.List;

public class QuestionItem implements Serializable {
    // parentTopic是父类题目，type是题目的类型，content是题目的内容，resolve为题解
    private String parentId;
    /**
     * Codes follow PointTestController.getTypeName: 1 single choice, 2 multiple choice, 3
     * true/false, 4 short answer, 5 material question.
     */
    private int type;
    private String title;
    private float fullScore;
    /**
     * Given as the result content when an answer is fully correct.
     */
    private float score;
    private String content;
    private String parentTopic;
    private String resolve;
    /**
     * Used as the selectedOptions key in onOptionClick, so it must equal the question's key in the
     * controller's question list.
     */
    private String groupId;
    private List<OptionItem> options;

    public void setFullScore(float fullScore) {
        this.fullScore = fullScore;
    }

    public QuestionItem() {

    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentID) {
        this.parentId = parentID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(float score) {

        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setParentTopic(String parentTopic) {
        this.parentTopic = parentTopic;
    }

    public String getParentTopic() {
        return parentTopic;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }

    public String getResolve() {
        return resolve;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the stored list itself; the controller sets option states on these objects directly,
     * so those states persist between visits.
     */
    public List<OptionItem> getOptions() {
        return options;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOptions(List<OptionItem> options) {
        this.options = options;
    }

    private String viewType;
    /**
     * Comma-separated option values, compared as a set with the chosen values, so their order does
     * not matter.
     */
    private String rightAnswer;
    private float splitScore;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public float getScore() {
        return score;
    }

    public void setSplitScore(float splitScore) {
        this.splitScore = splitScore;
    }
}
