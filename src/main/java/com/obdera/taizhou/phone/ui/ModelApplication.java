/*
 * Application class that runs the framework's initialize step and then stores the display scale
 * ratio in AppConfig. It overrides framework hooks to register this app's seven data parsers with
 * the shared ParserFactory, to load a properties file named from the domain suffix, and to create
 * the external-storage directories listed in those properties. initSdDirs reads the properties
 * that initConfig loads, so its paths are only available after that load. It also holds a
 * current-activity reference that other code sets and reads.
 */
package com.obdera.taizhou.phone.ui;

import android.app.Activity;
import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.parser.DataParser;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.util.DisplayScale;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.taizhou.exam.parser.PaperSubmitCounter;
import com.obdera.taizhou.phone.parser.AreaInfoCacheLoader;
import com.obdera.taizhou.phone.parser.AreaInfoLoader;
import com.obdera.taizhou.phone.parser.ModifyUserParser;
import com.obdera.taizhou.phone.parser.PrivateKeyParser;
import com.obdera.taizhou.phone.parser.UserDataCacheLoader;
import com.obdera.taizhou.phone.parser.UserDataParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Application
 * 
 */
public class ModelApplication extends BaseApplication {
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Written only through setCurrentActivity and null until then.
	 */
	private Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();

		// Set after initialize(), so code that runs during initialization still sees the earlier
		// AppConfig.ratio.
		AppConfig.ratio = DisplayScale
				.getRatio(this);
	}

	@Override
	protected void initParsers() {
		// Calling super first keeps the framework's own parsers; this app's parsers are then
		// registered together in one call.
		super.initParsers();
		ParserFactory factory = ParserFactory.getInstance();
		List<DataParser> list = new ArrayList<DataParser>();
		list.add(new PaperSubmitCounter());
		list.add(new UserDataParser());
		list.add(new UserDataCacheLoader());
		list.add(new ModifyUserParser());

		list.add(new AreaInfoLoader());
		list.add(new AreaInfoCacheLoader());
		list.add(new PrivateKeyParser());
		factory.register(list);
	}

	@Override
	protected void initConfig() {
		domainSuffix = "@chinaacc.com";
		siteCode = "tzzj1";

		// The file name is domainSuffix followed by ".properties", so changing the suffix also
		// changes which configuration file loads.
		AppConfig.getInstance().load(
				appContext, domainSuffix
						+ ".properties");
	}

	@Override
	protected void initSdDirs() {
		// Without mounted external storage no directory is created and only a log line is written.
		if (StorageUtil.isSdCardMounted()) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Properties pro = AppConfig.getInstance()
					.getProperties();

			// 创建根目录
			String rootPath = pro.getProperty("rootpath");
			// Each property value is a path relative to the external storage root, and each
			// directory is created separately.
			createSdDir(path, rootPath);

			// 创建数据库目录
			String databasePath = pro.getProperty("dbpath");
			createSdDir(path, databasePath);

			// 创建下载目录
			String downloadPath = pro.getProperty("downloadpath");
			createSdDir(path, downloadPath);

			// 创建image 目录
			String imagePath = pro.getProperty("imagepath");
			createSdDir(path, imagePath);

			// 创建zip的保存目录
			String zipPath = pro.getProperty("zippath");
			createSdDir(path, zipPath);
			// 创建image 目录
			String imageNoMediaPath = pro.getProperty("imagenomediapath");
			createSdDir(path, imageNoMediaPath);

			String downloadNoMediaPath = pro.getProperty("downloadnomediapath");
			createSdDir(path, downloadNoMediaPath);

			// 创建audio 目录
			String audioPath = pro.getProperty("audiopath");
			createSdDir(path, audioPath);

		} else {
			Logger.info("BaseApplication",
					"没有SD卡!");
		}
	}

	/**
	 * Joins the storage root and the relative name with the platform separator; if the root is
	 * "/sdcard" and the name is "app/db", the path is "/sdcard/app/db". Only a successful
	 * createDir is logged, so a failure is silent.
	 */
	private void createSdDir(String sdpath, String dirName) {

		String path = sdpath + File.separator + dirName;
		if (FileUtil.createDir(path)) {
			Logger.info("BaseApplication",
					"成功创建SD卡目录" + dirName);
		}
	}
}
