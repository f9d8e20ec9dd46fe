/*
 * Lists selectable courses and books fetched from the server and lets the user toggle them into
 * the cart list AccountStore.items, which ShoppingActivity edits too. Each onResume reloads, so
 * cart changes made on the other screen show on return. loadCourses sends a signed GET through the
 * app's Volley queue, parseCourses turns the JSON into CartItem objects, and refreshCourseList
 * binds them and redraws the cart bar. Adapter callbacks add, remove or re-quantify cart entries
 * and then redraw. Checkout joins the cart into comma-separated course and book strings and hands
 * them on inside an OrderInfo.
 */
package com.obdera.taizhou.shopping.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.adapter.CourseListAdapter;
import com.obdera.taizhou.shopping.model.CartItem;
import com.obdera.taizhou.shopping.model.OrderInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车选课界面
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {
	/**标题*/
	private TextView titleView;
	/**返回*/
	private TextView leftBar;
	private TextView rightBar;
	private TextView cartCount;
	private XListView courseListView;
	private LoadErrLayout loadErrLayout;
	private List<CartItem> courses;
	private CourseListAdapter courseAdapter;
	private RelativeLayout cartLayout;

	/**加入购物车的价格*/
	private TextView cartPrice;
	
	private TextView cartButton;
	private ImageView cartIcon;
	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_layout);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void findViews() {
		titleView=(TextView) findViewById(R.id.bar_title);
		leftBar=(TextView) findViewById(R.id.bar_left);
		leftBar.setVisibility(View.GONE);
		rightBar=(TextView) findViewById(R.id.bar_right);
		courseListView=(XListView) findViewById(R.id.cwareListView);
		loadErrLayout=(LoadErrLayout) findViewById(R.id.load_err);
		cartLayout=(RelativeLayout)findViewById(R.id.startShoppingLayout);
		cartCount=(TextView)findViewById(R.id.shoppingCount);
		cartPrice=(TextView)findViewById(R.id.shoppingPrice);
		cartButton=(TextView)findViewById(R.id.shoppingButton);
		cartIcon=(ImageView) findViewById(R.id.iv_shopping_cart);
		// Pull-to-refresh reloads the whole list; load-more stays off, and its callback below is
		// empty.
		courseListView.setPullRefreshEnable(true);
		courseListView.setPullLoadEnable(false);
		titleView.setText("学习平台");
	}

	@Override
	protected void addListeners() {
		rightBar.setOnClickListener(this);
		cartCount.setOnClickListener(this);
		cartIcon.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		courseListView.setOnItemClickListener(itemClickListener);
		courseListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// stopRefresh is called here because no request is sent whose callbacks could end
				// the refresh.
				if (!NetUtil.isNetworkAvailable(context)) {
					courseListView.stopRefresh();
					ToastUtils.showCenteredToast(context, "请连接网络");
					return;
				}
				loadCourses();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		}, AccountStore.getUserId(), "COURSE_CWARE");

		loadErrLayout.onRetry(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkAvailable(context)) {
					ToastUtils.showCenteredToast(context, "请连接网络");
					return;
				}
				// Shows the list again before loading, undoing the hide that onResume applies when
				// offline.
				courseListView.setVisibility(View.VISIBLE);
				loadCourses();
			}
		});
		
	}

	@Override
	protected void fillViews() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only on creation; offline, both the list and
		// the cart bar are hidden behind the error layout.
		if(NetUtil.isNetworkAvailable(this)){
			loadCourses();
		}else{
			loadErrLayout.onErr(true);
			courseListView.setVisibility(View.GONE);
			cartLayout.setVisibility(View.GONE);
			ToastUtils.showCenteredToast(context, "请连接网络");
		}
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_cart:
		case R.id.shoppingCount:
			openCart();
			break;
		case R.id.shoppingButton:
			if (!NetUtil.isNetworkAvailable(this)) {
				ToastUtils.showShortToast(context, "请连接网络");
			} else {
				// With an empty cart both strings stay empty and submitOrder takes the course-only
				// path.
				String courseOrder = "";
				String bookOrder = "";
				for (int i = 0; i < AccountStore.items.size(); i++) {
					// Type "1" entries are courses and add "id:price"; every other entry is a book
					// and adds "bookId:price:quantity", each with a leading comma. A course 12 at
					// 30 and a course 15 at 20 build ",12:30,15:20".
					if ("1".equals(AccountStore.items.get(i).getProductTitle())) {
						courseOrder += ","+ AccountStore.items.get(i).getProductId() + ":"
								+ AccountStore.items.get(i).getProductPrice();
					} else {
						bookOrder += ","+ AccountStore.items.get(i).getProductStartTime()
								+ ":" + AccountStore.items.get(i).getProductCategory()
								+ ":"+AccountStore.items.get(i).getQuantity();
					}
				}
				
				// Drops the leading comma, turning ",12:30,15:20" into "12:30,15:20"; an empty
				// string is left as it is.
				if(courseOrder!=null&&courseOrder.length()>0){
					courseOrder=courseOrder.substring(1);
				}
				if (bookOrder!=null&&bookOrder.length()>0) {
					bookOrder=bookOrder.substring(1);
				}
				submitOrder(courseOrder,bookOrder);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载课程
	 */
	private void loadCourses() {
		// Clears any earlier error state and shows the progress header before the request goes
		// out.
		loadErrLayout.onErr(false);
		courseListView.setVisibility(View.VISIBLE);
		courseListView.showProgressTitle();
		// 获取当前时间
		String ptime = DateUtils.formatTime(new Date());
		// 签名：用户ID + 时间 + 密钥
		String keyStr = EncryptUtils.encrypt(AccountStore.getUserId()+ ptime + "YOUR_SIGN_SALT");
		// The signature is rebuilt per request from the current time, so ptime and pkey always go
		// out as a matching pair.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pkey", keyStr);
		map.put("ptime", ptime);
		map.put("userID", AccountStore.getUserId());
		map.put("random", String.valueOf(new Random().nextLong()));

		String cware_url = "http://learn.training.example/portal/client/selectCourse/view.do?op=getSelectBooksList";

		
		final String url = RequestBuilder.appendParams(cware_url, map);
		StringRequest req = new StringRequest(com.android.volley.Request.Method.GET, url,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleCourses((String) response);
					}

					/**
					 * 处理用户返回的课程数据
					 */
					public void handleCourses(String cwareStr) {
						courseListView.hiddenProgressTitle();
						// parseCourses never returns null, so an empty list, from an empty body, a
						// code other than "1" or a parse failure, is what sends the screen to the
						// error layout.
						courses = parseCourses(context, cwareStr);
						if (courses != null && courses.size() > 0) {
							refreshCourseList();
						} else {
							loadErrLayout.onErr(true);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or HTTP error hides the progress header and shows the retry
						// layout; the adapter keeps the previous list.
						Logger.info(tag,error.toString());
						courseListView.hiddenProgressTitle();
						loadErrLayout.onErr(true);
					}
				});
		Logger.info(tag, "cware_url = "+url);
		BaseApplication.getInstance().addToRequestQueue(req, tag);
	}
	/**
	 * The adapter is built once and wired to the toggle and quantity listeners; later loads only
	 * swap in the new list. The cart bar is redrawn afterwards because cart membership may have
	 * changed.
	 */
	private void refreshCourseList() {
		if (courses != null) {
			if (courseAdapter == null) {
				courseAdapter = new CourseListAdapter(context, courses);
				courseAdapter.setItemClickListener(selectListener);
				courseAdapter.setCheckListener(updateListener);
				courseListView.setAdapter(courseAdapter);
			} else {
				courseAdapter.setCourses(courses);
				courseAdapter.notifyDataSetChanged();
			}
			refreshCartBar();
		}
	}
	private void refreshCartBar() {
		// The bar is hidden when the cart is empty. A course adds its price and a book its price
		// times quantity: a course at "30" and a book at "25.5" with quantity 2 give 30 + 51,
		// shown as "合计:￥ 81.0元". Prices must parse as numbers or Double.valueOf throws.
		if (AccountStore.items.size() > 0) {
			cartLayout.setVisibility(View.VISIBLE);
			cartCount.setText(AccountStore.items.size() + "");
			double total = 0d;
			for (int i = 0; i < AccountStore.items.size(); i++) {
				if("1".equals(AccountStore.items.get(i).getProductTitle())){
					total += Double.valueOf(AccountStore.items.get(i).getProductPrice());
				}else{
					total += Double.valueOf(AccountStore.items.get(i).getProductCategory())*AccountStore.items.get(i).getQuantity();
				}
			}
			cartPrice.setText("合计:￥ " + total + "元");
		} else {
			cartLayout.setVisibility(View.GONE);
		}
	}
	
	/** 课程列表跳转  **/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
		}
	};
	/**
	 * Tapping toggles an item: one already in the cart is removed, otherwise the same object is
	 * added. The whole list is then redrawn so its state and the cart bar match
	 * AccountStore.items.
	 */
	private CourseListAdapter.OnItemClickListener selectListener = new CourseListAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(CartItem item) {
			if (isInCart(item)) {
				removeFromCart(item);
			} else {
				AccountStore.items.add(item);
			}
			refreshCourseList();
		}
	};
	/**
	 * Copies the new quantity onto every cart entry with the same book ID, kept in
	 * productStartTime, so the total follows quantity edits; only the bar is redrawn, not the
	 * list.
	 */
	private CourseListAdapter.OnCourseCheckedListener updateListener = new CourseListAdapter.OnCourseCheckedListener() {
		@Override
		public void onCourseChecked(CartItem item) {
			for (int i = 0; i < AccountStore.items.size(); i++) {
				if (item.getProductStartTime().equals(AccountStore.items.get(i).getProductStartTime())) {
					AccountStore.items.get(i).setQuantity(item.getQuantity());
				}
			}
			refreshCartBar();
		}
	};
	private View.OnClickListener reloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadCourses();
		}
	};
	/**
	 * 解析所有的课程
	 */
	public List<CartItem> parseCourses(Context context, String cwarestr) {
		// Returns an empty list, never null, for empty input, a missing or non-"1" code, or a
		// missing courseInfo array. Any exception, including one from an entry that is not a JSON
		// object, is caught and ends parsing, keeping the items already added.
		List<CartItem> coursePackages = new ArrayList<CartItem>();
		AccountStore.getUserId();
		if (!TextUtils.isEmpty(cwarestr)) {
			// 解析json字符串
			try {
				JSONObject object = new JSONObject(cwarestr);
				if (object.has("code")) {
					String code = object.getString("code");
					if ("1".equals(code)) {
						JSONArray courseInfoArr = object.optJSONArray("courseInfo");
						if (courseInfoArr != null) {
							int l = courseInfoArr.length();
							for (int i = 0; i < l; i++) {
								JSONObject json = courseInfoArr.optJSONObject(i);
								CartItem course = new CartItem();
								String tp=json.optString("type", "");
								// Type "1" entries fill the course setters, with ID in productId
								// and price in productPrice; any other type fills the book
								// setters, with ID in productStartTime and price in
								// productCategory. productTitle keeps the raw type, which the cart
								// code uses to tell the two apart.
								if("1".equals(tp)){
									course.setProductId(json.optString("ID", ""));
									course.setProductName(json.optString("courseID", ""));
									course.setProductPrice(json.optString("price", ""));
									course.setProductImage(json.optString("name",""));
									course.setProductUnit(json.optString("desc",""));
									course.setProductSpec(json.optString("courseTeacher",""));
									course.setProductStatus(json.optString("studyGrade",""));
									course.setProductType(json.optString("courseHour",""));
									course.setProductRemark(json.optString("process"));
									course.setProductTag(json.optString("closeDate",""));
									course.setProductSubject(json.optString("pic",""));
									course.setProductTeacher(json.optString("courseSubject",""));
									course.setProductCode(json.optString("isBuy"));
									course.setProductOwner(json.optString("order"));
									course.setProductTitle(tp);
								}else{
									course.setProductStartTime(json.optString("ID", ""));
									course.setProductName(json.optString("courseID", ""));
									course.setProductCategory(json.optString("price", ""));
									course.setProductEndTime(json.optString("name",""));
									course.setProductLink(json.optString("desc",""));
									course.setProductDesc(json.optString("pic",""));
									course.setProductSeq(json.optString("bookAuthor",""));
									course.setProductSource(json.optString("bookVersion",""));
									course.setProductNote(json.optString("bookFrom",""));
									course.setProductOwner(json.optString("order"));
									course.setProductCode(json.optString("isBuy"));
									course.setProductTitle(tp);
								}
								coursePackages.add(course);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return coursePackages;
	}
	/**
	 * Courses match by productName, which holds the courseID field; books of type "2" match by the
	 * ID in productStartTime. Only the first match is removed, and an item of any other type
	 * matches nothing.
	 */
	private void removeFromCart(CartItem item) {
		for (int i = 0; i < AccountStore.items.size(); i++) {
			if ("1".equals(item.getProductTitle()) && item.getProductName().equals(AccountStore.items.get(i).getProductName())) {
				AccountStore.items.remove(AccountStore.items.get(i));
				break;
			} else if("2".equals(item.getProductTitle()) && item.getProductStartTime().equals(AccountStore.items.get(i).getProductStartTime())){
				AccountStore.items.remove(AccountStore.items.get(i));
				break;
			}
		}
	}
	/**
	 * Follows the same matching rule as removeFromCart, so an item reported as present is the one
	 * that removal would take out.
	 */
	private boolean isInCart(CartItem item) {
		boolean isOnCart = false;
		for (int i = 0; i < AccountStore.items.size(); i++) {
			if ("1".equals(item.getProductTitle()) && item.getProductName().equals(AccountStore.items.get(i).getProductName())) {
				isOnCart = true;
				break;
			} else if("2".equals(item.getProductTitle()) && item.getProductStartTime().equals(AccountStore.items.get(i).getProductStartTime())){
				isOnCart = true;
				break;
			}
		}
		return isOnCart;
	}
	private void openCart() {
		startActivity(new Intent(context, ShoppingActivity.class));
	}
	
	private void submitOrder(String courseOrder,String bookOrder){
		OrderInfo info=new OrderInfo();
		info.setCourseIds(courseOrder);
		info.setBookIds(bookOrder);
		Intent intent = null;
		// An order with any book goes to SiteActivity first; a course-only order goes straight to
		// OrderActivity with the five delivery fields set to null. Either way the OrderInfo
		// travels under the "info" key.
		if(bookOrder!=null&&bookOrder.length()>0){
			intent = new Intent(context, SiteActivity.class);
		}else{
			info.setReceiveUser(null);
			info.setPost(null);
			info.setTel(null);
			info.setPostAddress(null);
			info.setUserPostId(null);
			intent = new Intent(context, OrderActivity.class);
		}
		Bundle b=new Bundle();
		b.putSerializable("info", info);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	/**
	 * 点击界面隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on to super, so hiding the
		// keyboard never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEdit(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 触摸位置是否在非输入框
	 */
	private boolean isTouchOutsideEdit(View v, MotionEvent event) {
		// Returns false when nothing is focused or the focus is not an EditText, which leaves the
		// keyboard alone. The field's window position is compared with the event's X and Y using
		// exclusive bounds, so a touch exactly on an edge counts as outside.
		boolean isOutside = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击点在输入框中
				isOutside = false;
			} else {
				isOutside = true;
			}
		}
		return isOutside;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token means there is no focused window to act on, so nothing is hidden.
		if (token != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
