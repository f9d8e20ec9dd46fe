/*
 * Robolectric tests that drive the shop screens and requests against a local test server, from
 * choosing goods through ordering, Alipay payment and address management. `setUp` starts the
 * server and sets uid 1001 before each test, and every request below passes that same uid. Helpers
 * build orders, send them through `RequestDispatcher` or `BackgroundTask`, and poll with
 * `Network.await` until a reply lands in a one-element array. The tests share static state:
 * `AccountStore.items`, the `ReplacementServer` route table, the latest toast, and the queue of
 * started activities that `next()` takes from.
 */
package com.obdera.taizhou.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.Network;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.pay.alipay.AlipayTask;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.model.OrderDetail;
import com.obdera.taizhou.shopping.model.OrderInfo;
import com.obdera.taizhou.shopping.model.OrderStatus;
import com.obdera.taizhou.shopping.request.AlipaySignRequest;
import com.obdera.taizhou.shopping.request.OrderDetailRequest;
import com.obdera.taizhou.shopping.request.OrderStatusRequest;
import com.obdera.taizhou.shopping.task.BackgroundTask;
import com.obdera.taizhou.shopping.task.RequestDispatcher;
import com.obdera.taizhou.shopping.task.ShopApi;
import com.obdera.taizhou.phone.ui.TabMainActivity;
import com.obdera.taizhou.shopping.ui.EditAddressActivity;
import com.obdera.taizhou.shopping.ui.OrderActivity;
import com.obdera.taizhou.shopping.ui.OrderSuccessActivity;
import com.obdera.taizhou.shopping.ui.SelectActivity;
import com.obdera.taizhou.shopping.ui.SiteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;
import server.ShopService;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * A bare activity, used as the request context and for package manager lookups.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The server must be running before any screen or request below asks it for data.
		Network.startServer();
		AccountStore.setUid("1001");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds an order with fixed recipient fields and post id "1". Goods are passed as strings
	 * such as ",11:1" for courses or ",21:35:1" for books.
	 */
	private OrderInfo order(String courses, String books, String address) {
		OrderInfo info = new OrderInfo();
		info.setCourseIds(courses);
		info.setBookIds(books);
		info.setUserPostId("1");
		info.setPostAddress(address);
		info.setPost("318000");
		info.setReceiveUser("张三");
		info.setTel("13812345678");
		return info;
	}

	/** Sends the order as OrderActivity does, and gives its detail, or null on an error. */
	private OrderDetail send(OrderInfo info) throws InterruptedException {
		// The anonymous listener writes into a one-element array. Null means no reply yet, so the
		// await below stops on the first callback. Errors store a String, which the `instanceof`
		// check turns into null.
		Object[] result = new Object[1];
		RequestDispatcher dispatcher = new RequestDispatcher(new OrderDetailRequest(activity, "1001", info));
		dispatcher.setListener(new RequestDispatcher.ResultListener() {
			public void onSuccess(Object detail) {
				result[0] = detail;
			}

			public void onError(Object error) {
				result[0] = "error";
			}
		});
		dispatcher.start();
		Network.await(() -> result[0] != null);
		return result[0] instanceof OrderDetail ? (OrderDetail) result[0] : null;
	}

	/**
	 * Returns the status object on success, or the string "unpaid" on any failure, so callers
	 * cannot tell a failure from an unpaid order.
	 */
	private Object state(String orderNumber) throws InterruptedException {
		Object[] result = new Object[1];
		BackgroundTask task = new BackgroundTask(new OrderStatusRequest("1001", orderNumber));
		task.setCallback(new BackgroundTask.Callback() {
			public void onSuccess(Object status) {
				result[0] = status;
			}

			public void onFailure(Object error) {
				result[0] = "unpaid";
			}
		});
		task.execute();
		Network.await(() -> result[0] != null);
		return result[0];
	}

	/**
	 * Each call removes one intent from the application's started-activity queue, so call it once
	 * per expected launch.
	 */
	private static Intent next() {
		return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The shop tab with nothing chosen, once its catalogue has come. */
	private static Activity openShop() throws InterruptedException {
		// `items` is static and holds the current selection, so it is cleared to start every test
		// from an empty cart.
		AccountStore.items.clear();
		Activity shop = Robolectric.setupActivity(SelectActivity.class);
		ListView goods = (ListView) shop.findViewById(R.id.cwareListView);
		// `populateItems` makes the ListView lay out its rows so `getChildAt` works. The wait
		// needs more than two rows because the tests tap row 2.
		Network.await(() -> {
			shadowOf(goods).populateItems();
			return goods.getAdapter() != null && goods.getAdapter().getCount() > 2;
		});
		return shop;
	}

	@Test
	public void aChosenCourseIsOrderedAtTheServersPriceAndPaidOnlyWhenThePaymentArrives() throws Exception {
		Activity shop = openShop();
		ListView goods = (ListView) shop.findViewById(R.id.cwareListView);
		goods.getChildAt(2).findViewById(R.id.courseSelectImgView).performClick(); // 会计基础, 120
		// The total comes from the server's price of 120 for the one chosen course.
		assertEquals("合计:￥ 120.0元", text(shop, R.id.shoppingPrice));
		shop.findViewById(R.id.shoppingButton).performClick();

		// An order with only a course skips the address screen and opens `OrderActivity` directly.
		Intent orderIntent = next();
		assertEquals(OrderActivity.class.getName(), orderIntent.getComponent().getClassName());
		Activity order = Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();
		// Waits until the payment amount is filled in and the content view is shown, which means
		// the order detail has loaded.
		Network.await(() -> text(order, R.id.pay_account).length() > 0 && order.findViewById(R.id.content).isShown());
		LinearLayout widget = (LinearLayout) order.findViewById(R.id.order_view);
		assertEquals("应付金额: ￥120.0元", ((TextView) widget.getChildAt(1)).getText().toString());
		// The order number is taken from the widget text after the prefix is stripped. It is later
		// sent as `out_trade_no`.
		String orderNumber = ((TextView) widget.getChildAt(0)).getText().toString().replace("订单号: ", "");
		// Chooses Alipay and taps pay. `AlipayTask` is still unpaid at this point, so the screen
		// shows the 支付未完成 toast.
		order.findViewById(R.id.rl_Ali).performClick();
		order.findViewById(R.id.pay_account).performClick();
		Network.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		// Posts the same notice the payment service would send, so the server marks this order
		// paid.
		Map<String, String> notice = new HashMap<String, String>();
		notice.put("out_trade_no", orderNumber);
		ShopService.aliCallback(notice); // the payment arrives at the shop
		// Reset in the `finally` block so later tests see an unpaid `AlipayTask` even if this wait
		// fails.
		AlipayTask.setPaid(true);
		try {
			Thread.sleep(1600); // a second tap within 1.5 s is ignored
			order.findViewById(R.id.pay_account).performClick();
			Network.await(() -> {
				// Advances the main looper clock so delayed work runs; the loop repeats until
				// `OrderActivity` finishes.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return order.isFinishing();
			});
		} finally {
			AlipayTask.setPaid(false);
		}
		Intent success = next();
		assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
		Activity done = Robolectric.buildActivity(OrderSuccessActivity.class, success).setup().get();
		assertTrue(text(done, R.id.order_number).contains(orderNumber));
		done.findViewById(R.id.goto_home).performClick();
		Intent home = next();
		assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
		// 回首页 asks the main screen for tab 0.
		assertEquals(0, home.getIntExtra("EXTRA_TAB_INDEX", -1));

		// 继续选课: the running main screen takes the intent (no second one) and opens the shop tab
		Robolectric.buildActivity(OrderSuccessActivity.class, success).setup().get()
				.findViewById(R.id.goto_shopping).performClick();
		// The main screen must be declared `singleTask` so that 继续选课 reaches the running instance.
		// `newIntent` then delivers the intent, and it must select tab 1.
		Intent shopTab = next();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				activity.getPackageManager().getActivityInfo(shopTab.getComponent(), 0).launchMode);
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().newIntent(shopTab).get();
		assertEquals(1, main.getTabHost().getCurrentTab());
	}

	@Test
	public void aBookOrderGoesThroughTheAddressListAndCarriesTheDefaultAddress() throws Exception {
		Activity shop = openShop();
		ListView goods = (ListView) shop.findViewById(R.id.cwareListView);
		// Row 1 is the book row; tapping its image selects the book.
		goods.getChildAt(1).findViewById(R.id.bookSelectImgView).performClick(); // 会计基础教材
		EditText count = (EditText) goods.getChildAt(1).findViewById(R.id.numEditText);
		// With "12" and the cursor after the 1, one delete key must leave "2".
		count.setText("12");
		count.setSelection(1); // backspace after the 1
		count.onCreateInputConnection(new EditorInfo()).sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("2", count.getText().toString());
		// Sets the count back to one copy before ordering.
		count.setText("1");
		shop.findViewById(R.id.shoppingButton).performClick();
		// A book order needs a delivery address, so it goes to `SiteActivity` first.
		Intent siteIntent = next();
		assertEquals(SiteActivity.class.getName(), siteIntent.getComponent().getClassName());
		// The route table is keyed by URL path, so the address-list path is used to swap its
		// handler.
		String path = new URL(ShopApi.buildRequestAddressUrl()).getPath();
		// Keeps the real handler so it can be restored before retrying.
		Map<String, ReplacementServer.Route> routes = ReflectionHelpers.getStaticField(ReplacementServer.class, "routes");
		ReplacementServer.Route addressList = routes.get(path);
		// A handler returning null makes the address request fail, so the load-error layout
		// appears.
		ReplacementServer.route(path, params -> null); // the address list fails once: 重试 shows
		Activity site = Robolectric.buildActivity(SiteActivity.class, siteIntent).setup().get();
		LoadErrLayout error = (LoadErrLayout) site.findViewById(R.id.load_address_err);
		Network.await(() -> error.getVisibility() == View.VISIBLE);
		// The real handler goes back in before retry, so the second load succeeds.
		ReplacementServer.route(path, addressList);
		((View) ReflectionHelpers.getField(error, "btn_retry")).performClick();
		ListView addresses = (ListView) site.findViewById(R.id.address_listview);
		Network.await(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() > 0);
		site.findViewById(R.id.okButton).performClick();
		Intent orderIntent = next();
		assertEquals(OrderActivity.class.getName(), orderIntent.getComponent().getClassName());
		// The order carries the book entry (prefix "21:") and a non-empty post address taken from
		// the default address.
		OrderInfo info = (OrderInfo) orderIntent.getSerializableExtra("info");
		assertTrue(info.getBookIds().startsWith("21:"));
		assertTrue(info.getPostAddress().length() > 0);
	}

	@Test
	public void ordersOfUnknownGoodsOrBooksWithoutAddressAreRefused() throws Exception {
		// An unknown course (99) and a book order with an empty address are both refused. Course
		// 11 is accepted at the server's price of 120.0.
		assertEquals(null, send(order(",99:1", "", "")));
		assertEquals(null, send(order("", ",21:35:1", "")));
		assertEquals("120.0", send(order(",11:1", "", "")).getAccount());
	}

	/**
	 * Sends a GET through the app's Volley queue and returns the "address" array of the JSON
	 * reply. With no error listener, a failed request leaves `reply` null.
	 */
	private JSONArray addresses(String url) throws Exception {
		String[] reply = new String[1];
		BaseApplication.getRequestQueue().add(new StringRequest(url, r -> reply[0] = r, null));
		Network.await(() -> reply[0] != null);
		return new JSONObject(reply[0]).getJSONArray("address");
	}

	@Test
	public void aNewDefaultAddressClearsTheOldDefault() throws Exception {
		// An empty post id makes the save create a new address, and `defaultAddress` "1" marks it
		// as the default.
		OrderInfo info = order("", "", "台州市路桥区1号");
		info.setUserPostId("");
		info.setDefaultAddress("1");
		// The new address is appended, so it sits at index `before` in the saved list.
		int before = addresses(ShopApi.buildRequestAddressUrl()).length();
		JSONArray list = addresses(ShopApi.buildSaveAddressUrl("1001", info));
		assertEquals(before + 1, list.length());
		// Revising by the new id must clear the earlier default at index 0.
		info.setUserPostId(list.getJSONObject(before).getString("id"));
		list = addresses(ShopApi.buildReviseAddressUrl("1001", info));
		assertEquals("0", list.getJSONObject(0).getString("defaultAddress"));
		assertEquals("1", list.getJSONObject(before).getString("defaultAddress"));
		// Deleting by the same id brings the count back and removes the 路桥 address.
		list = addresses(ShopApi.buildDeleteAddressUrl("1001", info));
		assertEquals(before, list.length());
		assertFalse(list.toString().contains("路桥"));
	}

	@Test
	public void theAddressScreenChecksThePhoneThenSavesANewAddress() throws Exception {
		// Opened without an intent, so saving creates a new address.
		EditAddressActivity screen = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.receive_address)).setText("台州市黄岩区2号");
		((EditText) screen.findViewById(R.id.postcode)).setText("318020");
		((EditText) screen.findViewById(R.id.receive_name)).setText("李四");
		((EditText) screen.findViewById(R.id.number)).setText("12345");
		// "12345" is not a valid mobile number, so saving is refused with a toast.
		screen.findViewById(R.id.save).performClick();
		assertEquals("请您输入正确手机号", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.number)).setText("13912345678");
		// Waits past the 1.5 s tap lock, or the second save would be ignored.
		Thread.sleep(1600); // taps within 1.5 s of the last one, anywhere in the shop, are ignored
		screen.findViewById(R.id.save).performClick();
		Network.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Lets delayed main-thread work run so the result intent is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("newAddress"));
		JSONArray saved = addresses(ShopApi.buildRequestAddressUrl());
		// The newly saved address is the last entry in the list.
		JSONObject added = saved.getJSONObject(saved.length() - 1);
		assertEquals("台州市黄岩区2号", added.getString("postAddress"));
		assertEquals("1", added.getString("defaultAddress")); // a new address is the default
	}
}
