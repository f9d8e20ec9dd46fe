/*
 * Volley GET request for a page of push messages, identified by user and optionally by push id,
 * between fromRow and toRow. getUrl builds the address from configuration and signed parameters
 * from params, or cancels the request when the base address is not configured.
 * parseNetworkResponse keeps the whole JSON object when code is 1, and anything else becomes a
 * VolleyError. A success is passed to the listener by deliverResponse.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GetMsgListRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Context mContext;
	private String userID;
	private String pushID;
	private int fromRow;
	private int toRow;
	private Properties pro;
	private static final String PERSONKEY = "PERSON_KEY_PLACEHOLDER";

	/**
	 * 获取消息列表
	 * 
	 * @param fromRow
	 *            开始行
	 * @param toRow
	 *            结束行
	 */
	public GetMsgListRequest(Context context, String userID, String pushID,
			int fromRow, int toRow, Response.ErrorListener listener,
			Response.Listener<JSONObject> mListener) {
		// The empty URL given to Request is replaced by the overridden getUrl.
		super(Method.GET, "", listener);
		mContext = context;
		this.userID = userID;
		this.pushID = pushID;
		this.fromRow = fromRow;
		this.toRow = toRow;
		this.mListener = mListener;
		pro = AppConfig.getInstance().getProperties();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			if (response != null) {
				String parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				JSONObject json = new JSONObject(parsed);
				if (json != null) {
					int code = json.optInt("code", 0);
					String message = json.optString("msg", "");
					if (code == 1) {
						// The full reply object is returned unparsed, so callers read the list
						// fields themselves.
						return Response.success(json,
								HttpHeaderParser.parseCacheHeaders(response));
					} else {
						// A non-1 code becomes an error carrying the server's code and message,
						// e.g. code 0 with msg "bad" gives "code = 0   msg = bad".
						String errorMsg = "code = " + code + "   msg = "
								+ message;
						return Response.error(new VolleyError(errorMsg));
					}
				}
			}
			return Response.error(new VolleyError("response = null"));
		} catch (Exception e) {
			return Response.error(new VolleyError("JSON解析逻辑错误"));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public String getUrl() {
		String url = null;
		String appKey = pro.getProperty("jpushapi");
		// A blank base address or the literal text "null" from configuration cancels the request,
		// reports an error to the error listener and returns a null URL.
		if (StringUtils.isEmpty(appKey) || "null".equals(appKey)) {
			cancel();
			deliverError(null);
		} else {
			url = pro.getProperty("jpushapi")
					+ pro.getProperty("JPUSH_MESSAGE_LIST");
			url = RequestBuilder.appendParams(url, params());
		}
		return url;
	}

	private Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		String version = AppUtils.getVersionName(mContext);
		String time = DateUtils.formatDate(new Date());
		String appKey = pro.getProperty("appkey");
		// 平台来源 "1" 表示手机
		String pkey = EncryptUtils.encrypt(userID + appKey
				+ "1" + version + time + PERSONKEY);
		params.put("pkey", pkey);
		params.put("userID", userID);
		// pushID is optional: when it is null the parameter is left out entirely.
		if (pushID != null) {
			params.put("pushID", pushID);
		}
		// The row bounds are sent as decimal strings, e.g. fromRow 0 and toRow 19 become "0" and
		// "19".
		params.put("fromRow", String.valueOf(fromRow));
		params.put("toRow", String.valueOf(toRow));
		params.put("appKey", appKey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		return params;
	}
}
