/*
 * Holds the one ExamDatabase that the query classes use, and brings older exam.db files up to the
 * current columns each time it is opened. openDatabase takes the writable database from the
 * ExamDbHelper singleton, which runs onCreate on a brand-new file. It then runs three migrations,
 * each of which reads a table's CREATE statement from sqlite_master and adds any column whose name
 * is not found in it.
 */
package com.obdera.taizhou.exam.db;

import android.database.Cursor;

import com.obdera.database.base.BaseDbManager;
import com.obdera.taizhou.phone.ui.ModelApplication;

public class ExamDatabase extends BaseDbManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ExamDatabase instance;

    public static ExamDatabase getInstance() {
        if (instance == null) {
            instance = new ExamDatabase();
        }
        return instance;
    }


    @Override
    public void openDatabase() {
        database = ExamDbHelper.getInstance(ModelApplication.appContext).getWritableDatabase();
        // Tables already exist by this point even on a fresh file; there the QZ_PAPER migration
        // still adds sequence, paperOpenStatus and quesNum, because onCreate leaves them out.
        migratePaperTable();
        migrateQuestionTable();
        migratePaperScoreTable();
    }

    /**
     * 修改表数据结构
     */
    private void migratePaperTable() {
        String sql = "SELECT  sql FROM sqlite_master where tbl_name='QZ_PAPER'";
        //查询表结构
        Cursor cursor = getInstance().rawQuery(sql, null);
        // If QZ_PAPER does not exist, the cursor is empty and nothing is altered.
        if (cursor.moveToFirst()) {
            String result = cursor.getString(0);
            // Checks are substring matches on the lowercased CREATE text, so a name that appears
            // anywhere in the statement counts as present. Each ALTER adds one column, so once all
            // seven columns exist the method changes nothing.
            if (!result.toLowerCase().contains("paperid")) {
                sql = "alter table QZ_PAPER add column paperID INTEGER";
                getInstance().execSql(sql);
            }
            if (!result.toLowerCase().contains("paperviewid")) {
                sql = "alter table QZ_PAPER add column paperViewID INTEGER";
                getInstance().execSql(sql);
            }
            if (!result.toLowerCase().contains("paperviewname")) {
                sql = "alter table QZ_PAPER add column paperViewName TEXT";
                getInstance().execSql(sql);
            }
            if (!result.toLowerCase().contains("sequence")) {
                sql = "alter table QZ_PAPER add column sequence INTEGER";
                getInstance().execSql(sql);
            }
            if (!result.toLowerCase().contains("paperopenstatus")) {
                sql = "alter table QZ_PAPER add column paperOpenStatus INTEGER";
                getInstance().execSql(sql);
            }
            if (!result.toLowerCase().contains("quesnum")) {
                sql = "alter table QZ_PAPER add column quesNum INTEGER";
                getInstance().execSql(sql);
            }
            if (!result.toLowerCase().contains("contesttimes")) {
                sql = "alter table QZ_PAPER add column contesttimes INTEGER";
                getInstance().execSql(sql);
            }
        }
        cursor.close();
    }

    /**
     * 修改表数据结构
     */
    private void migrateQuestionTable() {
        // Both spellings are allowed by the filter, but only the first matching row is read. A
        // fresh file already has splitScore from onCreate, so the ALTER runs only on older files.
        String sql = "SELECT sql FROM sqlite_master where tbl_name='qz_question' or tbl_name='QZ_QUESTION'";
        //查询表结构
        Cursor cursor = getInstance().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String result = cursor.getString(0);
            if (!result.toLowerCase().contains("splitscore")) {
                sql = "ALTER TABLE qz_question add column splitScore INTEGER";
                getInstance().execSql(sql);
            }
        }
        cursor.close();
    }

    /**
     * 修改表数据结构
     */
    private void migratePaperScoreTable() {
        String sql = "SELECT sql FROM sqlite_master where tbl_name='qz_member_paper_score' or tbl_name='QZ_MEMBER_PAPER_SCORE'";
        //查询表结构
        Cursor cursor = getInstance().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String result = cursor.getString(0);
            // The check looks for paperscoreid, the same column that gets added.
            if (!result.toLowerCase().contains("paperscoreid")) {
                sql = "ALTER TABLE qz_member_paper_score add column paperscoreid NUMERIC";
                getInstance().execSql(sql);
            }
        }
        cursor.close();
    }
}
