/*
 * Creates the exam.db schema of 14 tables covering papers, parts, questions, options, member
 * answers and scores, error records, done counts, subjects and exam plans. SQLiteOpenHelper calls
 * onCreate only when the database file is first created. Columns added later are handled by
 * ExamDatabase.openDatabase, and onUpgrade does nothing.
 */
package com.obdera.taizhou.exam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 作用：创建数据库
 */

public class ExamDbHelper extends SQLiteOpenHelper {
    private static final String EXAM_DB_NAME = "exam.db";
    /**
     * Stays at 1 with an empty onUpgrade, so an existing file is never rebuilt and onCreate never
     * runs on it again.
     */
    private static final int DB_VERSION = 1;
    private static ExamDbHelper instance;

    /**
     * The first Context passed is kept, and later calls return the same helper whatever they pass;
     * ExamDatabase supplies the application context.
     */
    public static ExamDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExamDbHelper(context);
        }

        return instance;
    }

    public ExamDbHelper(Context context) {
        super(context, EXAM_DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_MEMBER_DONE_QUESTION (_id INTEGER PRIMARY KEY, paperViewId NUMERIC, questionId NUMERIC, result NUMERIC, userAnswer TEXT, userID NUMERIC, updateTime TEXT)";
        db.execSQL(sql);

        // paperScoreID links each answered question to a QZ_MEMBER_PAPER_SCORE _id, and result
        // holds the 0, 1 or 2 code that MemberScoreQuery filters on.
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_MEMBER_PAPER_QUESTION (_id INTEGER PRIMARY KEY, questionID INTEGER, paperScoreID INTEGER, userAnswer TEXT, spendTime INTEGER, result NUMERIC, userScore NUMERIC, createTime DATETIME)";
        db.execSQL(sql);

        // _id is the INTEGER PRIMARY KEY that score lookups use, while paperscoreid is a separate
        // column. spendTime and totalScore are NUMERIC and are read back with getInt and
        // getString.
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_MEMBER_PAPER_SCORE (paperscoreid NUMERIC, synstatus NUMERIC, paperScore NUMERIC, siteCourseID NUMERIC, _id INTEGER PRIMARY KEY, paperViewID NUMERIC, userID NUMERIC, spendTime NUMERIC, totalScore NUMERIC, createTime DATETIME,cwID TEXT, paperID TEXT)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_MEMBER_QUESTION_ERROR (synStatus NUMERIC, siteCourseID NUMERIC, chapterID INTEGER, _id INTEGER PRIMARY KEY, questionID INTEGER, paperViewID INTEGER, userID INTEGER, userAnswer TEXT, createTime DATETIME, resolved NUMERIC)";
        db.execSQL(sql);

        //试卷信息表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_PAPER (paperViewId NUMERIC, paperViewName TEXT,  paperID TEXT, _id INTEGER PRIMARY KEY,siteCourseID NUMERIC,  contestTimes INTEGER, contestTimeLimit INTEGER, cwID TEXT, eduSubjectID TEXT, outChapterID INTEGER,totalscore TEXT,submitTimes TEXT)";
        db.execSQL(sql);

        //试卷包含的部分信息表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_PAPER_PART (partID NUMERIC, _id INTEGER PRIMARY KEY, paperID NUMERIC, partName TEXT, sequence NUMERIC, randomNum NUMERIC, createTime DATETIME)";
        db.execSQL(sql);

        //试卷包含的题目信息表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_PAPER_QUESTION (_id INTEGER PRIMARY KEY, questionID INTEGER, paperID INTEGER, partID INTEGER, parentID INTEGER, limitMinute NUMERIC, score NUMERIC, sequence INTEGER, createTime DATETIME)";
        db.execSQL(sql);

        //试卷关联的试卷视图信息表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_PAPER_VIEW (sequence NUMERIC, paperOpenStatus NUMERIC, status NUMERIC, centerID NUMERIC, contestTimeLimit INTEGER, _id INTEGER PRIMARY KEY, paperID INTEGER, paperName TEXT, paperType INTEGER, createTime DATETIME)";
        db.execSQL(sql);

        //试卷中题目信息表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_QUESTION (status NUMERIC, _id INTEGER PRIMARY KEY, parentID INTEGER, quesTypeID INTEGER, quesViewType INTEGER, content TEXT, answer TEXT, analysis TEXT, limitMinute NUMERIC, optNum INTEGER, score NUMERIC, createTime DATETIME, splitScore INTEGER)";
        db.execSQL(sql);

        //试卷中题目选项信息表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_QUESTION_OPTION (_id INTEGER PRIMARY KEY, questionID INTEGER, quesOption TEXT, quesValue TEXT, sequence INTEGER,updateTime DATETIME)";
        db.execSQL(sql);

        //PAPERTYPE数据表
        sql = "CREATE TABLE IF NOT EXISTS "
                + "QZ_QUESTION_TYPE (paperTypeName TEXT, _id INTEGER PRIMARY KEY, viewTypeName TEXT, quesTypeID INTEGER, createTime DATETIME)";
        db.execSQL(sql);

        //练习试卷的完成次数
        sql = "CREATE TABLE IF NOT EXISTS QZ_PAPER_DONETIMES (_id INTEGER PRIMARY KEY, siteCourseID INTEGER,paperID INTEGER,doneTimes INTEGER default 0)";
        db.execSQL(sql);
        // QZ_EDUSUBJECT and EXAM_PLAN declare no INTEGER PRIMARY KEY, so their rows are identified
        // only by SQLite's implicit rowid.
        sql = "CREATE TABLE IF NOT EXISTS"
                + " QZ_EDUSUBJECT (boardID TEXT, eduSubjectName TEXT, orderNo INTEGER, eduSubjectID TEXT, courseEduID NUMERIC, dispOrder INTEGER, userID TEXT)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS"
                + " EXAM_PLAN (courseID TEXT, subjectName TEXT, examPlanID TEXT, examNum TEXT, isPass TEXT, openDays TEXT, examBeginDate TEXT, examEndDate TEXT, isExam TEXT, examDesc TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {

    }
}
