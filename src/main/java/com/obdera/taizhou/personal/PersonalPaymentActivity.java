/*
 * Shows the signed-in user's payment history as an expandable list, with one group per order date
 * and that order's items beneath it. Every onResume, pull-to-refresh or retry tap calls
 * requestPaymentRecords, which sends a signed GET request through the application's Volley queue
 * under this activity's tag. The response handler runs parseOrders, refills the shared orders list
 * in place and calls showOrders to bind and expand it. Failures show the load-error layout.
 * releaseResources cancels any request still pending under the tag.
 */
package com.obdera.taizhou.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.EListView;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.adapter.ShoppingHistoryAdapter;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.model.CartGroup;
import com.obdera.taizhou.shopping.model.CartItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 
 * @description: 我的订单页面
 * 
 */
public class PersonalPaymentActivity extends BaseActivity {

	private EListView historyList;
	private TextView titleView, leftButton;
	private ShoppingHistoryAdapter paymentAdapter;
	private LoadErrLayout loadErr;
	private RelativeLayout lineLayout;

	/**
	 * Built once and refilled in place, because the adapter created in showOrders holds this same
	 * list; replacing the list instead would leave the adapter showing stale data.
	 */
	private ArrayList<CartGroup> orders = new ArrayList<CartGroup>();

	@Override
	protected void setLayout() {
		setContentView(R.layout.history_layout);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		historyList = (EListView) findViewById(R.id.historyListView);
		titleView = (TextView) findViewById(R.id.bar_title);
		leftButton = (TextView) findViewById(R.id.bar_left);
		loadErr = (LoadErrLayout) findViewById(R.id.load_err);
		lineLayout = (RelativeLayout) findViewById(R.id.line);
		ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
		titleView.setText("示例学院");
		historyList.setPullRefreshEnable(true);
		historyList.setPullLoadEnable(true);
	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		historyList.setXListViewListener(
				new EListView.XListViewListener() {
					@Override
					public void onRefresh() {
						requestPaymentRecords();
					}

					@Override
					public void onLoadMore() {

					}
				}, new String[] { "shoppingHistory" });

		// Returning true consumes every group click, so the groups expanded in showOrders cannot
		// be collapsed by tapping them.
		historyList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		loadErr.onRetry(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked again here so a retry while offline only shows a toast
				// and keeps the error layout visible.
				if (!NetUtil.isNetworkAvailable(PersonalPaymentActivity.this.context)) {
					ToastUtils.showCenteredToast(
							PersonalPaymentActivity.this.context, "请连接网络");
				} else {
					requestPaymentRecords();
				}
			}
		});
	}

	@Override
	protected void fillViews() {

	}

	@Override
	protected void releaseResources() {
		Logger.info("info", "release " + PersonalPaymentActivity.this.tag + "'S  request");
		// Requests were queued with this same tag in requestPaymentRecords, so this drops any
		// response that would otherwise reach views that are being released.
		BaseApplication.getInstance().cancelPendingRequests(
				PersonalPaymentActivity.this.tag);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning to this screen always reloads the records instead of
		// reusing the last list.
		if (NetUtil.isNetworkAvailable(this)) {
			requestPaymentRecords();
		} else {
			loadErr.onErr(true);
			ToastUtils.showCenteredToast(context, "请连接网络");
		}
	}

	/**
	 * 刷新适配器数据方法
	 */
	private void showOrders() {
		// The adapter is created on the first call and only notified on later ones. All groups are
		// then expanded, for example three order dates give expandGroup(0), expandGroup(1) and
		// expandGroup(2).
		if (orders != null) {
			lineLayout.setVisibility(View.VISIBLE);
			if (paymentAdapter != null) {
				paymentAdapter.notifyDataSetChanged();
			} else {
				paymentAdapter = new ShoppingHistoryAdapter(context, orders);
				historyList.setAdapter(paymentAdapter);
			}
			int length = orders.size();
			for (int i = 0; i < length; i++) {
				historyList.expandGroup(i);
			}

		}

	}

	/**
	 * 请求交费记录数据
	 */
	private void requestPaymentRecords() {

		// 检测网络
		if (NetUtil.isNetworkAvailable(context)) {
			// 去掉重试界面
			loadErr.onErr(false);
			historyList.showProgressTitle();
			
			// The signature is built from the user id, the formatted current time and a fixed
			// suffix, then passed through EncryptUtils.encrypt. The same ptime and userID are also
			// sent as plain parameters alongside pkey.
			String ptime = DateUtils.formatTime(new Date());
			String key = AccountStore.getUserId() + ptime + "SIGN_SALT_PLACEHOLDER";
			String pkey = EncryptUtils.encrypt(key);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("ptime", ptime);
			params.put("userID", AccountStore.getUserId());
			// A fresh random long is added on each call, so repeated requests never carry an
			// identical query string.
			params.put("random", String.valueOf(new Random().nextLong()));
			String url = RequestBuilder.appendParams(
					"https://learn.example/learn/client/productorder/view.do?op=userPaymentRecord",
					params);

			// Method 0 is Volley's GET. The listener is raw-typed, so the response arrives as an
			// Object and is cast to String.
			StringRequest cwareRequest = new StringRequest(0,
					url, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							handleResponse((String) response);
						}

						public void handleResponse(String json) {
							historyList.hiddenProgressTitle();
							// parseOrders never throws and returns an empty list on any bad or
							// non-success response, so such responses land in the "no records"
							// branch below rather than in the error listener.
							ArrayList<CartGroup> parsed = parseOrders(
									PersonalPaymentActivity.this.context,
									json);
							orders.clear();
							orders.addAll(parsed);
							if (orders != null && orders.size() > 0) {
								showOrders();
							} else {
								if (paymentAdapter != null) {
									paymentAdapter.notifyDataSetChanged();
								}
							
								// The error layout is hidden here: an empty result counts as a
								// successful load and only triggers a toast.
								loadErr.onErr(false);
								ToastUtils.showShortToast(PersonalPaymentActivity.this.context.getApplicationContext() , "您还没有交费记录");
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.info(
									tag,
									error.toString());
							historyList.hiddenProgressTitle();
						
							// Shows the error layout, whose retry button calls
							// requestPaymentRecords again.
							loadErr.onErr(true);
							ToastUtils.showShortToast(context.getApplicationContext() , "获取交费记录失败");

						}
					});

			Logger.info(tag, "cware_url = " + url);
			BaseApplication.getInstance().addToRequestQueue(cwareRequest,
					tag);

		} else {
			// When offline, only the progress title is hidden and a toast is shown. The error
			// layout is left in whatever state it already had.
			historyList.hiddenProgressTitle();
			ToastUtils.showShortToast(context.getApplicationContext() , "请连接网络");
		}

	}

	/**
	 * 解析订单数据
	 * 
	 * @param json
	 */
	public ArrayList<CartGroup> parseOrders(Context context, String json) {
		// Returns an empty list for empty input, a missing "code", any code other than "1" or a
		// missing "orders" array. An exception thrown partway stops parsing, but the groups
		// already added are still returned.
		ArrayList<CartGroup> retList = new ArrayList<CartGroup>();
		// 用户ID
		@SuppressWarnings("unused")
		String userName = AccountStore.getUserId();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// code 1-正确
				if (jsonObj.has("code")) {
					String code = jsonObj.getString("code");
					if ("1".equals(code)) {
						// 获取订单列表
						JSONArray orderArray = jsonObj.optJSONArray("orders");
						if (orderArray != null) {
							int orderLen = orderArray.length();
							for (int index = 0; index < orderLen; index++) {
								JSONObject orderJson = orderArray
										.optJSONObject(index);
								CartGroup group = new CartGroup();
								// Each element of "orders" becomes one group, labelled with its
								// "orderDate" or with an empty string if that field is absent.
								group.setGroupName(orderJson.optString(
										"orderDate", ""));
								JSONArray itemArray = orderJson
										.optJSONArray("detail");
								ArrayList<CartItem> itemList = new ArrayList<CartItem>();
								int itemLen = 0;
								if (itemArray != null) {
									itemLen = itemArray.length();
								}
								for (int itemIndex = 0; itemIndex < itemLen; itemIndex++) {
									JSONObject itemJson = itemArray
											.optJSONObject(itemIndex);
									CartItem item = new CartItem();

									String pType = itemJson.optString(
											"productType", "");
									// Items with productType "2" keep payMoney and productName in
									// the price and image fields. All other types keep
									// productCount, and put payMoney and productName in the
									// category and end-time fields. The type itself is always
									// stored as the title.
									if ("2".equals(pType)) {
										item.setProductPrice(itemJson
												.optString("payMoney", ""));
										item.setProductImage(itemJson
												.optString("productName", ""));
										item.setProductTitle(pType);
									} else {
										item.setQuantity(itemJson
												.optInt("productCount"));
										item.setProductCategory(itemJson
												.optString("payMoney", ""));
										item.setProductEndTime(itemJson
												.optString("productName", ""));
										item.setProductTitle(pType);
									}
									itemList.add(item);
								}
								group.setItems(itemList);
								retList.add(group);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retList;
	}

}
