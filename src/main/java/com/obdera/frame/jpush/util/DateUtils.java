/*
 * Stores the latest push category name and style name in two local tables. Each method updates
 * every row with no where clause and inserts only when no row changed, so an empty table gains one
 * row and otherwise all rows take the new name.
 */
package com.obdera.frame.jpush.util;

import android.content.ContentValues;

import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.jpush.entity.CategoryInfo;
import com.obdera.frame.jpush.entity.StyleInfo;

public class DateUtils {

	public static void updateCategory(CategoryInfo info) {
		ContentValues values = new ContentValues();
		values.put("categoryName", info.getCategoryName());
		int count = DatabaseHelper.getInstance().update("jpush_catefory", values, null, null);
		if (count <= 0) {
			DatabaseHelper.getInstance().insert("jpush_catefory", null, values);
		}

	}

	public static void updateStyle(StyleInfo info) {
		ContentValues values = new ContentValues();
		values.put("styleName", info.getStyleName());
		int count = DatabaseHelper.getInstance().update("jpush_style", values, null, null);
		if (count <= 0) {
			DatabaseHelper.getInstance().insert("jpush_style", null, values);
		}
	}

}
