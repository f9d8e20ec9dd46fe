/*
 * Turns a RequestType, whose per-call input sits in its data field, into a request URL or a
 * parameter map. buildUrl fills a map with a random value, the fields for that type and a pkey
 * digest, takes the endpoint from getBaseUrl and appends the map as a query string through
 * appendParams. buildParams supplies the fields for the two types whose URL buildUrl returns bare.
 * Because data lives on an enum constant, every caller of that type shares it, so it must be set
 * just before building.
 */
package com.obdera.frame.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.obdera.frame.model.FeedbackData;
import com.obdera.frame.model.LoginData;
import com.obdera.frame.model.RegisterData;
import com.obdera.frame.api.ApiType;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.crypto.EncryptUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class RequestBuilder {
	protected Context context;
	protected Properties properties;

	public RequestBuilder(Context context) {
		this.context = context;
		// Properties come from the AppConfig singleton at construction; login and register read
		// domain from them, and getBaseUrl reads the member API entries.
		this.properties = AppConfig.getInstance().getProperties();
	}

	public String buildUrl(ApiType request) {
		if (request instanceof RequestType) {
			RequestType requestType = (RequestType) request;
			Map<String, String> params = new HashMap<String, String>();
			// A fresh random long makes otherwise identical URLs differ; it is dropped for the two
			// types that are returned without appendParams.
			params.put("random", String.valueOf(new Random().nextLong()));
			String url = "";
			String contentId = "";
			Date now = new Date();
			String timeStr = DateUtils.formatTime(now);
			Object data = null;
			// data is read here once for the object-based cases; the text-based cases below call
			// requestType.data.getText() directly, so for them data must not be null.
			if (requestType.data != null) {
				data = requestType.data.getObject();
			}
			switch (requestType) {
			case REQUEST_MEMBERLEVEL:
				// Requires data: its text is sent as memberLevel and feeds pkey in the order app
				// key, level, device id, time, salt.
				contentId = requestType.data.getText();
				params.put("time", timeStr);
				String deviceId = AppUtils.getDeviceId(context);
				String appKey = AppUtils.getAppKey(context);
				params.put("appkey", appKey);
				params.put("deviceid", deviceId);
				params.put("memberLevel", contentId);
				params.put(
						"pkey",
						EncryptUtils.encrypt(appKey + contentId + deviceId
								+ timeStr + "YOUR_PKEY_SALT"));
				url = getBaseUrl(requestType);
				url = appendParams(url, params);

				return url;
			case REQUEST_FEEDBACK:
				String content = "";
				String email = "";
				// Without FeedbackData in data, content and email are sent as empty strings.
				if (data != null && data instanceof FeedbackData) {
					FeedbackData feedbackData = (FeedbackData) data;
					content = feedbackData.content;
					email = feedbackData.email;
				}
				params.put("time", timeStr);
				// Here pkey covers only the time and the salt, unlike the member-level case.
				params.put("pkey", EncryptUtils.encrypt(timeStr + "YOUR_PKEY_SALT"));
				params.put("deviceid", AppUtils.getDeviceId(context));
				params.put("appkey", AppUtils.getAppKey(context));
				params.put("version", AppUtils.getVersionName(context));
				params.put("content", content);
				params.put("email", email);
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;
			case REQUEST_LOGIN:
				String username = "";
				String password = "";
				if (data != null && data instanceof LoginData) {
					LoginData loginData = (LoginData) data;
					username = loginData.username;
					password = loginData.password;
				}

				// Username, domain, password and a fixed suffix form the pkey; the literal
				// "android" is also sent as memberlevel.
				String domain = properties.getProperty("domain");

				String loginpkey = EncryptUtils.encrypt(username + domain
						+ password + "androidYOUR_PKEY_SALT");
				params.put("mid", AppUtils.getDeviceId(context));
				params.put("username", username);
				params.put("passwd", password);
				params.put("pkey", loginpkey);
				params.put("domain", domain);
				params.put("memberlevel", "android");
				params.put("memberkey", "YOUR_MEMBER_KEY");
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;
			case REQUEST_RESGITER:
				String regUsername = "";
				String regPassword = "";
				String realName = "";
				String mobile = "";
				if (data != null && data instanceof RegisterData) {
					RegisterData registerData = (RegisterData) data;
					regUsername = registerData.username;
					regPassword = registerData.password;
					realName = registerData.realName;
					mobile = registerData.mobile;
				}
				domain = properties.getProperty("domain");
				// The username is trimmed both for pkey and for the sent field, so the two agree,
				// while the password is used untrimmed in both.
				loginpkey = EncryptUtils.encrypt(regUsername.trim() + domain
						+ regPassword + "androidYOUR_PKEY_SALT");
				params.put("mid", AppUtils.getDeviceId(context));
				params.put("username", regUsername.trim());
				params.put("passwd", regPassword);
				params.put("realname", realName.trim());
				params.put("mobile", mobile);
				params.put("pkey", loginpkey);
				params.put("domain", domain);
				params.put("memberlevel", "android");
				params.put("memberkey", "YOUR_MEMBER_KEY");
				params.put("appKey", AppUtils.getAppKey(context));
				params.put("level", AppUtils.getLevel(context));
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;
			case REQUEST_CHECKSIGN:
				// CHECKSIGN and PHONE return the bare endpoint; their fields come from
				// buildParams.
				url = getBaseUrl(requestType);
				return url;
			case REQUEST_PHONE:
				url = getBaseUrl(requestType);
				return url;
			case REQUEST_TOKEN:
				// Requires data, whose text is the user id; token joins the app key and the secret
				// with an underscore.
				String userid = requestType.data.getText();
				String appkey = AppUtils.getAppKey(context);
				String secret = AppUtils.getSecret(context);
				params.put("time", timeStr);
				params.put("pkey", EncryptUtils.encrypt(timeStr + "YOUR_PKEY_SALT"));
				params.put("platform", "1");
				params.put("appkey", appkey);
				params.put("userid", userid);
				params.put("token", appkey + "_" + secret);
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;
			case REQUEST_USEITME:
				params.put("time", timeStr);
				params.put("pkey", EncryptUtils.encrypt(timeStr + "YOUR_PKEY_SALT"));
				params.put("deviceid", AppUtils.getDeviceId(context));
				params.put("appkey", AppUtils.getAppKey(context));
				// Requires data, whose text is sent as totaltime.
				params.put("totaltime", requestType.data.getText());
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;
			case REQUEST_CHECKNAME:
				String userName = requestType.data.getText();
				// pkey joins a portal key, the time, the command name and the username in that
				// order; the command is also sent as cmd.
				String checkUserPkey = EncryptUtils
						.encrypt("YOUR_PORTAL_KEY" + timeStr + "ucChkExist"
								+ userName);
				params.put("cmd", "ucChkExist");
				params.put("username", userName);
				params.put("pkey", checkUserPkey);
				params.put("time", timeStr);
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;

			case REQUEST_RECOMMEND:
				String recommendAppKey = "YOUR_APP_KEY";
				// If the package lookup throws NameNotFoundException, the default key is kept.
				try {
					PackageManager packageManager = context.getPackageManager();
					ApplicationInfo applicationInfo;
					applicationInfo = packageManager.getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
					recommendAppKey = applicationInfo.metaData
							.getString("APPKEY");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				// This case uses formatDate rather than formatTime, so time and pkey carry the
				// date form.
				String dateString = DateUtils.formatDate(new Date());
				String pkey = EncryptUtils
						.encrypt(dateString + recommendAppKey + "YOUR_PKEY_SALT");
				params.put("pkey", pkey);
				params.put("time", dateString);
				params.put("appKey", recommendAppKey);
				params.put("preTime", "");
				url = getBaseUrl(requestType);
				url = appendParams(url, params);
				return url;
			default:
				break;
			}
		}
		// Types that are not RequestType, and constants without a case, get an empty string.
		return "";
	}

	/**
	 * Only REQUEST_PHONE and REQUEST_CHECKSIGN add entries; any other type gets an empty map.
	 * REQUEST_PHONE requires data, whose text is sent as content.
	 */
	public Map<String, String> buildParams(RequestType request) {
		Map<String, String> params = new HashMap<String, String>();
		String appKey = AppUtils.getAppKey(context);
		String dateString = DateUtils.formatTime(new Date());
		String contentId;
		String pkey;
		switch (request) {
		case REQUEST_PHONE:
			contentId = request.data.getText();
			params.put("time", dateString);
			params.put("pkey", EncryptUtils.encrypt(dateString + "YOUR_PKEY_SALT"));
			params.put("appkey", appKey);
			params.put("content", contentId);
			break;
		case REQUEST_CHECKSIGN:
			// pkey joins app key, sign, time and salt in that order, and sign is also sent in
			// plain.
			String sign = AppUtils.getSign(context);
			pkey = EncryptUtils.encrypt(appKey + sign + dateString
					+ "YOUR_PKEY_SALT");
			params.put("time", dateString);
			params.put("pkey", pkey);
			params.put("sign", sign);
			params.put("appkey", appKey);
			break;
		}
		return params;
	}

	public String getBaseUrl(ApiType request) {
		String url = "";
		if (request instanceof RequestType) {
			RequestType requestType = (RequestType) request;
			switch (requestType) {
			case REQUEST_FEEDBACK:
				url = "http://manage.mobile.school.example/analysisApi/uploadFeedback.shtm";
				break;
			case REQUEST_LOGIN:
				// Login and register URLs join the MEMBER_API property with USER_LOGIN or
				// USER_REGISTER; the other types use fixed literals.
				url = properties.getProperty("MEMBER_API")
						+ properties.getProperty("USER_LOGIN");
				break;
			case REQUEST_RESGITER:
				url = properties.getProperty("MEMBER_API")
						+ properties.getProperty("USER_REGISTER");
				break;
			case REQUEST_CHECKSIGN:
				url = "http://manage.mobile.school.example/analysisApi/checkSign.shtm";
				break;
			case REQUEST_PHONE:
				url = "http://manage.mobile.school.example/analysisApi/batchUploadBaseInfo.shtm";
				break;
			case REQUEST_TOKEN:
				url = "http://manage.mobile.school.example/analysisApi/uploadToken.shtm";
				break;
			case REQUEST_MEMBERLEVEL:
				url = "http://manage.mobile.school.example/analysisApi/updateAppMemberLevel.shtm";
				break;
			case REQUEST_USEITME:
				url = "http://manage.mobile.school.example/analysisApi/uploadUseTime.shtm";
				break;
			case REQUEST_CHECKNAME:
				url = "http://portal.school.example/api/index.php";
				break;
			case REQUEST_RECOMMEND:
				url = "http://manage.mobile.school.example/analysisApi/getReccommendList.shtm";
			default:
				break;
			}
		}
		return url;
	}

	/**
	 * A null url or null params returns url unchanged. Uri.Builder percent-encodes each key and
	 * value, and entries follow HashMap iteration order, so {a=1, b=x y} on a base /p may give
	 * /p?a=1&b=x%20y or /p?b=x%20y&a=1.
	 */
	public static String appendParams(String url, Map<String, String> params) {
		if (url != null && params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builder.toString();
		}
		return url;
	}

}
