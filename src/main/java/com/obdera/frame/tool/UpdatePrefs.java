/*
 * Stores whether the user chose to skip an app update, and when, in a SharedPreferences file named
 * by the "appname" config property. getInstance lazily creates one instance using the application
 * context, and the protected constructor lets subclasses reuse the same setup. Every read and
 * write goes through prefs, which is opened only when that property is present and non-empty.
 */
package com.obdera.frame.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.StringUtils;

import java.util.Properties;

/**
 * Desciption:升级的首选项
 * 
 */
public class UpdatePrefs {

	private static String appName;
	private static UpdatePrefs instance;
	private static Context appContext;

	protected UpdatePrefs() {
		initPrefs(BaseApplication.appContext);
	}

	private void initPrefs(Context context) {
		appContext = context;
		Properties props = AppConfig.getInstance().getProperties();
		if (props != null) {
			appName = props.getProperty("appname");
			if (StringUtils.isNotEmpty(appName)) {
				// MODE_PRIVATE keeps the file readable only by this app.
				prefs = appContext.getSharedPreferences(appName,
						Context.MODE_PRIVATE);
			}
		}
	}

	public static UpdatePrefs getInstance() {
		if (instance == null) {
			instance = new UpdatePrefs();
		}
		return instance;
	}

	public SharedPreferences prefs;

	/** 保存忽略升级的时间 */
	public void saveIgnoreTime(String time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("update_ingore_time", time);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}

	/** 获得忽略升级的时间 */
	public String getIgnoreTime() {
		String ignoreTime = prefs.getString("update_ingore_time", "");
		return ignoreTime;
	}

	public boolean isUpdateIgnored() {
		return prefs.getBoolean("update_ingore", false);
	}

	public void setUpdateIgnored(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("update_ingore", value);
		editor.commit();
	}
}
