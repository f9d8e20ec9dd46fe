/*
 * Persists login records in user_login_data through the DatabaseManager singleton, keyed by the
 * adnimName column. saveLoginData inserts a row, the two queries look up the stored password or
 * uid for a name, and updateLoginData rewrites both for an existing name.
 */
package com.obdera.taizhou.phone.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.taizhou.personal.data.DatabaseManager;
import com.obdera.taizhou.personal.data.LoginData;

/**
 * 登陆数据存储
 * 
 */
public class LoginDao {


	/**
	 * 保存登录信息
	 */
	public static void saveLoginData(LoginData data) {
		ContentValues values = new ContentValues();
		values.put("uid", data.getUid());
		values.put("adnimName", data.getAdminName());
		values.put("userPsw", data.getPassword());
		DatabaseManager dm = DatabaseManager.getInstance();
		dm.insert("user_login_data", null, values);
	}

	/**
	 * 查询登陆密码
	 */
	public static String queryPassword(String userName) {
		String psw = "";
		String[] values = new String[] { userName };
		DatabaseManager dm = DatabaseManager.getInstance();
		String sql = "select userPsw from user_login_data where adnimName = ?";
		Cursor c = dm.rawQuery(sql, values);
		// Column 0 is the only selected column; a name with no row yields the empty string.
		if (c.moveToNext()) {
			psw = c.getString(0);
		}
		c.close();
		return psw;
	}

	/**
	 * 查询用户id
	 */
	public static String queryUid(String userName) {
		String uid = "";
		String[] values = new String[] { userName };
		DatabaseManager dm = DatabaseManager.getInstance();
		String sql = "select uid from user_login_data where adnimName = ?";
		Cursor c = dm.rawQuery(sql, values);
		if (c.moveToNext()) {
			uid = c.getString(0);
		}
		c.close();
		return uid;
	}

	/**
	 * Updates the row whose adnimName matches the data's admin name; any exception thrown here is
	 * caught, so the caller sees no error.
	 */
	public static void updateLoginData(LoginData data) {
		try {
			// The order must match the placeholders: uid, then password, then admin name for the
			// where clause.
			String[] bindArgs = new String[] { data.getUid(),
					data.getPassword(), data.getAdminName(), };
			String sql = "update user_login_data set uid = ?,userPsw = ? "
					+ "where adnimName = ?";
			DatabaseManager dm = DatabaseManager.getInstance();
			dm.execSql(sql, bindArgs);

		} catch (Exception e) {

		}

	}

}
