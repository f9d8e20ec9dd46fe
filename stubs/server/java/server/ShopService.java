package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the replacement server: the shop — delivery addresses per user, orders priced from the
 * catalogue that it holds, the order state and the Alipay signature. An order stays unpaid until
 * the payment callback names it, which only a test does here. It holds its data in memory, seeded
 * from data/shop.json.
 */
public class ShopService {
	public static final List<JSONObject> addresses = new ArrayList<JSONObject>();
	public static final List<JSONObject> orders = new ArrayList<JSONObject>();
	private static final Map<String, JSONObject> catalogue = new TreeMap<String, JSONObject>();
	private static int lastAddressId;

	static void register() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/shop.json")),
				StandardCharsets.UTF_8));
		for (String kind : new String[] { "courses", "books" }) {
			JSONArray list = data.getJSONArray(kind);
			for (int i = 0; i < list.length(); i++) {
				catalogue.put(kind.charAt(0) + list.getJSONObject(i).getString("ID"), list.getJSONObject(i));
			}
		}
		JSONArray list = data.getJSONArray("addresses");
		for (int i = 0; i < list.length(); i++) {
			addresses.add(list.getJSONObject(i));
			lastAddressId = Math.max(lastAddressId, list.getJSONObject(i).getInt("id"));
		}

		Properties app = ReplacementServer.appProperties();
		ReplacementServer.route(app.getProperty("GET_REQUEST_ADDRESS_URL"), ShopService::addressList);
		ReplacementServer.route(app.getProperty("SAVE_USER_ADDRESS_URL"), ShopService::saveAddress);
		ReplacementServer.route(app.getProperty("REVISE_USER_ADDRESS_URL"), ShopService::saveAddress);
		ReplacementServer.route(app.getProperty("DELETE_USER_ADDRESS_URL"), ShopService::deleteAddress);
		ReplacementServer.route(app.getProperty("GET_ORDER_DETAILS"), ShopService::order);
		ReplacementServer.route(app.getProperty("PAY_ORDER_STATE"), ShopService::orderState);
		ReplacementServer.route(app.getProperty("ALI_GET_SIGN_URL"), ShopService::aliSign);
		ReplacementServer.route(app.getProperty("ALI_CALLBACK_URL"), ShopService::aliCallback);
		ReplacementServer.route("/learn/client/productorder/view.do",
				params -> "userPaymentRecord".equals(params.get("op")) ? paymentRecords(params) : null);
		ReplacementServer.route("/portal/client/selectCourse/view.do", ShopService::catalogue);
	}

	/** The courses ("1") and books ("2") on sale, each marked isBuy when the user has paid for it. */
	static synchronized String catalogue(Map<String, String> params) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONObject> e : catalogue.entrySet()) {
			JSONObject product = new JSONObject(e.getValue().toString()).put("type", e.getKey().startsWith("c") ? "1" : "2");
			product.put("isBuy", String.valueOf(bought(params.get("userID"), e.getKey())));
			list.put(product);
		}
		return reply("1", "").put("courseInfo", list).toString();
	}

	private static boolean bought(String userId, String key) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("userID").equals(userId) && order.getBoolean("paid")
					&& order.getString("products").contains("," + key + ",")) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject reply(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static synchronized String addressList(Map<String, String> params) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject address : addresses) {
			if (address.getString("userID").equals(params.get("userID"))) {
				list.put(address);
			}
		}
		return reply("1", "").put("address", list).toString();
	}

	/** Adds an address, or changes the one that userpostID names; a default one clears the others. */
	static synchronized String saveAddress(Map<String, String> params) throws Exception {
		String userId = params.get("userID");
		for (String key : new String[] { "postAddress", "post", "receiveUser", "tel" }) {
			if (params.get(key) == null || params.get(key).isEmpty()) {
				return reply("0", "地址不完整").toString();
			}
		}
		JSONObject address = null;
		for (JSONObject row : addresses) {
			if (row.getString("userID").equals(userId) && row.getString("id").equals(params.get("userpostID"))) {
				address = row;
			}
		}
		boolean added = address == null;
		if (added) {
			if (params.containsKey("userpostID") && !params.get("userpostID").isEmpty()) {
				return reply("0", "地址不存在").toString();
			}
			lastAddressId++;
			address = new JSONObject().put("userID", userId).put("id", String.valueOf(lastAddressId))
					.put("order", String.valueOf(lastAddressId)).put("defaultAddress", "0");
			addresses.add(address);
		}
		for (String key : new String[] { "postAddress", "post", "receiveUser", "tel" }) {
			address.put(key, params.get(key));
		}
		// a new address is the default, as the app's address editor means it
		if (added || "1".equals(params.get("defaultAddress"))) {
			for (JSONObject row : addresses) {
				if (row.getString("userID").equals(userId)) {
					row.put("defaultAddress", row == address ? "1" : "0");
				}
			}
		}
		return addressList(params);
	}

	static synchronized String deleteAddress(Map<String, String> params) throws Exception {
		for (int i = addresses.size() - 1; i >= 0; i--) {
			JSONObject row = addresses.get(i);
			if (row.getString("userID").equals(params.get("userID"))
					&& row.getString("id").equals(params.get("userpostID"))) {
				addresses.remove(i);
			}
		}
		return addressList(params);
	}

	/**
	 * Makes an order from "id:price" courses and "id:price:count" books (comma-separated), priced
	 * from the catalogue; books need a delivery address.
	 */
	public static synchronized String order(Map<String, String> params) throws Exception {
		float total = 0;
		boolean books = false;
		StringBuilder products = new StringBuilder(",");
		JSONArray detail = new JSONArray();
		for (String kind : new String[] { "courseIDS", "bookIDS" }) {
			for (String item : params.getOrDefault(kind, "").split(",")) {
				if (item.isEmpty()) {
					continue;
				}
				String[] parts = item.split(":");
				JSONObject product = catalogue.get(kind.charAt(0) + parts[0]);
				if (product == null) {
					return reply("2", "商品不存在").toString();
				}
				int count = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
				total += Float.parseFloat(product.getString("price")) * count;
				books |= kind.startsWith("b");
				products.append(kind.charAt(0)).append(parts[0]).append(',');
				detail.put(new JSONObject().put("productType", kind.startsWith("c") ? "2" : "1")
						.put("productName", product.getString("name")).put("payMoney", product.getString("price"))
						.put("productCount", count));
			}
		}
		if (total == 0) {
			return reply("2", "请选择课程").toString();
		}
		if (books && (params.get("postAddress") == null || params.get("postAddress").isEmpty())) {
			return reply("2", "请填写收货地址").toString();
		}
		String number = String.valueOf(20261214000L + orders.size() + 1);
		orders.add(new JSONObject().put("userID", params.get("userID")).put("productOrderNum", number)
				.put("payMoney", String.valueOf(total)).put("products", products.toString()).put("paid", false)
				.put("orderDate", java.time.LocalDate.now().toString()).put("detail", detail));
		return reply("1", "").put("productOrderAccount", String.valueOf(total)).put("productOrderNum", number)
				.toString();
	}

	/** The user's paid orders, newest first, each with its date and what it bought. */
	static synchronized String paymentRecords(Map<String, String> params) throws Exception {
		JSONArray paid = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject order = orders.get(i);
			if (order.getString("userID").equals(params.get("userID")) && order.getBoolean("paid")) {
				paid.put(new JSONObject().put("orderDate", order.getString("orderDate")).put("detail", order.get("detail")));
			}
		}
		return reply("1", "").put("orders", paid).toString();
	}

	private static JSONObject findOrder(String number) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("productOrderNum").equals(number)) {
				return order;
			}
		}
		return null;
	}

	/** Code 1 with the payment once the order is paid; code 0 while it is unpaid or unknown. */
	static synchronized String orderState(Map<String, String> params) throws Exception {
		JSONObject order = findOrder(params.get("productOrderNum"));
		if (order == null || !order.getString("userID").equals(params.get("userID")) || !order.getBoolean("paid")) {
			return reply("0", "订单未支付").toString();
		}
		return reply("1", "").put("productOrderNum", order.getString("productOrderNum"))
				.put("payMoney", order.getString("payMoney")).put("payType", order.getString("payType")).toString();
	}

	/** The order string to pay: the request's payment fields, sorted by name and joined. */
	static String aliSign(Map<String, String> params) throws Exception {
		StringBuilder sign = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().matches("pkey|ptime|userID")) {
				sign.append(sign.length() == 0 ? "" : "&").append(e.getKey()).append("=\"").append(e.getValue())
						.append('"');
			}
		}
		return reply("1", "").put("signBack", sign.toString()).toString();
	}

	/** The payment service's notice that an order is paid. */
	public static synchronized String aliCallback(Map<String, String> params) throws Exception {
		JSONObject order = findOrder(params.get("out_trade_no"));
		if (order == null) {
			return "fail";
		}
		order.put("paid", true).put("payType", "3");
		return "success";
	}
}
