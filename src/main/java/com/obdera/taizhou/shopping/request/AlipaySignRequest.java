/*
 * Fetches a payment signature string from the shop server for AlipayPayer. requestSign builds a
 * signed URL through ShopApi and queues a Volley string request on the application's shared queue.
 * It then reports to the given callback: onSignSuccess with the signBack text when the parsed code
 * is "1", and onSignFailure for any other reply or a network error.
 */
package com.obdera.taizhou.shopping.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.pay.alipay.AlipayPayer;
import com.obdera.taizhou.shopping.task.ShopApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名请求
 * 
 * 
 */
public class AlipaySignRequest implements AlipayPayer.SignTask {
	private String userId;
	private String totalFee;

	public AlipaySignRequest(String userId, String totalFee) {
		this.userId = userId;
		this.totalFee = totalFee;
	}

	@Override
	public void requestSign(final AlipayPayer.SignCallback callback) {
		String url = ShopApi.buildAliSignUrl(userId, totalFee);

		Log.v("request", "获取签名" + (url == null ? "" : url));
		Log.i("request", "签名url=" + url);
		StringRequest request = new StringRequest(url, new Response.Listener() {

			@Override
			public void onResponse(Object object) {
				handleResponse((String) object);
			}

			public void handleResponse(String ret) {
				Log.v("Alipay", ret == null ? "" : ret);
				Map<String, String> map = parseSignResponse(ret);
				// parseSignResponse returns an empty map for a null reply. map.get("code") is then
				// null, so the failure branch runs.
				if ("1".equals(map.get("code"))) {
					String orderInfo = map.get("signBack");
					callback.onSignSuccess(orderInfo);
					Log.i("request", "orderInfo="+orderInfo);
				} else {
					callback.onSignFailure();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v("Alipay", error == null ? "err" : error.toString());
				callback.onSignFailure();
			}

		});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Reduces the JSON reply to code and signBack. Malformed JSON, a missing code, or a missing
	 * signBack throws JSONException and stores code "0". In the last case this overwrites the "1"
	 * already put in the map.
	 */
	private Map<String, String> parseSignResponse(String responseText) {
		JSONObject object = null;
		Map<String, String> map = new HashMap<String, String>();
		if (responseText != null) {
			try {
				object = new JSONObject(responseText);
				if ("1".equals(object.getString("code"))) {
					map.put("code", "1");
					map.put("signBack", object.getString("signBack"));
				} else {
					map.put("code", "0");
				}
			} catch (JSONException e) {
				map.put("code", "0");
			}
		}
		return map;
	}

}
