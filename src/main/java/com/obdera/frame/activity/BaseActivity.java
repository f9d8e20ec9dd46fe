/*
 * Provides a base activity whose onCreate runs a fixed sequence of empty hook methods that
 * subclasses override, and registers each instance with the application's activity manager.
 * Between onResume and onPause it adds up on-screen time into AppPreferences and listens for
 * shakes. A shake uploads the log file when logUploadEnabled is set and no upload is running. The
 * upload posts the file as multipart form data on a background thread, then sends the server's
 * "result" value through an InsertLogRequest on the shared Volley queue, which empties the file on
 * success. The two static flags are shared by every subclass instance.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.app.AppPreferences;
import com.obdera.frame.app.InsertLogRequest;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.sensor.ShakeDetector;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** TAG */
	protected String tag = "BaseActivity";
	/** 当前Activity */
	protected BaseActivity activity;
	/** 上下文 */
	protected Context context;
	/** Handler */
	protected Handler handler;
	/** 配置属性 */
	protected Properties properties;

	/** 摇一摇上传日志是否可用 */
	protected static boolean logUploadEnabled = false;

	/** 是否正在上传日志 */
	private static boolean logUploading = false;

	/**
	 * Created on the first onResume and reused afterwards; it is only stopped in onPause and
	 * dropped in onDestroy.
	 */
	private ShakeDetector shakeDetector;
	/**
	 * Set on each resume and read by onPause to measure how long the screen was shown.
	 */
	protected long resumeTimestamp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 读取传递过来的参数 */
		readIntent();

		/** 设置TAG */
		this.tag = this.getClass().getName();
		// Both fields point at this instance so anonymous listeners and subclasses can reach it
		// without qualified this.
		activity = this;
		context = this;
		BaseApplication baseApplication = (BaseApplication) this.getApplication();
		// Every created activity is registered here, but the shown code removes it only in
		// onBackPressed.
		baseApplication.getActivityManager().addActivity(this);
		
		/** 初始化配置 */
		this.properties = AppConfig.getInstance().getProperties();

		// Hooks run in this order: readIntent, setLayout, initData, findViews, initViews,
		// initListeners, addListeners, loadData, fillViews. Moving setLayout after findViews would
		// leave lookups without a content view.
		setLayout();
		/** 初始化数据 */
		initData();
		findViews();
		/** 初始化View */
		initViews();
		/** 初始化监听 */
		initListeners();
		addListeners();

		/** 绑定数据到View */
		loadData();
		fillViews();
		Logger.info(tag, "创建");
	}

	/**
	 * Empty default so subclasses that pass this as a click listener only override the clicks they
	 * handle.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(tag, "重新显示");

		// Must stay paired with MobclickAgent.onPause in onPause so time on the screen is counted.
		MobclickAgent.onResume(activity); // 统计时长
		// 日志上传
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector(this);
			// The listener checks both static flags at shake time, so changing logUploadEnabled
			// takes effect without recreating the detector.
			shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
				@Override
				public void onShake() {
					// 上传日志
					if (logUploadEnabled && !logUploading) {
						if (NetUtil.isNetworkAvailable(activity)) {
							uploadLog();
						} else {
							ToastUtils.showShortToast(activity, "请打开网络后，再次摇一摇上传日志");
						}
					}
				}
			});
		} else {
			// Later resumes restart the detector that onPause stopped.
			shakeDetector.start();
		}
		// 显示界面
		resumeTimestamp = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(tag, "暂停");
		MobclickAgent.onPause(activity);

		if (shakeDetector != null) {
			shakeDetector.stop();
		}
		// 时长记录
		long appStartTime = AppPreferences.getAppStartTime();
		long pauseTimestamp = System.currentTimeMillis();
		// Integer division truncates to whole seconds, so resuming at 10,000 ms and pausing at
		// 15,500 ms adds 5 seconds to the stored total.
		long startTime = (pauseTimestamp - resumeTimestamp) / 1000;
		AppPreferences.setAppStartTime(appStartTime + startTime);
		Logger.info(tag, "界面显示时长：" + startTime + "秒");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
		release();
		// Cleared so a recreated instance never reuses it; the subclass hooks run before this
		// line.
		shakeDetector = null;
		Logger.info(tag, "销毁");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		BaseApplication baseApplication = (BaseApplication) this.getApplication();
		// Removes the activity from the manager before it finishes through the back key.
		baseApplication.getActivityManager().removeActivity(this);

	}

	/**
	 * [上传手机Log信息]
	 */
	private void uploadLog() {
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String packageNameStr = AppUtils.getPackageInfo(this.activity).packageName;
		final String logFilePath = sdcardPath + File.separator + packageNameStr;
		// The log file sits in external storage root, named after the package plus ".txt".
		final File logFile = new File(logFilePath + ".txt");
		if (logFile.exists()) {
			// An empty log returns before the flag is set, so no toast appears and another shake
			// can try again.
			if (logFile.length() == 0) {
				return;
			}
			// Set on the UI thread before the worker starts, so a second shake during the upload
			// is ignored by the listener.
			logUploading = true;
			ToastUtils.showLongToast(this.activity, "开始上传日志");
			new Thread() {
				@Override
				public void run() {

					final String end = "\r\n";
					final String twoHyphens = "--";
					final String boundary = "---------------------------239738083042818571953359096";
					String timeStr = DateUtils.getCurrentTime();
					// The query carries the current time in clear text, with spaces escaped as
					// %20, and an EncryptUtils value derived from that same time.
					String urlparam = "pkey=" + EncryptUtils.encrypt(timeStr + "YOUR_PKEY_SALT") + "&time=" + timeStr.replace(" ", "%20");
					URL url;
					try {
						url = new URL("http://manage.mobile.example/analysisApi/upload/getUploadFile.shtm?" + urlparam);
						HttpClient client = new DefaultHttpClient();
						client.getConnectionManager().closeIdleConnections(20, TimeUnit.SECONDS);
						HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
						// 设置传输参数
						httpURLConnection.setDoInput(true);
						httpURLConnection.setDoOutput(true);
						httpURLConnection.setUseCaches(false);
						httpURLConnection.setConnectTimeout(6000);
						httpURLConnection.setReadTimeout(25000);
						httpURLConnection.setRequestMethod("POST");
						httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
						httpURLConnection.setRequestProperty("Charset", "UTF-8");
						// The boundary declared here must match every part separator written
						// below, or the server cannot split the body.
						httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
						// 设置表单参数
						StringBuilder sbStr = new StringBuilder();
						Map<String, String> parammap = new HashMap<String, String>();
						String time = DateUtils.formatDate(new java.util.Date());
						parammap.put("origin", "YOUR_ORIGIN");
						parammap.put("time", time);
						parammap.put("securecode", EncryptUtils.encryptWithLength("YOUR_SECURE_CODE_KEY" + time, 16));
						// HashMap iteration order is unspecified, so the form fields may appear in
						// any order in the body.
						parammap.put("random", String.valueOf(new Random().nextLong()));
						for (Map.Entry<String, String> entry : parammap.entrySet()) {
							sbStr.append(twoHyphens);
							sbStr.append(boundary);
							sbStr.append("\r\n");
							sbStr.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
							sbStr.append(entry.getValue());
							sbStr.append("\r\n");
						}
						// 写入表单参数
						DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
						dataOutputStream.write(sbStr.toString().getBytes());
						// 写入文件参数信息
						dataOutputStream.writeBytes(twoHyphens + boundary + end);
						dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"hello\"; filename=\"a.txt\"" + end);
						dataOutputStream.writeBytes("Content-Type: text/plain" + end);
						dataOutputStream.writeBytes(end);
						// 写入Log文件
						FileInputStream fileInputStream = new FileInputStream(logFile.getAbsolutePath());
						int bytesRead = 0;
						byte[] buffer = new byte[1024];
						// Copies in 1024-byte chunks; a 2,500-byte log is written as 1024, 1024
						// and 452 bytes.
						while ((bytesRead = fileInputStream.read(buffer)) != -1) {
							dataOutputStream.write(buffer, 0, bytesRead);
						}
						dataOutputStream.writeBytes(end);
						// The closing boundary ends with an extra "--", which marks the end of the
						// multipart body.
						dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
						dataOutputStream.flush();
						fileInputStream.close();

						InputStream inputStream = httpURLConnection.getInputStream();
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");

						BufferedReader reader = new BufferedReader(inputStreamReader);
						// Only the first response line is read and treated as the whole JSON
						// reply.
						String tempLine = reader.readLine();

						// 解析结果
						JSONObject resultJson = new JSONObject(tempLine == null ? "" : tempLine);
						String codeStr = resultJson.optString("code");
						// A code of "1" means the file was accepted, and the reply is then parsed
						// for the value that InsertLogRequest receives.
						if (codeStr != null && "1".equals(codeStr.trim())) {

							String resultStr = parseUploadResult(tempLine);

							InsertLogRequest insertLogRequest = new InsertLogRequest(activity, resultStr, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Either callback clears the flag, so the upload counts as
									// finished only after this second request completes.
									logUploading = false;
									ToastUtils.showShortToast(activity, "日志上传失败，请再次摇一摇进行上传");
								}

							}, new Response.Listener<String>() {

								@Override
								public void onResponse(String result) {
									logUploading = false;
									Logger.info(tag, "日志上传成功，清空文件");
									if (logFile.exists()) {
										try {
											// Opening a FileWriter without append truncates the
											// file, and writing "" leaves it at zero length, so
											// the next shake returns early.
											FileWriter fileWriter = new FileWriter(logFile);
											fileWriter.write("");
											fileWriter.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									ToastUtils.showShortToast(activity, "日志上传成功");
								}
							});
							BaseApplication.getRequestQueue().add(insertLogRequest);
						} else {
							ToastUtils.showShortToast(activity, "日志上传失败，请再次摇一摇进行上传");
							logUploading = false;
						}
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
						logUploading = false;
					} catch (IOException e1) {
						e1.printStackTrace();
						logUploading = false;
					} catch (JSONException e) {
						e.printStackTrace();
						logUploading = false;
					}
				}
			}.start();
		}
	}

	/**
	 * [获取post 操作返回的result]
	 */
	private String parseUploadResult(String source) {
		// Falls back to "" when the source is empty, has no "result" key, or fails to parse.
		String resultStr = "";
		if (!TextUtils.isEmpty(source)) {
			try {
				JSONObject jsonObj = new JSONObject(source);
				if (jsonObj.has("result")) {
					resultStr = jsonObj.getString("result");
					// An empty result with a "msg" key shows that message to the user.
					if (StringUtils.isEmpty(resultStr) && jsonObj.has("msg")) {
						ToastUtils.showShortToast(activity, jsonObj.optString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return resultStr;
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	/**
	 * 初始化界面
	 */
	protected void initViews() {
	}

	/**
	 * 添加事件
	 */
	protected void initListeners() {
	}

	/**
	 * 加载界面数据
	 */
	protected void loadData() {
	}

	/**
	 * 释放资源
	 */
	protected void releaseResources() {
	}

	/**
	 * 接收传过来的参数
	 */
	protected void readIntent() {
	} // 读取Intent

	/** 设置布局 */
	protected void setLayout() {
	}

	/** 查找View */
	protected void findViews() {
	}

	/** 添加事件 */
	protected void addListeners() {
	}

	/** 填充View */
	protected void fillViews() {
	}

	/** 释放资源 */
	protected void release() {
	}
}
