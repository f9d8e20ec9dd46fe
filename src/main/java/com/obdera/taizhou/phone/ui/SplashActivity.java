/*
 * Launch screen that, once the launch completes, starts loading level data on a background thread
 * and then chooses where to go. With a logged-in account and a network connection it sends a login
 * request built from the stored credentials. Offline it opens the main tab screen from stored
 * data, and in the remaining cases it opens the login screen. The login response handler saves the
 * user's data, starts the sync and reminder services when online, and opens either the login
 * screen with the list of empty fields or the main screen. Requests carry requestTag and are
 * cancelled in release.
 */
package com.obdera.taizhou.phone.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.app.ApiCache;
import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.player.service.SyncService;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.sence.service.SubjectCourseService;
import com.obdera.taizhou.phone.sence.service.SyllabusCourseTimeService;
import com.obdera.taizhou.phone.service.LoginDao;
import com.obdera.taizhou.phone.ui.login.LoginActivity;
import com.obdera.taizhou.phone.ui.login.account.LoginHelper;
import com.obdera.taizhou.phone.ui.login.account.LoginLevel;
import com.obdera.taizhou.phone.ui.login.account.LoginRequest;
import com.obdera.taizhou.phone.util.FieldLabels;
import com.obdera.taizhou.phone.util.LevelDataLoader;

import java.util.ArrayList;
import java.util.Map;

public class SplashActivity extends BaseSplashActivity {
	private LoginHelper loginHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that the response listener can use it to save user info.
		loginHelper = new LoginHelper(this);
	}
	@Override
	protected void setLayout() {
		// The window feature has to be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.phone_splash_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		try {
			// getExternalFilesDir can return null when storage is unavailable; the catch then
			// absorbs the resulting exception and startup goes on.
			this.getExternalFilesDir(null).mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void addListeners() {
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void fillViews() {
	}

	/**
	 * Back is ignored, so the user cannot leave the splash screen while it decides where to go.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void launchCompleteDoNext() {
		PreferenceStore.getInstance().putLong("offline_use_time",
				1000000L);
		Log.d("test", "launchCompleteDoNext---------");
		// 启动任务
		runInitTasks();
		// 启动完成后，检测登录状态
		checkLoginState();
	}

	/**
	 * 检查登录状态：有网络时自动登录，无网络时使用已记忆数据进入首页
	 */
	private void checkLoginState() {

		// When the account is not logged in and the logout flag is not set, this method navigates
		// nowhere.
		if (AccountStore.isLogin()) {
			if (NetUtil.isNetworkAvailable(context)) {
				autoLogin();
			} else {
				enterMainWithSession();
			}
		} else if (AppPreferences.getInstance().isLogout()) {
			this.goToLogin();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 自动登录，如果失败就转入登录界面
	 */
	private void autoLogin() {
		// The stored token is the key for LoginDao lookups. When the DAO has no uid for it, the
		// "uid" preference is used, and with neither the user goes to the login screen.
		String username = AccountStore.getToken(); // uid
		String lUid = LoginDao.queryUid(username);
		String uid = TextUtils.isEmpty(lUid) ? AppPreferences.getInstance()
				.getString("uid", "") : lUid;
		if (StringUtils.isNotEmpty(uid)) {
			if (null != username) {
				this.performNetworkLogin();
			} else {
				// If there is no username and the cached login response for the alias has
				// expired, the stored account is cleared before going to the login screen.
				if (!TextUtils.isEmpty(AccountStore.getAlias())
						&& ApiCache.isCacheExpired(1, "login.html"
								+ AccountStore.getAlias())) {
					AccountStore.setLogin(false);
					AccountStore.setToken("");
					AccountStore.setPassword("");
					AccountStore.setModuleId("");
					AccountStore.setUid("");
					AccountStore.setAlias("");
					AccountStore.setLogin(false);
				}
				goToLogin();
			}
		} else {
			this.goToLogin();
		}
	}

	/** 使用已记忆数据进入主页 */
	private void enterMainWithSession() {
		String username = AccountStore.getToken(); // uid
		// Unlike autoLogin, this path uses only the uid from LoginDao, with no fallback to
		// preferences.
		String UID = LoginDao.queryUid(username);
		if (StringUtils.isNotEmpty(UID)) {
			if (null != username) {
				AccountStore.setUid(UID);
				AccountStore.setLogin(true);
				// 启动数据同步服务
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					Intent intent = new Intent(getApplicationContext(), SyncService.class);
					getApplication().startService(intent);
				}
				Intent intent = new Intent();
				intent.putExtra("fromSplash", true);
				intent.setClass(this, TabMainActivity.class);
				this.startActivity(intent);
				this.finish();
			} else {
				this.goToLogin();
			}
		} else {
			this.goToLogin();
		}
	}

	private Response.Listener<ContentValues> responseListener = new Response.Listener<ContentValues>() {

		/**
		 * 自动登录请求的响应
		 */
		@Override
		public void onResponse(ContentValues response) {
			if (response != null) {
				// A code of "1" means success. Any other code, or a null response, sends the user
				// to the login screen.
				String code = (String) response.get("code");
				Logger.debug("request", "code=" + code);
				if ("1".equals(code)) {

					loginHelper.saveUserInfo(
							response,
							(String) response.get("adminName"));

					if (NetUtil.isNetworkAvailable(getApplicationContext())) {
						Intent intent = new Intent(getApplicationContext(),SyncService.class);
						getApplication().startService(intent);
						// the timetable (then the sign-in) and the score reminders of the session
						startService(new Intent(getApplicationContext(), SyllabusCourseTimeService.class));
						startService(new Intent(getApplicationContext(), SubjectCourseService.class));
					}
					ArrayList<LoginLevel> loginList = new ArrayList<LoginLevel>();
					// Each response field becomes a LoginLevel with a display label, and only the
					// empty ones other than photoName are kept. For example, fields name="a" and
					// dept="" collect only dept, so the login screen opens with that one level.
					for (Map.Entry<String, Object> entry : response.valueSet()) {
						LoginLevel loginLevel = new LoginLevel();
						String field = entry.getKey();
						loginLevel.setKey(field);
						// 设置leble名称
						loginLevel.setLabel(FieldLabels.getFieldLabel(field));
						loginLevel.setValue(entry.getValue().toString().trim());

						// 收集除头像外值为空的字段
						if (!loginLevel.getKey().equals("photoName")
								&& (loginLevel.getValue().equals(null) || loginLevel
										.getValue().equals(""))) {
							loginList.add(loginLevel);
						}
					}

					if (loginList.size() > 0) {

						// Unlike goToLogin, this sets the account to logged out, passes the
						// response and the empty fields as extras, and does not finish the splash
						// screen.
						goToLoginWithLevels(response, loginList);

					} else {
						goToMain();
					}
				} else {
					goToLogin();
				}

			} else {
				goToLogin();
			}

		}
	};

	/**
	 * 自动登陆的请求错误接口
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Any request error, including a network failure, sends the user to the login screen.
			goToLogin();
		}
	};

	/**
	 * 进行自动登陆
	 */
	private void performNetworkLogin() {
		String username = AccountStore.getToken(); // 用户名
		// The password is read from the local DAO using the same token as the username.
		String password = LoginDao.queryPassword(username);
		LoginRequest lrequest = new LoginRequest(context, username,
				password, errorListener, responseListener);
		// Tagging the request with requestTag lets release cancel it.
		BaseApplication.getInstance().addToRequestQueue(lrequest, requestTag);
	}

	/** 转入登录界面 */
	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	private void goToLoginWithLevels(ContentValues response,ArrayList<LoginLevel> loginList){
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("response", response);
		intent.putExtra("loginLevel", loginList);
		AccountStore.setLogin(false);
		this.startActivity(intent);
	}

	/** 转入首页 */
	private void goToMain() {
		Intent intent = new Intent();
		intent.putExtra("fromSplash", true);
		intent.setClass(this, TabMainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * 初始化任务
	 */
	private void runInitTasks() {
		// A plain thread that is not tied to the activity, so loading goes on after the splash
		// screen finishes.
		new Thread() {
			public void run() {
				LevelDataLoader loader = new LevelDataLoader();
				loader.loadAreas();
				loader.loadPositions();
				loader.loadStudyLevels();
				loader.loadDepartments();
			}
		}.start();
	}

	@Override
	protected void release() {
		super.release();
		// Cancelling pending requests keeps a late login response from starting screens after this
		// activity is released.
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}
}
