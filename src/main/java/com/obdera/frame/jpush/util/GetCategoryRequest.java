/*
 * Volley GET request that fetches push category and style data and parses the JSON body into a
 * CategoryStyle. getUrl builds the address from two configuration properties plus signed query
 * parameters from params, so a fresh time and pkey are computed whenever Volley asks for the URL.
 * Parsed results reach the success listener through deliverResponse, and any exception during
 * parsing becomes a VolleyError.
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
import com.obdera.frame.jpush.entity.CategoryStyle;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GetCategoryRequest extends Request<CategoryStyle> {

	private Response.Listener<CategoryStyle> mListener;
	private Context mContext;
	private Properties pro;
	private static final String TAG = "CategoryRequest";
	private static final String PERSONKEY = "PERSON_KEY_PLACEHOLDER";

	public GetCategoryRequest(final Context context, Response.ErrorListener listener,
			Response.Listener<CategoryStyle> mListener) {
		// The empty URL given to Request is not the one used, because getUrl is overridden to
		// build the real address.
		super(Method.GET, "", listener);
		this.mListener = mListener;
		mContext = context;
		pro = AppConfig.getInstance().getProperties();
	}

	@Override
	protected Response<CategoryStyle> parseNetworkResponse(NetworkResponse response) {
		try {
			CategoryStyle cs = null;
			if (response != null) {
				// The body is decoded with the charset from the response headers. No code field is
				// checked here, so any parseable JSON object is passed to fillObject.
				String parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				JSONObject json = new JSONObject(parsed);
				cs = new CategoryStyle();
				cs.fillObject(json);
			}
			return Response.success(cs,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(CategoryStyle response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public String getUrl() {
		// The base address and endpoint path both come from configuration properties and are
		// simply concatenated before the parameters are appended.
		String url = pro.getProperty("jpushapi")
				+ pro.getProperty("JPUSH_CATEGORY_STYLE");
		return RequestBuilder.appendParams(url, params());
	}

	private Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		String version = AppUtils.getVersionName(mContext);
		String time = DateUtils.formatDate(new Date());
		Log.e("test", TAG);
		// 平台来源 "1" 表示手机
		String pkey = EncryptUtils.encrypt("1" + version
				+ time + PERSONKEY);
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("pkey", pkey);
		return params;
	}
}
