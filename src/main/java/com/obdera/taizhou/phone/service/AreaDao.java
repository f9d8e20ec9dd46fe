/*
 * Stores and reads administrative area rows in the user_area_info table through the shared
 * DatabaseManager singleton. An AreaInfo's title, author and url are written to the levelID,
 * levelPart and levelName columns, and the queries map them back the same way, so a saved object
 * reads back with the same fields. Rows are grouped by levelPart: a whole group can be deleted or
 * listed, or one name looked up by levelID within it.
 */
package com.obdera.taizhou.phone.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.taizhou.personal.data.DatabaseManager;
import com.obdera.taizhou.phone.model.AreaInfo;

import java.util.ArrayList;

/**
 * 区域信息数据的DAO类
 */
public class AreaDao {
    public static String positionKey = "position";
    public static String studyLevelKey = "StudyLevel"; // 文化程度
    public static String areaListKey = "AreaList"; // 行政区域
    public static String manageDeptKey = "ManageDeptment"; // 管理部门

    /**
     * 保存区域信息
     */
    public static void saveArea(AreaInfo areaInfo) {
        // A null argument is ignored and nothing is written.
        if (areaInfo != null) {
            ContentValues values = new ContentValues();
            values.put("levelID", areaInfo.getTitle());
            values.put("levelPart", areaInfo.getAuthor());
            values.put("levelName", areaInfo.getUrl());
            DatabaseManager dm = DatabaseManager.getInstance();
            // Each call inserts a new row, and this method does no check for an existing levelID
            // first.
            dm.insert("user_area_info", null, values);
        }
    }

    /**
     * 根据地区代码删除地区信息
     */
    public static void deleteAreasByLevelPart(String levelPart) {
        String[] bindValue = new String[]{levelPart};
        String sql = "delete from user_area_info where levelPart = ?";
        DatabaseManager dm = DatabaseManager.getInstance();
        dm.execSql(sql, bindValue);
    }

    /**
     * 根据地区代码查询出地区集合
     */
    public static ArrayList<AreaInfo> queryAreasByLevelPart(String levelPart) {
        ArrayList<AreaInfo> list = null;
        String[] values = new String[]{levelPart};
        String sql = "select * from user_area_info where levelPart = ?";
        DatabaseManager dm = DatabaseManager.getInstance();

        // If the cursor is null the method returns null, not an empty list; an empty list means
        // the query ran but matched no rows.
        Cursor c = dm.rawQuery(sql, values);
        if (c != null) {
            list = new ArrayList<AreaInfo>();
            while (c.moveToNext()) {
                AreaInfo info = new AreaInfo();
                info.setTitle(c
                        .getString(c.getColumnIndex("levelID")));
                info.setAuthor(c.getString(c.getColumnIndex("levelPart")));
                info.setUrl(c.getString(c.getColumnIndex("levelName")));
                list.add(info);
            }
            c.close();
        }
        return list;
    }

    /**
     * 根据id和地区代码查询出地区名
     */
    public static String queryAreaName(String levelID, String levelPart) {
        String levelName = "";
        // The bind order follows the placeholders in the SQL, levelPart first and then levelID,
        // which is the reverse of the parameter order.
        String[] values = new String[]{levelPart, levelID};
        String sql = "select levelName from user_area_info where levelPart = ? and levelID = ?";
        DatabaseManager dm = DatabaseManager.getInstance();

        Cursor c = dm.rawQuery(sql, values);
        if (c != null) {
            // Only the first matching row is read; with no match the empty string set above is
            // returned.
            if (c.moveToNext()) {
                levelName = c.getString(c.getColumnIndex("levelName"));
            }
            c.close();
        }
        return levelName;
    }

}
