/*
 * Reads and writes a fixed set of app start-up values (version code, user id, start time, an
 * update flag and a comma-separated run trail) through static helpers that all go to the shared
 * PreferenceStore singleton, each under its own key. PreferenceStore.init must have run first,
 * because every call here reaches its SharedPreferences.
 */
package com.obdera.frame.app;

import com.obdera.frame.util.StringUtils;

/**
 * 对应用启动变量基本管理
 * 
 * 
 */
public abstract class AppPreferences {

	/**
	 * 设置应用版本号
	 * 
	 */
	public static void setAppVersionCode(int versionCode) {
		PreferenceStore store = getPreferenceStore();
		store.putInt("preference_app_ver_code", versionCode);
	}

	/**
	 * Returns 0 when no version code has been stored yet.
	 */
	public static int getAppVersionCode() {
		PreferenceStore store = getPreferenceStore();
		return store.getInt("preference_app_ver_code", 0);
	}

	/**
	 * 设置用户CODE
	 * 
	 */
	public static void setUid(String uId) {
		getPreferenceStore().putString("preference_uid", uId);
	}

	/**
	 * 获取用户CODE
	 * 
	 */
	public static String getUid() {
		return getPreferenceStore()
				.getString("preference_uid", "");
	}

	/**
	 * 追加应用运行轨迹，超过32K时清空
	 * 
	 */
	public static void addAppRun(String string) {
		// An empty entry, as StringUtils.isEmpty judges it, clears the trail instead of being
		// appended. Otherwise a trail longer than 32768 characters is wiped and the new entry is
		// dropped in that call; below that limit, a stored "a" plus "b" becomes "a,b".
		if (StringUtils.isEmpty(string)) {
			getPreferenceStore()
					.putString("preference_app_run", "");
		} else {
			String last = getAppRun();
			if (StringUtils.isEmpty(last)) {
				getPreferenceStore().putString("preference_app_run",
						string);
			} else if (last.length() > 1024 * 32) {
				getPreferenceStore()
						.putString("preference_app_run", "");
			} else {
				getPreferenceStore().putString("preference_app_run",
						last + "," + string);
			}
		}
	}

	/**
	 * 设置应用启动时间
	 * 
	 */
	public static void setAppStartTime(long sysMills) {
		getPreferenceStore().putLong("preference_app_start_time",
				sysMills);
	}

	/**
	 * 获取应用启动时间
	 * 
	 */
	public static long getAppStartTime() {
		return getPreferenceStore().getLong(
				"preference_app_start_time", 0);
	}

	/**
	 * 获取前台轨迹相关
	 */
	public static String getAppRun() {
		return getPreferenceStore().getString("preference_app_run",
				"");
	}

	/**
	 * Defaults to true until setUpdateLevel stores a value.
	 */
	public static boolean getUpdateLevel() {
		return getPreferenceStore().getBoolean(
				"preference_updateLevel", true);
	}

	public static void setUpdateLevel(boolean appStarted) {
		getPreferenceStore().putBoolean("preference_updateLevel",
				appStarted);
	}

	public static PreferenceStore getInstance() {
		return getPreferenceStore();
	}

	/**
	 * 取得系统的PreferenceStore
	 */
	public static PreferenceStore getPreferenceStore() {
		return PreferenceStore.getInstance();
	}
}
