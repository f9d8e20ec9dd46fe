/*
 * Static getters and setters over the shared AppPreferences instance, for the paper text size, the
 * paper background colour and the proxy-play flag. Each value is stored under a fixed key and read
 * back with a default when it is unset.
 */
package com.obdera.classroom.cdelplayer;

import com.obdera.frame.app.AppPreferences;

public class PlayerSettings extends AppPreferences {

	/**
	 * 读取纸质的字体大小
	 */
	public static int getPaperTextSize() {
		return getInstance().getInt("paper_text_size", 100);
	}

	/**
	 * 保存纸质的字体大小
	 */
	public static void setPaperTextSize(int size) {
		getInstance().putInt("paper_text_size", size);
	}

	/**
	 * 保存纸质的背景色
	 */
	public static void setBackgroundColor(String background) {
		getInstance().putString("background_color", background);
	}

	/**
	 * 读取纸质的背景色
	 */
	public static String getBackgroundColor() {
		return getInstance().getString("background_color", "#ecedee");
	}

	/**
	 * 设置是否代理播放
	 */
	public static void setProxyPlay(boolean boolens) {
		getInstance().putBoolean("proxy_play", boolens);
	}

	public static boolean isProxyPlay() {
		// Defaults to true, so playLocalVideo takes the proxy branch unless this has been saved as
		// false.
		return getInstance().getBoolean("proxy_play", true);
	}
	
}
