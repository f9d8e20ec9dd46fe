/*
 * Volley GET request that fetches one push message's details by pushID and returns them as a
 * MsgDetail. getUrl joins two configuration properties and appends signed parameters from params,
 * which pick a platform source by device type. parseNetworkResponse accepts only replies whose
 * code field is 1 and turns every other reply, a null response or a parse exception into a
 * VolleyError. A success is passed to the listener by deliverResponse.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.jpush.entity.MsgDetail;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GetMsgDetailRequest extends Request<MsgDetail> {

	private Response.Listener<MsgDetail> mListener;
	private Context mContext;
	private String pushID;
	private Properties pro;
	private static final String PERSONKEY = "PERSON_KEY_PLACEHOLDER";

	public GetMsgDetailRequest(Context context, String pushID, Response.ErrorListener listener,
			Response.Listener<MsgDetail> mListener) {
		super(Method.GET, "", listener);
		mContext = context;
		this.pushID = pushID;
		this.mListener = mListener;
		pro = AppConfig.getInstance().getProperties();
	}

	@Override
	protected Response<MsgDetail> parseNetworkResponse(NetworkResponse response) {

		try {
			if (response != null) {
				String parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				JSONObject json = new JSONObject(parsed);
				if (json != null) {
					// A missing code defaults to 0, so a reply without it counts as a failure.
					int code = json.optInt("code", 0);
					String message = json.optString("msg", "");
					if (code == 1) {
						MsgDetail msgDetail = new MsgDetail();
						JSONObject jsonob = json.optJSONObject("msgDetail");
						// If msgDetail is absent, the success still carries an empty MsgDetail
						// instead of an error.
						if (jsonob != null) {
							msgDetail.fillObject(jsonob);
						}
						return Response.success(msgDetail,
								HttpHeaderParser.parseCacheHeaders(response));
					} else {
						// The server's code and message go into the error text, e.g. code 3 with
						// msg "x" gives "code = 3   msg = x".
						String errorMsg = "code = " + code + "   msg = "
								+ message;
						return Response.error(new VolleyError(errorMsg));
					}
				}
			}
			return Response.error(new VolleyError("response = null"));
		} catch (Exception e) {
			Log.e("test", e.toString());
			// Any decode or JSON exception is reported as one fixed parse error message; the
			// original exception text only goes to the log.
			return Response.error(new VolleyError("JSON解析逻辑错误"));
		}
	}

	@Override
	protected void deliverResponse(MsgDetail response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public String getUrl() {
		String url = pro.getProperty("jpushapi")
				+ pro.getProperty("JPUSH_MESSAGE_DETAIL");
		return RequestBuilder.appendParams(url, params());
	}

	private Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		// 平台来源：平板为 "7"，手机为 "1"
		String platformSource;
		// Tablets send platform source "7" and other devices send "1"; the same value is used both
		// in the pkey and as the platformSource parameter.
		if (AppUtils.isPad(mContext)) {
			platformSource = "7";
			Log.e("test", "PlatformConstants.PAD=7");
		}else{
			platformSource = "1";
			Log.e("test", "PlatformConstants.PHONE=1");
		}
		String version = AppUtils.getVersionName(mContext);
		String time = DateUtils.formatDate(new Date());
		// The signature covers pushID, platform source, version, time and a fixed key in that
		// order, so each of these must match the values sent.
		String pkey = EncryptUtils.encrypt(pushID + platformSource + version
				+ time + PERSONKEY);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("pushID", pushID);
		return params;
	}
}
