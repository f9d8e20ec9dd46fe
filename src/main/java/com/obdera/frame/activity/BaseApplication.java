/*
 * Application base. onCreate only records the instance and the context, and the subclass must call
 * initialize for the rest of the setup, in which its initConfig runs first. The Volley queue is
 * built on first use and shared app-wide. ActivityStack tracks the open screens so that exit can
 * finish them all, and TaskManager counts running background tasks.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.frame.app.ApiCache;
import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.app.TaskManager;
import com.obdera.frame.parser.CheckNameParser;
import com.obdera.frame.parser.DataParser;
import com.obdera.frame.parser.LoginParser;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.parser.RecommendParser;
import com.obdera.frame.parser.RegisterParser;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DisplayScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame's Application: the request queue, the open screens, the running tasks, and the start
 * hooks that the app fills (config, parsers, folders).
 */
public abstract class BaseApplication extends Application {
	/**
	 * Set in onCreate; null before then, and getRequestQueue depends on it.
	 */
	public static Context appContext;
	public static String appKey;
	/** 站点后缀，决定配置文件名 */
	public static String domainSuffix;
	public static String siteCode;

	private static BaseApplication instance;
	private static RequestQueue requestQueue;
	private final ActivityStack activityManager = new ActivityStack();
	private final TaskManager taskManager = new TaskManager();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
	}

	/** Loads the config, then sets up what reads it. */
	protected void initialize() {
		initConfig();
		PreferenceStore.init(this);
		ApiCache.init(this);
		DisplayScale.init(this);
		appKey = AppUtils.getAppKey(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Subclasses may override this to add parsers; calling super keeps the frame's four.
		initParsers();
		initSdDirs();
	}

	protected abstract void initConfig();

	protected abstract void initSdDirs();

	/** Registers the frame's own parsers. */
	protected void initParsers() {
		List<DataParser> list = new ArrayList<DataParser>(Arrays.<DataParser>asList(
				new LoginParser(), new RegisterParser(), new CheckNameParser(), new RecommendParser()));
		ParserFactory.getInstance().register(list);
	}

	public static synchronized RequestQueue getRequestQueue() {
		// Built on the first call; synchronized so callers racing on that first call share one
		// queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request, Object tag) {
		// The tag lets cancelPendingRequests cancel these requests as a group.
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	public void cancelPendingRequests(Object tag) {
		getRequestQueue().cancelAll(tag);
	}

	public ActivityStack getActivityManager() {
		return activityManager;
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}

	/** Closes every open screen. */
	public void exit() {
		// A null class exempts none.
		activityManager.finishAllExcept(null);
	}

	/** The open screens, in the order they opened. */
	public static class ActivityStack {
		private final List<Activity> activities = new ArrayList<Activity>();

		public synchronized void addActivity(Activity activity) {
			activities.add(activity);
		}

		public synchronized void removeActivity(Activity activity) {
			activities.remove(activity);
		}

		/** Finishes every screen but those of the given class (none when it is null). */
		public synchronized void finishAllExcept(Class<?> keep) {
			// Iterates over a copy because the loop removes from the list.
			for (Activity activity : new ArrayList<Activity>(activities)) {
				// isInstance also matches subclasses of the kept class.
				if (keep == null || !keep.isInstance(activity)) {
					activity.finish();
					activities.remove(activity);
				}
			}
		}
	}
}
