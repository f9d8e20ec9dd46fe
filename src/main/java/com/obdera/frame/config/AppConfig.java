package com.obdera.frame.config;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's configuration, loaded once from a properties file in the assets.
 */
public class AppConfig {
	/** 屏幕高宽比 */
	public static float ratio;

	/**
	 * One shared instance, created on first use.
	 */
	private static AppConfig instance;
	private final Properties properties = new Properties();

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/** Reads the named assets file (UTF-8) into the properties. */
	public void load(Context context, String assetName) {
		// A failure is only logged and the properties stay as they were, so getProperty gives
		// null. Loading a second file merges into the same properties, and later keys win.
		try {
			InputStream in = context.getAssets().open(assetName);
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			Logger.error("AppConfig", "读取配置失败: " + assetName);
		}
	}

	public Properties getProperties() {
		return properties;
	}
}
