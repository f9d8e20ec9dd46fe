/*
 * Asks the shop server whether an order has been paid and reports through a
 * BackgroundTask.ResultHandler. run builds the signed state URL with ShopApi.buildPayOrderStateUrl
 * and queues a Volley request. On code "1" it sends an OrderStatus. Any other code, a parse error
 * or a network error sends failure with null.
 */
package com.obdera.taizhou.shopping.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.shopping.model.OrderStatus;
import com.obdera.taizhou.shopping.task.BackgroundTask;
import com.obdera.taizhou.shopping.task.ShopApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付状态请求
 * 
 * 
 */
public class OrderStatusRequest implements BackgroundTask.Worker {
	private String userId;
	private String orderNum;

	public OrderStatusRequest(String userId, String orderNum) {
		this.userId = userId;
		this.orderNum = orderNum;
	}

	@Override
	public void run(final BackgroundTask.ResultHandler handler) {
		String url = ShopApi.buildPayOrderStateUrl(userId, orderNum);
		Log.i("request", "订单状态:url=" + url);
		StringRequest request = new StringRequest(url, new Response.Listener() {

			@Override
			public void onResponse(Object object) {
				handleResponse((String) object);
			}

			public void handleResponse(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					if (json.has("code")
							&& "1".equals(json.getString("code"))) {
						// payMoney goes through Float.parseFloat, so "12.5" becomes 12.5f. A
						// missing field defaults to "", which throws NumberFormatException and
						// turns an otherwise successful reply into a failure.
						OrderStatus status = new OrderStatus();
						// 产品的订单编号
						status.setOrderNum(json.optString("productOrderNum", ""));
						// 支付的费用
						status.setPayMoney(Float.parseFloat(json.optString(
								"payMoney", "")));
						// 支付方式
						status.setPayType(json.optString("payType", ""));
						handler.sendSuccess(status);
					} else if ("0".equals(json.getString("code"))) {
						handler.sendFailure(null);
					} else {
						handler.sendFailure(null);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendFailure(null);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendFailure(null);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendFailure(null);
			}

		});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

}
