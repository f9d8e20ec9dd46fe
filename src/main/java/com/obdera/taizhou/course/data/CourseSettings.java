/*
 * Typed getters with defaults and committing setters over the inherited SharedPreferences, reached
 * mostly through the lazily created shared instance.
 */
package com.obdera.taizhou.course.data;

import android.content.SharedPreferences;

import com.obdera.frame.app.PreferenceStore;

/**
 * Course preferences; getInstance hands out one shared instance.
 */
public class CourseSettings extends PreferenceStore {

	public CourseSettings() {
		super();
	}

	protected static CourseSettings instance;

	public static CourseSettings getInstance() {
		if (instance == null)
			instance = new CourseSettings();
		return instance;
	}

	public int getMediaCheck() {
		return sharedPreferences.getInt("mediacheck", 0);
	}

	public String getVideoType() {
		return sharedPreferences.getString("video_type", "0");
	}

	/**
	 * Falls back to the stored video_type, which itself defaults to "0", so an unset play type
	 * follows the general video type.
	 */
	public String getPlayVideoType() {
		return sharedPreferences
				.getString("play_video_type", getVideoType());
	}

	public boolean isPlayCheck() {
		return sharedPreferences.getBoolean("playcheck", true);
	}

	@Override
	public void putString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is persisted,
		// so a following read sees it.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}
}
