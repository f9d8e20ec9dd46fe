/*
 * Builds a GET request carrying the feedback, the app version, a timestamp and a key derived from
 * the contact. It queues the request on the app's Volley queue. The reply must be JSON with code
 * "1" to count as success. Any parse or network error shows the default failure text, and a
 * success closes the screen only when the context is an Activity.
 */
package com.obdera.frame.analysis;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.bean.FeedbackInfo;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtils;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Sends a feedback message to the server; on success it thanks the writer and closes the screen,
 * else it shows the server's message.
 */
public class FeedbackSubmitter {

	private final Context context;

	public FeedbackSubmitter(Context context) {
		this.context = context;
	}

	public void submit(FeedbackInfo info) {
		Properties properties = AppConfig.getInstance().getProperties();
		// A single timestamp feeds both the time parameter and pkey, so the two carry the same
		// value.
		String time = DateUtils.formatTime(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", info.getContent());
		params.put("contact", info.getContact());
		params.put("version", AppUtils.getVersionName(context));
		params.put("time", time);
		// pkey is the encryption of contact + time + the config's PERSONAL_KEY.
		params.put("pkey", EncryptUtils.encrypt(info.getContact() + time + properties.getProperty("PERSONAL_KEY")));
		// The URL is courseapi followed by USER_FEEDBACK, with the parameters appended.
		String url = RequestBuilder.appendParams(
				properties.getProperty("courseapi") + properties.getProperty("USER_FEEDBACK"), params);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject reply;
				try {
					reply = new JSONObject(response);
				} catch (Exception e) {
					onFailure("提交失败，请稍后重试");
					return;
				}
				// Any code other than "1" fails, showing the server's msg or the default text when
				// msg is absent.
				if (!"1".equals(reply.optString("code"))) {
					onFailure(reply.optString("msg", "提交失败，请稍后重试"));
					return;
				}
				ToastUtils.showCenteredToast(context, "提交成功，感谢您的反馈");
				// Finishes the screen only when the context is an Activity; otherwise only the
				// toast shows.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onFailure("提交失败，请稍后重试");
			}
		}));
	}

	private void onFailure(String message) {
		ToastUtils.showCenteredToast(context, message);
	}
}
