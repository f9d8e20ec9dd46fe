/*
 * Submits the selected course ids, book ids and mailing address to the shop server and reads back
 * an order number and account. execute builds the signed URL through ShopApi.buildOrderDetailsUrl
 * and queues a Volley request. It turns the reply into calls on the dispatcher's CallbackHandler:
 * sendSuccess with an OrderDetail for code "1", and sendError with null for everything else. Code
 * "2" also shows the server's msg text as a short toast through the stored context.
 */
package com.obdera.taizhou.shopping.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.shopping.model.OrderDetail;
import com.obdera.taizhou.shopping.model.OrderInfo;
import com.obdera.taizhou.shopping.task.RequestDispatcher;
import com.obdera.taizhou.shopping.task.ShopApi;

import org.json.JSONObject;

/**
 * 订单明细请求
 * 
 * 
 */
public class OrderDetailRequest implements RequestDispatcher.RequestTask {
	private String userId;
	private OrderInfo orderInfo;
	private Context context;

	/**
	 * Leaves userId, orderInfo and context null. buildOrderDetailsUrl reads orderInfo's getters
	 * directly, so the three-argument constructor must be used before execute.
	 */
	public OrderDetailRequest() {
	}

	public OrderDetailRequest(Context context, String userId, OrderInfo orderInfo) {
		this.userId = userId;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	@Override
	public void execute(final RequestDispatcher.CallbackHandler handler) {
		String url = ShopApi.buildOrderDetailsUrl(userId, orderInfo);
		Log.i("request", "获取订单详情:url=" + url);
		StringRequest request = new StringRequest(url, new Response.Listener() {
			@Override
			public void onResponse(Object object) {
				handleResponse((String) object);
			}

			public void handleResponse(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					// A reply with no code fails this test. The next getString("code") then throws
					// JSONException, which the catch below turns into sendError(null).
					if (json.has("code")
							&& "1".equals(json.getString("code"))) {
						OrderDetail orderDetail = new OrderDetail();
						String account = json.optString("productOrderAccount",
								"");
						String orderNum = json.optString("productOrderNum", "");
						orderDetail.setAccount(account);
						orderDetail.setOrderNum(orderNum);
						if (orderDetail != null) {
							handler.sendSuccess(orderDetail);
						}
					} else if ("0".equals(json.getString("code"))) {
						handler.sendError(null);
					} else if ("2".equals(json.getString("code"))) {
						final String msg = json.optString("msg", "");
						ToastUtils.showShortToast(context, msg);
						handler.sendError(null);
					} else {
						handler.sendError(null);
					}
				} catch (Exception e) {
					handler.sendError(null);
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendError(null);
			}

		});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

}
