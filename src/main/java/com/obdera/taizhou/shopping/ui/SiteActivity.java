/*
 * Lets the user pick, add, edit, delete and mark as default a postal address, then passes the
 * chosen address on to the order screen. Addresses come from a Volley string request whose JSON
 * reply must carry code "1" and an "address" array. parseAddresses turns each entry into an
 * OrderInfo, and showAddresses fills the list adapter. Network callbacks mostly report back
 * through the Handler by message number: 3 shows the list, 4 hides loading, 5 and 7 reload, and 6,
 * 8 and 16 report failures. Adding and editing happen in EditAddressActivity, which returns
 * through onActivityResult with request codes 2 and 1.
 */
package com.obdera.taizhou.shopping.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.widget.LoadingLayout;
import com.obdera.taizhou.shopping.adapter.ShoppingAddressAdapter;
import com.obdera.taizhou.shopping.model.OrderInfo;
import com.obdera.taizhou.shopping.task.DeleteConfirmDialog;
import com.obdera.taizhou.shopping.task.ShopApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the adapter's AddressActionListener, so list rows call back into onEdit, onDelete
 * and onSelect.
 */
public class SiteActivity extends BaseActivity implements OnClickListener, ShoppingAddressAdapter.AddressActionListener {

	private TextView titleView;
	private TextView leftView;
	private TextView rightView;
	private Button okButton;
	private ListView addressListView;
	private ShoppingAddressAdapter adapter;
	/**
	 * Last list parsed by requestAddresses; message 3 shows it, and the OK button scans it for
	 * entries whose defaultAddress is "1".
	 */
	private List<OrderInfo> addressList;
	private LoadErrLayout errorLayout;
	private LoadingLayout loadingLayout;

	private LinearLayout addressLayout;

	/**
	 * Order passed in through the "info" extra; the OK button copies default-address fields onto
	 * it, onSelect replaces it, and it is what OrderActivity receives.
	 */
	private OrderInfo selectedAddress;

	/**
	 * Address returned by the edit screen under "addressBean" and handed to saveAddress.
	 */
	private OrderInfo editedAddress;

	private RelativeLayout buttonLayout;

	/**
	 * Set true only after a fetch returns at least one address; onSelect clears it so the OK
	 * button skips scanning addressList.
	 */
	private boolean hasAddresses;

	// 是否有默认地址
	private boolean hasDefault;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so each
	 * message below is handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent only after addressList holds at least one parsed entry.
			case 3:
				showAddresses(addressList); // 显示列表
				break;
			case 4:
				hideLoading();
				break;
			case 5:
				loadAddresses();
				break;
			// Posted by saveAddress on a bad code, an unreadable reply or a network error.
			case 6:
				hideLoading();
				ToastUtils.showShortToast(context, "保存地址失败,请检查网络");
				break;
			case 8:
				// Message 8 carries the delete result. Only the marker string "null" (sent when
				// the server returns no addresses left) reloads the list. A message with no obj,
				// from a failed code, parse failure or network error, shows the failure toast.
				if (TextUtils.equals((String) msg.obj,"null")) {
					loadAddresses();
				} else {
					hideLoading();
					ToastUtils.showShortToast(context, "删除地址失败");
				}
				break;
			// Posted after a successful delete whose reply still lists addresses.
			case 7:// 删除后判断地址结果显示
				loadAddresses();
				break;
			// Covers every failure of setDefaultAddress, including a reply whose address array is
			// empty.
			case 16:
				hideLoading();
				ToastUtils.showShortToast(context, "设置默认地址失败");
				break;
			}
		};
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_site_layout);
	}

	/**
	 * Request code 2 routes the result to the new-address branch of onActivityResult.
	 */
	protected void startAddAddress() {
		Intent intent = new Intent(this, EditAddressActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void initData() {
		selectedAddress = (OrderInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftView = (TextView) findViewById(R.id.bar_left);
		rightView = (TextView) findViewById(R.id.bar_right);
		okButton = (Button) findViewById(R.id.okButton);
		// Enlarges the back button's touch area by 80 on each side.
		ViewUtil.expandTouchArea(leftView, 80, 80, 80, 80);
		addressListView = (ListView) findViewById(R.id.address_listview);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		errorLayout = (LoadErrLayout) findViewById(R.id.load_address_err);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		// 填写地址的按钮布局，在请求到数据后显示
		buttonLayout = (RelativeLayout) findViewById(R.id.rl_button);
		rightView.setVisibility(View.VISIBLE);
		// The list and the OK button stay hidden until requestAddresses learns whether any
		// addresses exist.
		addressLayout.setVisibility(View.INVISIBLE);
		buttonLayout.setVisibility(View.INVISIBLE);
		rightView.setText("新添地址");
		rightView.setTextColor(Color.WHITE);
		titleView.setText("填写地址");
	}

	@Override
	protected void initListeners() {
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// 失败的事件监听
		errorLayout.onRetry(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry checks the network again rather than letting loadAddresses show the error
				// layout a second time.
				if (!NetUtil.isNetworkAvailable(context)) {
					ToastUtils.showCenteredToast(context, "请检查网络");
				} else {
					loadAddresses(); // 如果有网络请求数据
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void loadData() {
		loadAddresses();
	}

	@Override
	protected void release() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);

			break;
		case R.id.bar_right:
			startAddAddress();

			break;
		case R.id.okButton: // 把选中的地址送到订单页面
			// The first loop keeps the fields of the last entry marked "1" if several are marked.
			// hasDefault is set true here and in onSelect and set false only in onDelete, so it
			// carries over between clicks.
			if (NetUtil.isNetworkAvailable(this)) {
				if (hasAddresses) {
					for (int i = 0; i < addressList.size(); i++) {
						if (TextUtils.equals(addressList.get(i).getDefaultAddress(), "1")) {
							selectedAddress.setPost(addressList.get(i).getPost());
							selectedAddress.setPostAddress(addressList.get(i).getPostAddress());
							selectedAddress.setReceiveUser(addressList.get(i).getReceiveUser());
							selectedAddress.setTel(addressList.get(i).getTel());
							selectedAddress.setUserPostId(addressList.get(i).getUserPostId());
						}
					}
					// This second pass only records that some entry is marked default.
					for (int i = 0; i < addressList.size(); i++) {
						if (TextUtils.equals(addressList.get(i).getDefaultAddress(), "1")) {
							hasDefault = true;
						}
					}
				}
				// Example: if no entry is marked "1" and no earlier click or onSelect has set
				// hasDefault, it stays false and the user is asked to set a default.
				if (hasDefault) {
					if (selectedAddress != null) {
						Intent it = new Intent(context, OrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", selectedAddress);
						it.putExtras(bundle);
						startActivity(it);
					}
				} else {
					ToastUtils.showShortToast(context, "请设置默认地址");
				}
			} else {
				ToastUtils.showCenteredToast(context, "请连接网络");
			}

			break;

		}
	}

	private void loadAddresses() {
		// When offline, this shows the error layout, whose retry button calls back here.
		if (NetUtil.isNetworkAvailable(this)) {
			showLoading(null);
			requestAddresses();
		} else { // 网络断开界面
			errorLayout.onErr(true);
			ToastUtils.showCenteredToast(context, "请连接网络");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from onEdit; the returned address is saved to the server before the
		// list reloads.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 编辑地址的回调
			editedAddress = (OrderInfo) data.getSerializableExtra("addressBean");
			if (NetUtil.isNetworkAvailable(this)) {
				showLoading(null);
				saveAddress(editedAddress);
			} else {
				ToastUtils.showCenteredToast(context, "保存失败,请检查网络");
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) { // 新添地址的回调
			// EditAddressActivity reports its own save outcome, and only "success" triggers a
			// reload.
			String newAddress = data.getStringExtra("newAddress"); // 保存的结果
			if (TextUtils.equals(newAddress,"success")) { // 成功则进行刷新
				if (NetUtil.isNetworkAvailable(this)) {
					loadAddresses();
				} else {
					ToastUtils.showCenteredToast(context, "网络异常,请检查网络");
				}
			} else {
				ToastUtils.showCenteredToast(context, "保存地址失败");
			}
		}
	}

	/**
	 * Sends the edited address to the revise endpoint. On code "1" it shows a toast and posts
	 * message 5 one second later to reload the list; any other outcome posts message 6.
	 */
	private void saveAddress(OrderInfo reviseAddress) {
		String url = ShopApi.buildReviseAddressUrl(AccountStore.getUid(), reviseAddress);
		Log.i("request", "获取编辑邮寄地址:url=" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JSONObject jobject = new JSONObject(response);
					if (!jobject.has("code") || !"1".equals(jobject.getString("code"))) {
						handler.sendEmptyMessage(6);
						return;
					}else{
						ToastUtils.showShortToast(context, "保存成功");
						handler.sendEmptyMessageDelayed(5, 1000); // 保存成功，刷新
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(6);
				} 
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(6);
			}
		});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	private void requestAddresses() {
		String url = ShopApi.buildRequestAddressUrl();
		Log.i("request", "获取地址请求url=" + url);
		// Method 0 is Volley's GET.
		StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// parseAddresses never returns null, so an empty list here means no addresses, a
				// bad code or an unreadable reply.
				addressList = parseAddresses(context, response); // 请求到数据后显示出来
				if (addressList != null && addressList.size() > 0) {
					hideLoading();
					handler.sendEmptyMessage(3);
					addressLayout.setVisibility(View.VISIBLE);
					buttonLayout.setVisibility(View.VISIBLE);
					hasAddresses = true;
				} else {
					// Message 4 only hides loading; with the list and button gone, the screen
					// offers just the add button.
					handler.sendEmptyMessage(4);
					addressLayout.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.GONE);
					hasAddresses = false;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info(tag, error.toString());
				// On a network error, the error layout appears; its retry button reloads.
				hideLoading();
				errorLayout.onErr(true); // 重试 reloads
			}
		});
		Logger.info(tag, "getUserPostAddressUrl = " + url);
		// This request goes in through addToRequestQueue with the activity tag, while the other
		// three requests are added to the queue directly, untagged.
		BaseApplication.getInstance().addToRequestQueue(request, tag);
	}

	/** 显示地址列表 */
	protected void showAddresses(List<OrderInfo> addresses) {
		hideLoading();
		if (adapter == null) {
			adapter = new ShoppingAddressAdapter(context, addresses);
			addressListView.setAdapter(adapter);
			adapter.setListener(this);
		} else {
			adapter.setItems(addresses);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析地址列表
	 * 
	 * @param result
	 *            http请求返回结果
	 */
	public List<OrderInfo> parseAddresses(Context context, String result) {
		List<OrderInfo> addresses = new ArrayList<OrderInfo>();
		AccountStore.getUid();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jobject = new JSONObject(result);
				if (!jobject.has("code") || !"1".equals(jobject.getString("code"))) {
					return addresses;
				}
				JSONArray jarray = jobject.optJSONArray("address");
				if (jarray != null) {
					int len = jarray.length();
					for (int i = 0; i < len; i++) {
						JSONObject address = jarray.optJSONObject(i);
						OrderInfo addressInfo = new OrderInfo();
						addressInfo.setUserPostId(address.optString("id", ""));
						addressInfo.setPostAddress(address.optString("postAddress", ""));
						addressInfo.setPost(address.optString("post", ""));
						addressInfo.setReceiveUser(address.optString("receiveUser", ""));
						addressInfo.setTel(address.optString("tel", ""));
						addressInfo.setExtra(address.optString("order", ""));
						addressInfo.setDefaultAddress(address.optString("defaultAddress", ""));
						addresses.add(addressInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return addresses;
	}

	/** from AddressActionListener */

	@Override
	public void onEdit(OrderInfo address) {
		if (address != null) {
			Intent intent = new Intent(context, EditAddressActivity.class);
			intent.putExtra("edit", address);
			startActivityForResult(intent, 1);

		}

	}

	@Override
	public void onDelete(final OrderInfo address) {
		final DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
		dialog.show();
		dialog.setNegativeListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (NetUtil.isNetworkAvailable(context)) {
					showLoading(null);
					// Deleting the current default clears hasDefault, so the OK button needs a new
					// default before it proceeds.
					if (TextUtils.equals(address.getDefaultAddress(), "1")) {
						hasDefault = false;
					} // 判断删除的地址是否是默认地址，如果是默认地址，则大前提还是要有一个默认地址，否则请设置地址.
					deleteAddress(address);
				} else {
					ToastUtils.showCenteredToast(context, "网络异常,请检查网络");
				}
			}
		});
		dialog.setPositiveListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Calls the delete endpoint. If the reply still lists addresses, it posts message 7 to reload.
	 * If the array is empty or missing, it posts message 8 with obj "null", which also reloads.
	 * Failures post a bare message 8.
	 */
	private void deleteAddress(OrderInfo destinationAddress) {
		String url = ShopApi.buildDeleteAddressUrl(AccountStore.getUid(), destinationAddress);
		Log.i("request", "获取删除地址:url=" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JSONObject jobject = new JSONObject(response);
					// Without code "1" this reports a delete failure through message 8.
					if (!jobject.has("code") || !"1".equals(jobject.getString("code"))) {
						handler.sendEmptyMessage(8);
						return;
					}
					JSONArray jarray = jobject.optJSONArray("address");
					if (jarray != null && jarray.length() > 0) {
						handler.sendEmptyMessage(7);
					} else { // 删除完已经没有地址了，请重新添加地址.
						hideLoading();
						Message msg = Message.obtain();
						msg.obj="null";
						msg.what=8;
						handler.sendMessage(msg);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(8);
				} 
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(8);
			}
		});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Copies the current order's book and course ids onto the chosen address before it becomes
	 * selectedAddress, so the order sent later keeps them.
	 */
	@Override
	public void onSelect(OrderInfo address) { // 其他地址设置为默认地址
		address.setBookIds(selectedAddress.getBookIds());
		address.setCourseIds(selectedAddress.getCourseIds());
		selectedAddress = address;
		// Clearing hasAddresses makes the OK button skip its scan of addressList, which still
		// holds the earlier fetch, and send this selection as it is.
		hasAddresses = false;
		hasDefault = true;
		if (NetUtil.isNetworkAvailable(this)) {
			showLoading(null);
			selectedAddress.setDefaultAddress("1");
			setDefaultAddress(selectedAddress); // 设置默认地址
		} else {
			ToastUtils.showCenteredToast(context, "网络异常,请检查网络");
		}
	}

	/**
	 * Posts the address, already marked "1", to the same revise endpoint that saveAddress uses. A
	 * reply with code "1" and a non-empty array is shown directly through showAddresses without
	 * updating addressList; every other outcome posts message 16.
	 */
	private void setDefaultAddress(OrderInfo addr) {
		String url = ShopApi.buildReviseAddressUrl(AccountStore.getUid(), addr);
		Log.i("request", "获取默认邮寄地址:url=" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					List<OrderInfo> addresses = new ArrayList<OrderInfo>();
					JSONObject jobject = new JSONObject(response);
					if (!jobject.has("code") || !"1".equals(jobject.getString("code"))) {
						handler.sendEmptyMessage(16);
						return;
					}
					JSONArray jarray = jobject.optJSONArray("address");
					if (jarray != null && jarray.length() > 0) {
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject address = jarray.optJSONObject(i);
							OrderInfo addressInfo = new OrderInfo();
							addressInfo.setUserPostId(address.optString("id", ""));
							addressInfo.setPostAddress(address.optString("postAddress", ""));
							addressInfo.setPost(address.optString("post", ""));
							addressInfo.setReceiveUser(address.optString("receiveUser", ""));
							addressInfo.setTel(address.optString("tel", ""));
							addressInfo.setExtra(address.optString("order", ""));
							// Unlike parseAddresses, a missing defaultAddress becomes null here
							// rather than "".
							addressInfo.setDefaultAddress(address.optString("defaultAddress", null));
							addresses.add(addressInfo);
						}

						if (addresses != null && addresses.size() > 0) {
							showAddresses(addresses);
						} else {
							handler.sendEmptyMessage(16);
						}

					} else {
						handler.sendEmptyMessage(16);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(16);
				} 
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(16);
			}
		});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 显示加载进度图
	 */
	private void showLoading(String msg) {
		loadingLayout.setLoadImage(R.drawable.common_load);
		if (msg == null) {
			loadingLayout.setLoadText(R.string.global_loading);
		} else {
			loadingLayout.setLoadText(msg);
		}
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/** 取消加载进度图 */
	private void hideLoading() {
		// Hides both the loading view and the error view, so a call after a failed fetch also
		// hides the error layout.
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}
}
