/*
 * Reads a member's recorded exam results, and a paper's structure, from the shared ExamDatabase.
 * One scored attempt is identified by the _id of a QZ_MEMBER_PAPER_SCORE row, and its per-question
 * rows in QZ_MEMBER_PAPER_QUESTION point back to it through paperScoreID. Every method runs one
 * parameterised query on a fresh cursor, copies the columns it needs and closes the cursor. When
 * no row matches, each method returns a fixed default, so the methods share no state and can be
 * called in any order.
 */
package com.obdera.taizhou.exam.dao;

import android.database.Cursor;

import com.obdera.taizhou.exam.db.ExamDatabase;
import com.obdera.taizhou.exam.entity.PaperPart;

import java.util.ArrayList;

public class MemberScoreQuery {
    /**
     * 获得考试花费的时间
     */
    public static int getSpendTime(int paperScoreID) {
        // Stays 0 when no QZ_MEMBER_PAPER_SCORE row has this _id, which is the same value as a
        // recorded spendTime of 0.
        int spendTime = 0;
        String[] args = {paperScoreID + ""};
        String sql = "select spendTime from QZ_MEMBER_PAPER_SCORE where _id = ?";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        if (cursor.moveToNext()) {
            spendTime = cursor.getInt(0);
        }
        cursor.close();
        return spendTime;
    }

    /**
     * 获得总分
     */
    public static String getTotalScore(int paperScoreID) {
        // getString returns the stored NUMERIC value as text, for example 85.5 as "85.5". The "0"
        // default applies only when the row is missing, while a NULL totalScore comes back as
        // null.
        String score = "0";
        String[] args = {paperScoreID + ""};
        String sql = "select totalScore from QZ_MEMBER_PAPER_SCORE where _id = ?";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        if (cursor.moveToNext()) {
            score = cursor.getString(0);
        }
        cursor.close();
        return score;
    }

    /**
     * 已统计的题目数量
     */
    public static int getAnsweredCount(int paperScoreID) {
        int count = 0;
        String[] args = {paperScoreID + ""};
        // count(*) always yields one row, so an attempt with no answer rows returns 0; rows are
        // counted whatever their result code.
        String sql = "select count(*) from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获得错误答案
     */
    public static ArrayList<String> getWrongQuestionIds(int paperScoreID) {
        ArrayList<String> questionIDs = new ArrayList<>();
        String[] args = {paperScoreID + ""};
        // The three ID lists differ only in this result code: 0 here, 1 for getRightQuestionIds
        // and 2 for getHalfQuestionIds. With no ORDER BY the IDs come in whatever order SQLite
        // returns, and no match gives an empty list.
        String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ? "
                + " and result = 0";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        while (cursor.moveToNext()) {
            questionIDs.add(cursor.getString(0));
        }
        cursor.close();
        return questionIDs;
    }

    /**
     * 获得正确答案
     */
    public static ArrayList<String> getRightQuestionIds(int paperScoreID) {
        ArrayList<String> questionIDs = new ArrayList<>();
        String[] args = {paperScoreID + ""};
        String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ? "
                + " and result = 1";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        while (cursor.moveToNext()) {
            questionIDs.add(cursor.getString(0));
        }
        cursor.close();
        return questionIDs;
    }

    /**
     * 获得半对答案
     */
    public static ArrayList<String> getHalfQuestionIds(int paperScoreID) {
        ArrayList<String> questionIDs = new ArrayList<>();
        String[] args = {paperScoreID + ""};
        String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ? "
                + " and result = 2";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        while (cursor.moveToNext()) {
            questionIDs.add(cursor.getString(0));
        }
        cursor.close();
        return questionIDs;
    }

    /**
     * 获得试卷的所有部分信息
     */
    public static ArrayList<PaperPart> getPartList(String paperID) {
        ArrayList<PaperPart> parts = new ArrayList<>();
        String[] args = new String[]{paperID};
        // SQLite applies DISTINCT to the whole (partid, partName) row, so a part with three
        // question rows yields three join rows but one PaperPart. The inner join drops parts with
        // no question rows, and sequence sets the list order.
        String sql = "select distinct(a.partid),a.partName from qz_paper_part "
                + "as a inner join qz_paper_question as b "
                + "on a.partid =b.partid where a.paperID = ? order by a.sequence";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        while (cursor.moveToNext()) {
            PaperPart part = new PaperPart();
            part.setPartId(cursor.getString(0));
            part.setPartName(cursor.getString(1));
            parts.add(part);
        }
        cursor.close();
        return parts;
    }

    /**
     * 获得题目的分数
     */
    public static int getQuestionScore(String questionId) {
        String[] args = {questionId + ""};
        String sql = "select score from qz_question where _id = ?";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        // Defaults to 1, not 0, so a question missing from qz_question still counts as one point.
        int score = 1;
        if (cursor.moveToNext()) {
            score = cursor.getInt(0);
        }
        cursor.close();
        return score;
    }

    /**
     * 本部分是否包含该题
     */
    public static boolean hasPartQuestion(String partID, String questionID) {
        String[] args = {partID, questionID};
        String sql = "select _id from qz_paper_question where partid = ? and questionid = ? ";
        Cursor cursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        // Only existence matters: duplicate link rows still give true.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * 是否综合体
     */
    public static boolean isGroupQuestion(String questionID) {
        String[] args = {questionID};
        // This checks for type 5, the composite type also used by PaperQuestionLoader.
        String sql = "select _id from qz_question where _id  = ? and quesTypeID = 5";
        Cursor qcursor = ExamDatabase.getInstance()
                .rawQuery(sql, args);
        // False both for a missing question and for one with any other quesTypeID.
        boolean result = qcursor.getCount() > 0;
        qcursor.close();
        return result;
    }
}
