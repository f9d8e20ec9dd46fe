/*
 * Builds the signed GET URLs used by the shop requests. The personal key and endpoint paths are
 * read from AppConfig properties once, when the class is initialized, and each path is appended to
 * the shopapi base. Every builder stamps the current time as ptime. It sends pkey, the
 * EncryptUtils result over a fixed concatenation of request values followed by that time and the
 * personal key. The signature depends on that exact order, so reordering or adding a value changes
 * it. RequestBuilder.appendParams then attaches the parameter map to the URL.
 */
package com.obdera.taizhou.shopping.task;

import android.text.TextUtils;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.model.OrderInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * ShopApi
 * 
 * 
 */
public class ShopApi {

	/**
	 * Appended last to every signature input, and never sent as a parameter itself.
	 */
	public static final String personalKey = AppConfig.getInstance()
			.getProperties().getProperty("PERSONAL_KEY");

	/** 商城 */
	public static final String shopApiBase = AppConfig.getInstance()
			.getProperties().getProperty("shopapi");

	/** 阿里 */
	/** 阿里回调url */
	public static final String aliCallbackUrl = AppConfig.getInstance()
			.getProperties().getProperty("ALI_CALLBACK_URL");

	/** 阿里获取签名url */
	public static final String aliGetSignUrl = AppConfig.getInstance()
			.getProperties().getProperty("ALI_GET_SIGN_URL");

	/** 检查是否支付成功url */
	private static final String payOrderStateUrl = AppConfig.getInstance()
			.getProperties().getProperty("PAY_ORDER_STATE");

	/** 获取订单详情 */
	public static final String getOrderDetailsUrl = AppConfig.getInstance()
			.getProperties().getProperty("GET_ORDER_DETAILS");

	/** 修改邮寄地址 */
	public static final String reviseUserAddressUrl = AppConfig.getInstance()
			.getProperties().getProperty("REVISE_USER_ADDRESS_URL");

	/** 保存邮寄地址 */
	public static final String saveUserAddressUrl = AppConfig.getInstance()
			.getProperties().getProperty("SAVE_USER_ADDRESS_URL");

	/** 删除邮寄地址 */
	public static final String deleteUserAddressUrl = AppConfig.getInstance()
			.getProperties().getProperty("DELETE_USER_ADDRESS_URL");
	
	/** 获取邮寄地址 */
	public static final String getRequestAddressUrl = AppConfig.getInstance()
			.getProperties().getProperty("GET_REQUEST_ADDRESS_URL");

	/** 同步选课接口 */
	public static final String courseSyncSelectCourseUrl = AppConfig.getInstance()
			.getProperties().getProperty("COURSE_SYNC_SELECT_COURSE_INTERFACE");
	
	/** 课程专业接口 */
	public static final String courseMajorUrl = AppConfig.getInstance()
			.getProperties().getProperty("COURSE_MAJOR_INTERFACE");

	/** 微信支付 */
	public static final String wxPayRequestUrl = AppConfig.getInstance()
			.getProperties().getProperty("WX_PAY_REQUEST");
	

	
	/**
	 * 获取订单详情
	 * 
	 * @param userId
	 *            用户Id
	 * @param orderInfo
	 *            订单信息
	 */
	public static String buildOrderDetailsUrl(String userId, OrderInfo orderInfo) {
		// Used by OrderDetailRequest. orderInfo must not be null, because its getters are read
		// directly.
		Map<String, String> params = new HashMap<String, String>();
		// One ctime string feeds both pkey and ptime. Two separate formatTime calls could produce
		// different texts.
		String ctime = DateUtils.formatTime(new Date());
		// The signature order is userId, course ids, book ids, post id, address, post code,
		// receiver, tel, time, key. Values set through OrderInfo's setters are never null, but a
		// field that was never set joins as the text "null".
		String pKey = EncryptUtils.encrypt(userId
				+ orderInfo.getCourseIds() + orderInfo.getBookIds()
				+ orderInfo.getUserPostId() + orderInfo.getPostAddress()
				+ orderInfo.getPost() + orderInfo.getReceiveUser()
				+ orderInfo.getTel() + ctime + personalKey);
		params.put("pkey", pKey);
		params.put("userID", userId);
		params.put("courseIDS", orderInfo.getCourseIds());
		params.put("bookIDS", orderInfo.getBookIds());
		params.put("userpostID", orderInfo.getUserPostId());
		params.put("postAddress", orderInfo.getPostAddress());
		params.put("post", String.valueOf(orderInfo.getPost()));
		params.put("receiveUser", orderInfo.getReceiveUser());
		params.put("tel", String.valueOf(orderInfo.getTel()));
		params.put("ptime", ctime);
		return RequestBuilder.appendParams(shopApiBase + getOrderDetailsUrl,
				params);
	}

	/**
	 * 阿里远程获取签名串
	 * 
	 * @param userId
	 *            用户Id
	 * @param totalFee
	 *            支付金额
	 */
	public static String buildAliSignUrl(String userId, String totalFee) {
		// Only userId, totalFee and the time are signed. The subject, service, charset and other
		// fixed values travel unsigned.
		String ctime = DateUtils.formatTime(new Date());
		String pKey = EncryptUtils.encrypt(userId + totalFee + ctime + personalKey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pKey);
		params.put("ptime", ctime);

		params.put("userID", userId);
		params.put("subject", "CDEL_PRODUCT");
		params.put("body", "body");
		params.put("total_fee", totalFee);
		// The notify address is built from the same base plus the configured callback path.
		params.put("notifyUrl", shopApiBase
				+ aliCallbackUrl);
		params.put("service", "mobile.securitypay.pay");
		params.put("payment_type", "1");
		params.put("_input_charset", "utf-8");
		return RequestBuilder.appendParams(shopApiBase + aliGetSignUrl,
				params);
	}

	/**
	 * 修改邮寄地址
	 */
	public static String buildReviseAddressUrl(String userId, OrderInfo orderInfo) {
		String ctime = DateUtils.formatTime(new Date());
		String pKey = "";
		// TextUtils.isEmpty treats null and "" alike. Either way, defaultAddress is left out of
		// the signature but still put into the parameter map. Otherwise it sits between tel and
		// the time.
		if (TextUtils.isEmpty(orderInfo.getDefaultAddress())) {
			pKey = EncryptUtils.encrypt(userId
					+ orderInfo.getUserPostId() + orderInfo.getPostAddress()
					+ orderInfo.getPost() + orderInfo.getReceiveUser()
					+ orderInfo.getTel() + ctime + personalKey);
		} else {
			pKey = EncryptUtils.encrypt(userId
					+ orderInfo.getUserPostId() + orderInfo.getPostAddress()
					+ orderInfo.getPost() + orderInfo.getReceiveUser()
					+ orderInfo.getTel() + orderInfo.getDefaultAddress()
					+ ctime + personalKey);
		}
		Map<String, String> params = new HashMap<String, String>();
		{
			// 用户ID
			params.put("userID", userId);
			// 用户邮寄地址ID
			params.put("userpostID", orderInfo.getUserPostId());
			// 用户邮寄地址
			params.put("postAddress", orderInfo.getPostAddress());
			// 邮政编码
			params.put("post", orderInfo.getPost());
			// 收件人
			params.put("receiveUser", orderInfo.getReceiveUser());
			// 电话
			params.put("tel", orderInfo.getTel());
			// 默认收货地址
			params.put("defaultAddress", orderInfo.getDefaultAddress());
			// 当前时间
			params.put("ptime", ctime);
			params.put("pkey", pKey);
		}
		return RequestBuilder.appendParams(shopApiBase + reviseUserAddressUrl,
				params);
	}

	/**
	 * 保存邮寄地址
	 */
	public static String buildSaveAddressUrl(String userId, OrderInfo orderInfo) {
		String ctime = DateUtils.formatTime(new Date());
		// Unlike the revise builder, no userpostID is signed or sent here. The order is userId,
		// address, post code, receiver, tel, time, key.
		String pKey = EncryptUtils.encrypt(userId
				+ orderInfo.getPostAddress() + orderInfo.getPost()
				+ orderInfo.getReceiveUser() + orderInfo.getTel() + ctime
				+ personalKey);
		Map<String, String> params = new HashMap<String, String>();
		{
			// 用户ID
			params.put("userID", userId);
			// 用户邮寄地址
			params.put("postAddress", orderInfo.getPostAddress());
			// 邮政编码
			params.put("post", orderInfo.getPost());
			// 收件人
			params.put("receiveUser", orderInfo.getReceiveUser());
			// 电话
			params.put("tel", orderInfo.getTel());
			// 当前时间
			params.put("ptime", ctime);
			params.put("pkey", pKey);
		}

		return RequestBuilder.appendParams(shopApiBase + saveUserAddressUrl,
				params);
	}

	/**
	 * 删除邮寄地址
	 */
	public static String buildDeleteAddressUrl(String userId, OrderInfo orderInfo) {
		String ctime = DateUtils.formatTime(new Date());
		// The address to delete is identified only by user and post id, so only those two, the
		// time and the key are signed.
		String pKey = EncryptUtils.encrypt(userId
				+ orderInfo.getUserPostId() + ctime + personalKey);
		Map<String, String> params = new HashMap<String, String>();
		{
			// 用户ID
			params.put("userID", userId);
			// 用户邮寄地址ID
			params.put("userpostID", orderInfo.getUserPostId());
			// 当前时间
			params.put("ptime", ctime);
			params.put("pkey", pKey);
		}
		return RequestBuilder.appendParams(shopApiBase + deleteUserAddressUrl,
				params);
	}

	/**
	 * 获得邮寄地址
	 */
	public static String buildRequestAddressUrl() {
		String ctime = DateUtils.formatTime(new Date());
		// The user id comes from AccountStore and is read twice, once for the signature and once
		// for userID, so both reads must return the same value.
		String pKey = EncryptUtils.encrypt(AccountStore.getUserId() + ctime + personalKey);
		Map<String, String> params = new HashMap<String, String>();
		{
			params.put("pkey", pKey);
			params.put("ptime", ctime);
			params.put("userID", AccountStore.getUserId());
			// The random value is not part of pkey. It only makes successive URLs almost always
			// differ.
			params.put("random", String.valueOf(new Random().nextLong()));
		}
		return RequestBuilder.appendParams(shopApiBase + getRequestAddressUrl, params);
	}
	
 



	/**
	 * 检查是否支付成功地址
	 */
	public static String buildPayOrderStateUrl(String userId, String orderNum) {
		String ctime = DateUtils.formatTime(new Date());
		// Signed over userId, order number, time and key. OrderStatusRequest sends this URL and
		// reads productOrderNum, payMoney and payType from the reply.
		String pKey = EncryptUtils.encrypt(userId + orderNum
				+ ctime + personalKey);
		Map<String, String> params = new HashMap<String, String>();
		{
			params.put("userID", userId);
			params.put("productOrderNum", orderNum);
			params.put("ptime", ctime);
			params.put("pkey", pKey);
		}
		return RequestBuilder.appendParams(shopApiBase
				+ payOrderStateUrl, params);
	}
	 
}
