/*
 * Sends one log text to a fixed upload endpoint as a Volley POST and hands the decoded body text
 * to a String listener. Volley calls getUrl and getParams to build the request, runs
 * parseNetworkResponse off the main thread, then calls deliverResponse, which passes the result on
 * through notifyListener.
 */
package com.obdera.frame.app;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class InsertLogRequest extends Request {

	// 日志上传地址
	private String insertLogUrl = "http://manage.mobile.school.example/analysisApi/log/insertLog.shtm";

	private Context context;
	private String content;
	private Listener<String> listener;

	@Override
	protected void deliverResponse(Object arg0) {
		this.notifyListener((String) arg0);
	}

	public InsertLogRequest(Context context, String content,
			ErrorListener errorListener, Listener<String> listener) {
		// getUrl is overridden to return insertLogUrl, so the empty string given to the superclass
		// is not what getUrl reports.
		super(Method.POST, "", errorListener);
		this.context = context;
		this.content = content;
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		Response<String> volleyResponse;
		try {
			// Any exception while decoding, such as an unsupported charset name, becomes a
			// ParseError response.
			String str = "";

			if (response != null) {
				String encoding = HttpHeaderParser
						.parseCharset(response.headers);
				str = new String(response.data, encoding);
			}

			volleyResponse = Response.success(str,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			volleyResponse = Response.error(new ParseError(e));
		}

		return volleyResponse;
	}

	protected void notifyListener(String str) {
		if (listener != null) {
			listener.onResponse(str);
		}
	}

	@Override
	public String getUrl() {
		return insertLogUrl;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		String deviceId = AppUtils.getDeviceId(context);
		String appKey = AppUtils.getAppKey(context);
		String time = DateUtils.currentTime();

		Map<String, String> paramsData = new HashMap<String, String>();
		// pkey is EncryptUtils.encrypt of device id, app key, time and a salt string joined in
		// that order; the same device id, app key and time are also sent as plain fields.
		paramsData.put("pkey", EncryptUtils.encrypt(deviceId + appKey + time
				+ "YOUR_PKEY_SALT"));
		paramsData.put("deviceid", deviceId);
		paramsData.put("versionname", AppUtils.getVersionName(context));
		paramsData.put("appkey", appKey);
		paramsData.put("content", this.content);
		paramsData.put("time", time);

		// Logs the upload URL with all parameters appended as a query string by
		// RequestBuilder.appendParams.
		Logger.log("ak47", RequestBuilder.appendParams(insertLogUrl, paramsData));
		return paramsData;
	}
}
