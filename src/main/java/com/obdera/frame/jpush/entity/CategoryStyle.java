/*
 * Parses a response object holding a status code, a message and two arrays, categoryList and
 * styleList, into lists of CategoryInfo and StyleInfo. Each call to fillObject builds both lists
 * anew, so earlier contents are dropped, and the getters hand back the stored lists themselves, so
 * changes made through them show up here.
 */
package com.obdera.frame.jpush.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryStyle {
    private int code;
    private String msg;

    private ArrayList<CategoryInfo> categoryInfos; // 分类的列表
    private ArrayList<StyleInfo> StyleInfos; // 样式列表
    
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public ArrayList<CategoryInfo> getCategoryInfos() {
        return categoryInfos;
    }
    public void setCategoryInfos(ArrayList<CategoryInfo> categoryInfos) {
        this.categoryInfos = categoryInfos;
    }
    public ArrayList<StyleInfo> getStyleInfos() {
        return StyleInfos;
    }
    public void setStyleInfos(ArrayList<StyleInfo> styleInfos) {
        StyleInfos = styleInfos;
    }
    public void fillObject(JSONObject obj) {

        code = obj.optInt("code", 0);
        msg = obj.optString("msg", "");

        // optJSONArray gives null when the key is missing or not an array; the list is still
        // created first, so callers get an empty list rather than null.
        JSONArray categoryArray = obj.optJSONArray("categoryList");

        categoryInfos = new ArrayList<CategoryInfo>();
        if (categoryArray != null) {
            for (int i = 0; i < categoryArray.length(); i++) {
                CategoryInfo item = new CategoryInfo();
                // The try sits inside the loop, so one element that is not an object is logged and
                // skipped while the rest are still read; with three entries where the second is a
                // plain string, two items are kept.
                try {
                    item.fillObject(categoryArray.getJSONObject(i));
                    categoryInfos.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        JSONArray styleArry = obj.optJSONArray("styleList");

        // Same per-element handling as the category list, with style codes and names.
        StyleInfos = new ArrayList<StyleInfo>();
        if (styleArry != null) {
            for (int i = 0; i < styleArry.length(); i++) {
                StyleInfo item = new StyleInfo();
                try {
                    item.fillObject(styleArry.getJSONObject(i));
                    StyleInfos.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
