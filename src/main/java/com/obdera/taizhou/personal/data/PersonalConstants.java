/*
 * Column-name strings for the personal profile; the values match columns of the user_info table
 * that UserDbHelper creates.
 */
package com.obdera.taizhou.personal.data;

/**
 * The fields are static and not final, so any caller can reassign them. LastStudyLevelID differs
 * from the table's lastStudyLevelID only in case, which SQLite column names ignore.
 */
public class PersonalConstants {
	/**
	 * 学校
	 */
	public static String unitNameColumn = "unitName";
	/**
	 * 地址
	 */
	public static String addressColumn = "address";
	/**
	 * 岗位
	 */
	public static String postColumn = "post";
	/**
	 * 职务
	 */
	public static String positionIdColumn = "positionID";
	/**
	 * 学历
	 */
	public static String lastStudyLevelIdColumn = "LastStudyLevelID";
	/**
	 * 电话
	 */
	public static String telePhoneColumn = "telePhone";
	/**
	 * 邮箱
	 */
	public static String emailColumn = "email";
	/**
	 * 所在地区ID
	 */
	public static String areaIdColumn = "areaID";
	/**
	 * 所在院系ID
	 */
	public static String departIdColumn = "departID";

}
