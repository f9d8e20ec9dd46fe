/*
 * Maps UserInfo objects to and from rows of the user_info table through the shared
 * DatabaseManager. Rows are keyed by the userID column: saving takes that key from AccountStore,
 * while loading and deleting take a uid from the caller.
 */
package com.obdera.taizhou.personal.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.taizhou.phone.model.AccountStore;

/**
 * 保存删除读取“用户信息”相关的语句
 */
public class UserInfoParser {

	// 存用户数据
	public static void saveUserInfo(UserInfo userInfo) {
		// With a null userInfo nothing is written, and the call returns silently.
		ContentValues values = new ContentValues();
		if (userInfo != null) {
			values.put("isPassport", userInfo.getIsPassport());
			// The key comes from the logged-in account, not from userInfo. A profile saved while a
			// different account is active is therefore filed under that account's uid.
			values.put("userID",AccountStore.getUid());
			values.put("adminName", userInfo.getAdminName());
			values.put("userName", userInfo.getUserName());
			values.put("idCard", userInfo.getIdCard());
			values.put("sex", userInfo.getSex());
			values.put("birthday", userInfo.getBirthday());
			values.put("deptName", userInfo.getDeptName());
			values.put("areaName", userInfo.getAreaName());
			values.put("unitName", userInfo.getUnitName());
			values.put("address", userInfo.getAddress());
			values.put("post", userInfo.getPost());
			values.put("positionID", userInfo.getPositionId());
			values.put("lastStudyLevelID", userInfo.getLastStudyLevelId());
			values.put("telePhone", userInfo.getTelePhone());
			values.put("email", userInfo.getEmail());
			values.put("photoName", userInfo.getPhotoName());

			// Each call adds a row, and nothing here updates or removes an earlier row for the
			// same userID. Callers that want a single row per user delete the old rows first.
			DatabaseManager.getInstance().insert("user_info",null, values);
		}
	}


	// 删除用户表信息
	public static void deleteUserInfo(String uid) {
		// The uid is bound as a query argument rather than pasted into the SQL text.
		String[] args =new String[]{uid};
		DatabaseManager.getInstance().execSql("delete from user_info where userID = ?" ,args);
	}


	// 读取用户表信息
	public static UserInfo loadUserInfo(String uid) {
		UserInfo userInfo = null;
		// Selects every row for this uid, but only the first one is read below.
		Cursor cursor = DatabaseManager.getInstance().rawQuery("select * from user_info where userID = ?", new String[]{uid});
		// When no row matches, the method returns null, so callers must check for null before
		// using the result.
		if(cursor != null && cursor.moveToNext()){
			userInfo = new UserInfo();
			// Each column is looked up by name. Fields such as nickName and sign are not stored,
			// so they keep their UserInfo defaults.
			userInfo.setIsPassport(cursor.getString(cursor.getColumnIndex("isPassport")));
			userInfo.setAdminName(cursor.getString(cursor.getColumnIndex("adminName")));
			userInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			userInfo.setIdCard(cursor.getString(cursor.getColumnIndex("idCard")));
			userInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			userInfo.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			userInfo.setDeptName(cursor.getString(cursor.getColumnIndex("deptName")));
			userInfo.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
			userInfo.setUnitName(cursor.getString(cursor.getColumnIndex("unitName")));
			userInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			userInfo.setPost(cursor.getString(cursor.getColumnIndex("post")));
			userInfo.setPositionId(cursor.getString(cursor.getColumnIndex("positionID")));
			userInfo.setLastStudyLevelId(cursor.getString(cursor.getColumnIndex("lastStudyLevelID")));
			userInfo.setTelePhone(cursor.getString(cursor.getColumnIndex("telePhone")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
			cursor.close();
		}

		return userInfo;
	}
}
