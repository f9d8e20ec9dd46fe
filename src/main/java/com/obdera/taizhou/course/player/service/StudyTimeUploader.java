/*
 * Uploads the current account's stored study records to the course API and reports completion to
 * the handler it was built with. uploadStudyTimes builds the JSON through StudyActionDb, signs the
 * request with a time string and its encrypted form, and queues a Volley StringRequest. A reply
 * with code "1" deletes the uploaded rows and sends message 2. Code "101" only asks TokenManager
 * for a new token, and a network error also sends message 2. With no records nothing is sent and
 * no message is posted.
 */
package com.obdera.taizhou.course.player.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.common.util.TimeUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.request.TokenManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将随堂时间网络提交
 */
public class StudyTimeUploader {
	private Context context;
	private android.os.Handler handler;

	public StudyTimeUploader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void uploadStudyTimes(String... params) {

		try{
		Properties prop = AppConfig.getInstance().getProperties();

		String studyJson = StudyActionDb.buildStudyJson(AccountStore.getUid(),
				AppUtils.getVersionName(context));
		Logger.debug("SYNC", "save cware kcjy time\n");
		if (StringUtils.isEmpty(studyJson)) {
			Logger.warn("SYNC", AccountStore.getUid() + "的听课记录为空");
		} else {
			String ptime = TimeUtil.formatTime(new Date());
			// pkey is the encrypted concatenation of ptime and the PERSONAL_KEY property, and it
			// is sent alongside ptime in the query string.
			String pkey = EncryptUtils.encrypt(ptime + prop.getProperty("PERSONAL_KEY"));

			final Map<String, String> map = new HashMap<String, String>();
			map.put("ptime", ptime);
			map.put("pkey", pkey);
			map.put("studyCourseTimes", studyJson);
			// A new random long on each call makes each request URL differ.
			map.put("random", String.valueOf(new Random().nextLong()));

			String url = RequestBuilder.appendParams(prop.getProperty("courseapi") + prop.getProperty("COURSE_STUDY_ACTION_STATISTICS"), map);
			
			StringRequest st = new StringRequest(
					url,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							parseUploadResponse((String) response);
						}

						public void parseUploadResponse(String response) {
							Logger.debug("SYNC", "save cware kcjy time\n");
							if (response == null) {
								return;
							}
							try {
								JSONObject object = new JSONObject(response);
								String code = object.getString("code");
								if (code != null && code.equalsIgnoreCase("1")) {
									
									// Rows are deleted only after the server accepts the batch, so
									// on any other outcome they stay for the next attempt.
									StudyActionDb.deleteOldRecords(AccountStore
											.getUid());

									Logger.info(
											"SYNC",
											"code:"
													+ code
													+ " 删除用户的学习记录"
													+ AccountStore.getUid());
									Logger.info("SYNC", "同步完成学习行为数据");
									if (handler != null) {
										handler.sendEmptyMessage(2);
									} else {
										Logger.error("SYNC", "提交用户学习记录错误"
												+ object.getString("code"));
									}
									
								} else if (code.equalsIgnoreCase("101")){
									// After a token request no message is sent, so SyncService
									// does not count the upload as done.
									TokenManager.getInstance().requestToken();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Logger.error("SYNC", e.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.error("SYNC", "提交用户学习记录错误" + error.toString());
							// A failed request is reported the same way as success, which lets
							// SyncService finish while the rows stay stored.
							handler.sendEmptyMessage(2);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(st, "SYNC");
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
