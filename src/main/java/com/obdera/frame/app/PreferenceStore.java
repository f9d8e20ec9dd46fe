/*
 * Wraps one app-wide SharedPreferences file behind a lazily created singleton with typed get and
 * put methods; init opens the file under the name taken from the appname property of AppConfig.
 * The file handle is static, so every instance and caller shares it. init must run with a
 * non-empty appname before any accessor is used, because each accessor dereferences
 * sharedPreferences.
 */
package com.obdera.frame.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.StringUtils;

import java.util.Properties;

/**
 * 封装SharedPreferences处理类
 * 
 */
public class PreferenceStore {
	public static SharedPreferences sharedPreferences;
	private static PreferenceStore instance = null;
	private static String appName;
	private static Context context;

	protected PreferenceStore() {
	}

	public static void init(Context c) {
		context = c;
		// If AppConfig has no properties or appname is empty, init returns and leaves
		// sharedPreferences as it was, which is null if no earlier init opened it.
		Properties localProperties = AppConfig.getInstance().getProperties();
		if (localProperties == null)
			return;

		appName = localProperties.getProperty("appname");
		if (StringUtils.isNotEmpty(appName))
			sharedPreferences = context.getSharedPreferences(appName,
					Context.MODE_PRIVATE);
	}

	public static PreferenceStore getInstance() {
		// Created on first call without locking; the instance holds no state of its own, so every
		// instance reads the same static file.
		if (instance == null)
			instance = new PreferenceStore();
		return instance;
	}

	/**
	 * 设置long值
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		// commit writes to disk synchronously before returning; its success result is ignored
		// here, as in each put method.
		editor.commit();
	}

	public long getLong(String key, long defaultValue) {
		return sharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 设置Boolean数据
	 */
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * 设置Int数据
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            值
	 */
	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key, int defaultValue) {
		return sharedPreferences.getInt(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 设置mid
	 * 
	 * @param id
	 *            mid
	 */
	public void setMid(String id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("mid", id);
		editor.commit();
	}

	/**
	 * 获取mid
	 * 
	 * @return mid
	 */
	public String getMid() {
		return getString("mid", "");
	}
}
