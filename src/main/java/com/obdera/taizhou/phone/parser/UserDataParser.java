/*
 * Parses UserData replies into UserInfo. On code "1" it caches the raw reply under the user id
 * plus "user_data" and parses it; on "101" it requests a new token. When nothing was parsed, it
 * asks ParserFactory for the ApiName.Query_UserData parser and returns its cached result.
 * parseUserData reads each field from the "userdata" object, strips HTML from it, maps the sex
 * code to a label, masks the mobile number and reads the completeness percentage.
 */
package com.obdera.taizhou.phone.parser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.personal.bean.UserInfo;
import com.obdera.taizhou.phone.api.ApiName;
import com.obdera.taizhou.phone.api.RequestType;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.request.TokenManager;
import com.obdera.taizhou.phone.util.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息的解析
 *
 */
public class UserDataParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String data) {
		return fetchUserData(context, params, data);
	}

	@Override
	public String getDataType() {
		return RequestType.UserData.name();
	}

	public UserInfo fetchUserData(Context context, RequestParams params, String data) {
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				String code = obj.optString("code");
				if ("1".equals(code)) {
					// 存储userid
					String userid = obj.optString("uid");
					// Falls back to the stored user id when the reply has no uid.
					if (TextUtils.isEmpty(userid)) {
						userid = AccountStore.getUserId();
					}
					if (!TextUtils.isEmpty(userid)) {
						// userid存在的时候缓存数据（有可能后台没有返回用户ID）
						CacheUtil.save(userid + "user_data", data);
					}
					// 解析用户信息
					userInfo = parseUserData(data);
				} else if ("101".equalsIgnoreCase(code)) {
					// token 获取
					TokenManager.getInstance().requestToken();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Resets to null so that a failure partway through still falls through to the
				// cache.
				userInfo = null;
			}
		}
		// This fallback has its own try, so a failure here returns null instead of throwing.
		try {
			if (userInfo == null) {// 加载缓存数据
				DataParser parser = ParserFactory.getInstance().getParser(
						ApiName.Query_UserData.name());
				userInfo = (UserInfo) parser.parse(context, params, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Html.fromHtml turns markup and entities into plain text, which is then trimmed; for example
	 * "<b> Tom </b>" gives "Tom". If conversion throws, the input is returned as it was.
	 */
	public static String stripHtml(String str) {
		try {
			str = Html.fromHtml(str).toString();
			str = str.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static UserInfo parseUserData(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);
		JSONObject userData = obj.optJSONObject("userdata");
		UserInfo userInfo = new UserInfo();
		// 头像url
		String iconUrl = stripHtml(userData.optString("iconUrl"));
		userInfo.setIconUrl(iconUrl);
		// 昵称
		String nickName = stripHtml(userData.optString("nickName"));
		userInfo.setNickName(nickName);
		// 性别
		String sex = stripHtml(userData.optString("sex"));
		String man = "男";
		String woman = "女";
		// "1" maps to the male label and any other value, including empty, maps to the female
		// label.
		if (sex.equalsIgnoreCase("1")) {
			sex = man;
		} else {
			sex = woman;
		}
		userInfo.setSex(sex);
		// 地址
		String address = stripHtml(userData.optString("address"));
		userInfo.setAddress(address);
		// 生日
		String birthday = stripHtml(userData.optString("birthday"));
		userInfo.setBirthday(birthday);
		// 姓名
		String fullName = stripHtml(userData.optString("fullName"));
		userInfo.setFullName(fullName);
		// 手机号码
		String mobilePhone = stripHtml(userData.optString("mobilePhone"));
		// Every "|" is removed before the mobile check.
		if (mobilePhone.contains("|")) {
			mobilePhone = mobilePhone.replace("|", "");
		}
		// Masks middle digits of an 11-digit mobile number: characters 0 to 2 and 7 to 10 are
		// kept, so "13800001234" becomes "138****1234".
		if (StringUtils.isMobile(mobilePhone) && mobilePhone.length() == 11) {
			String startHead = mobilePhone.substring(0, 3);
			String endNum = mobilePhone
					.substring(7, mobilePhone.length());
			mobilePhone = startHead + "****" + endNum;
		}
		userInfo.setMobilePhone(mobilePhone);
		// 邮箱
		String email = stripHtml(userData.optString("email"));
		userInfo.setEmail(email);
		// 所在省
		String province = stripHtml(userData.optString("province"));
		userInfo.setProvince(province);
		// 所在地
		String city = stripHtml(userData.optString("city"));
		userInfo.setCity(city);
		// 个性签名
		String sign = stripHtml(userData.optString("sign"));
		userInfo.setSign(sign);
		// 资料完整度
		int fullC = 0;
		try {
			String fullCString = userData.optString("fullC");
			fullCString = fullCString.trim();
			if (!TextUtils.isEmpty(fullCString)) {
				// Keeps only the text before "%", so "85%" becomes "85".
				if (fullCString.contains("%")) {
					String[] f = fullCString.split("%");
					fullCString = f[0];
				}
				// A value that does not parse, such as "abc", throws and is caught, giving 0.
				fullC = Integer.parseInt(fullCString);
			} else {
				fullC = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			fullC = 0;
		}
		userInfo.setCompleteness(fullC);
		return userInfo;
	}

}
