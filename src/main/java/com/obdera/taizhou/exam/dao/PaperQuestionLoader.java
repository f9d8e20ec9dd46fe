/*
 * Builds a lookup from question ID to its display position in one paper: the part it falls in, its
 * number within that part and, for sub-questions of a composite, its child number. Top-level
 * questions are read in part order, then question order, and a composite (quesTypeID 5) is
 * replaced by its own sub-questions, which share the composite's number. partId, partIndex and
 * questionIndex carry across both loops, so a change of part name on any row starts a new part and
 * restarts numbering at 1.
 */
package com.obdera.taizhou.exam.dao;

import android.database.Cursor;

import com.obdera.taizhou.exam.db.ExamDatabase;
import com.obdera.taizhou.exam.entity.QuestionInfo;

import java.util.HashMap;

public class PaperQuestionLoader {

    public static HashMap<String, QuestionInfo> loadQuestions(int paperID) {

        // Keyed by question ID, so the map itself keeps no order; the position lives in each
        // QuestionInfo, and a repeated ID overwrites the earlier entry.
        HashMap<String, QuestionInfo> questions = new HashMap<>();
        String[] args = {paperID + ""};
        int partIndex = 0;
        int questionIndex = 0;
        // 查询本试卷的所有顶层题目,按部分顺序和题目顺序排序,这样判断下一题是否是同一部分的,如果不是则重置题号
        // 连结 题目 部分 表共查询出以下字段 题目ID 部分名称 题型ID
        // 部分名称主要是用来作为该部分的ID值,用于判断去重计数使用
        StringBuffer paperSql = new StringBuffer();
        paperSql.append("select a.questionid,b.partname,c.questypeid from qz_paper_question ");
        paperSql.append("as a inner join qz_paper_part as b on a.partid = b.partid ");
        paperSql.append("inner join qz_question as c on a.questionid = c._id ");
        paperSql.append("where a.paperId = ? and c.parentid = 0 ");
        paperSql.append("order by b.sequence,a.sequence ");
        Cursor cursor = ExamDatabase.getInstance().rawQuery(paperSql.toString(), args);

        String partId = null;
        while (cursor.moveToNext()) {
            // Advanced before the part check, so a question that opens a new part is reset to 1
            // below. A composite with no sub-question rows adds no entry but still uses up a
            // number.
            questionIndex++;
            String questionID = cursor.getString(0);
            // 判断是否综合题,如果是则取出该题的所有子题目
            int questypeid = cursor.getInt(2);
            if (questypeid == 5) {
                // 取出该题的所有子题目,按题目顺序和题目id排序:
                StringBuffer subQuListSql = new StringBuffer();
                subQuListSql.append("select a.questionid,b.partname from qz_paper_question ");
                subQuListSql.append("as a inner join qz_paper_part as b on a.partid = b.partid ");
                subQuListSql.append("inner join qz_question as c on a.questionid = c._id ");
                subQuListSql.append("where c.parentid = ? and a.paperId = ? ");
                subQuListSql.append("order by a.sequence,a.questionid ");

                // 根据子题目的部分名称(结果集中第二个字段)判断是否进入新的部分
                // 如果是则部分数字自动＋1
                int childno = 0;
                String[] subQuArgs = {questionID, paperID + ""};
                Cursor subQuListCursor = ExamDatabase.getInstance().rawQuery(
                        subQuListSql.toString(), subQuArgs);
                // Trace: part A holds q1 and q2, then composite C whose children c1 and c2 sit in
                // part B, then q3 in B. q1 gets part 1 number 1 and q2 gets 1/2. C raises the
                // number to 3, but c1 switches to B, giving part 2, number 1, childNo 1. c2 gets
                // 2/1 with childNo 2, and q3 becomes 2/2.
                while (subQuListCursor.moveToNext()) {
                    String subQuID = subQuListCursor.getString(0);

                    // Parts are told apart by name, not partid, so two consecutive parts with the
                    // same name share one partIndex and one run of numbers.
                    if (partId == null || !partId.equals(subQuListCursor.getString(1))) {// 取子题目的部分名称
                        partId = subQuListCursor.getString(1);
                        partIndex++;
                        questionIndex = 1;// 重置题号
                    }
                    childno++;
                    QuestionInfo info = new QuestionInfo();
                    info.setQuestionId(subQuID);
                    info.setTypeName(partId);
                    info.setChildNo(childno);
                    info.setPartIndex(partIndex);
                    info.setIndexInPart(questionIndex);
                    questions.put(subQuID, info);
                }
                subQuListCursor.close();
            } else {
                if (partId == null || !partId.equals(cursor.getString(1))) {
                    partId = cursor.getString(1);
                    partIndex++;
                    questionIndex = 1;// 重置题号
                }
                QuestionInfo info = new QuestionInfo();
                info.setQuestionId(questionID);
                info.setTypeName(partId);
                // childNo 0 marks a standalone question; sub-questions count from 1.
                info.setChildNo(0);
                info.setPartIndex(partIndex);
                info.setIndexInPart(questionIndex);
                questions.put(questionID, info);
            }
        }
        cursor.close();
        return questions;
    }

}
