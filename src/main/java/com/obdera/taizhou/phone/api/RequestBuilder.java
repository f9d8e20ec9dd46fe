/*
 * Builds request URLs and query parameters for the app's RequestType calls, and hands any other
 * ApiType to the parent builder. buildUrl gets a base address from getBaseUrl, which joins the
 * courseapi or examapi property with an endpoint property. It then appends query parameters: a
 * random value, one formatted timestamp, and a pkey made by EncryptUtils.encrypt over a fixed
 * concatenation of ids, version, time and key material from properties and AppPreferences.
 * Per-call input comes from the constant's shared dataSource field, which Modify_UserData and
 * PaperSubmitCnt need set before the call. Modify_UserData takes its fields from getParams rather
 * than from the URL.
 */
package com.obdera.taizhou.phone.api;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.api.ApiType;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.net.RequestParams;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.taizhou.personal.bean.UserInfo;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestBuilder extends com.obdera.frame.app.RequestBuilder {

	public RequestBuilder(Context context) {
		super(context);
	}

	@Override
	public String buildUrl(ApiType apiType) {
		// Stays empty for a RequestType constant the switch does not handle, and that empty value
		// is still logged and returned.
		String url = "";
		if (apiType instanceof RequestType) {
			RequestType requestType = (RequestType) apiType;
			Map<String, String> params = new HashMap<String, String>();
			// One timestamp feeds both the pkey digest and the time parameter, so the signed time
			// and the sent time always match.
			String time = DateUtils.formatDate(new Date());
			// 防缓存
			params.put("random", String.valueOf(new Random().nextLong()));
			params.put("platformSource", "1");
			RequestParams source = requestType.dataSource;
			// uid and version are read once up front; each signed case concatenates its parts in a
			// fixed order, and a different order gives a different pkey.
			String uid = AccountStore.getUserId();
			String version = AppUtils.getVersionName(context);
			switch (requestType) {
			case REQUEST_KEY:
				// Signs "1", version, time and the SSO_PRIVATE_KEY property; unlike the other
				// signed cases it uses neither the user id nor the stored private key.
				params.put("pkey", EncryptUtils.encrypt("1"
						+ version + time
						+ properties.getProperty("SSO_PRIVATE_KEY")));
				params.put("time", time);
				params.put("platformSource", "1");
				params.put("version", version);
				url = getBaseUrl(apiType);
				url = appendParams(url, params);
				break;
			case UserData:
				params.put("pkey", EncryptUtils.encrypt(uid + "1"
						+ version + time
						+ properties.getProperty("PERSONAL_KEY3")
						+ AppPreferences.getInstance().getPrivateKey()));
				params.put("time", time);
				params.put("userID", uid);
				params.put("version", version);
				// ltime comes from AppPreferences and is sent beside the digest without being part
				// of it.
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				url = getBaseUrl(apiType);
				url = appendParams(url, params);
				break;
			case Pluger:
				// 课件接口
				params.put("time", time);
				params.put("eduSubjectID", AccountStore.getEduSubjectId());
				params.put("sid", AccountStore.getSid());
				// Pluger signs sid, subject id, time and the stored private key, with no version,
				// user id or leading "1".
				params.put("pkey", EncryptUtils.encrypt(AccountStore.getSid()
						+ AccountStore.getEduSubjectId() + time
						+ AppPreferences.getInstance().getPrivateKey()));
				url = getBaseUrl(apiType);
				url = appendParams(url, params);
				break;
			case Get_AreaInfo:
				params.put("pkey", EncryptUtils.encrypt("1"
						+ version + time
						+ properties.getProperty("PERSONAL_KEY3")
						+ AppPreferences.getInstance().getPrivateKey()));
				params.put("time", time);
				params.put("version", version);
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				url = getBaseUrl(apiType);
				url = appendParams(url, params);
				break;
			case Modify_UserData:
				// No query parameters are added for this case. The passwords choose the endpoint:
				// when both are empty the MODIFY_USER_DATA base is used, otherwise
				// MODIFY_USER_PASSWORD. For example, old "" and new "abc" selects the password
				// endpoint, whose address is joined here and not trimmed as getBaseUrl does.
				UserInfo info = (UserInfo) source.getObject();
				String oldpassword = info.getOldPassword();
				String newpassword = info.getNewPassword();
				if (TextUtils.isEmpty(oldpassword)
						&& TextUtils.isEmpty(newpassword)) {
					url = getBaseUrl(apiType);
				} else {
					url = properties.getProperty("courseapi")
							+ properties.getProperty("MODIFY_USER_PASSWORD");
				}
				break;
			case User_Load:
				// 上传图片
				String path = "";
				// With no dataSource the path stays empty, so an empty imgurl is both signed and
				// sent.
				if (null != source) {
					path = source.getText();
				}
				params.put(
						"pkey",
						EncryptUtils
								.encrypt(uid
										+ path
										+ time
										+ properties
												.getProperty("PERSONAL_KEY3")
										+ AppPreferences.getInstance()
												.getPrivateKey()));
				params.put("time", time);
				// This case names the user parameter uid, where the other cases use userID.
				params.put("uid", uid);
				params.put("imgurl", path);
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				url = getBaseUrl(apiType);
				url = this.appendParams(url, params);
				break;
			case SCORE_MANGER:
				// Reads properties through AppConfig instead of the inherited field, and signs
				// only the user id, time and PERSONAL_KEY3, with no version or stored private key.
				params.put("pkey", EncryptUtils.encrypt(AccountStore.getUserId()
						+ time
						+ AppConfig.getInstance().getProperties()
								.getProperty("PERSONAL_KEY3")));
				params.put("time", time);
				params.put("userID", AccountStore.getUserId());
				url = getBaseUrl(apiType);
				url = appendParams(url, params);
				break;
			case PaperSubmitCnt:
				// 获取用户是做提交的次数
				String userPaper = source.getText();
				params.put("pkey", EncryptUtils.encrypt(uid + userPaper
						+ "1" + version + time
						+ AppConfig.getInstance().getProperties()
								.getProperty("PERSONAL_KEY3")
						+ AppPreferences.getInstance().getPrivateKey()));
				params.put("time", time);
				params.put("userID", uid);
				params.put("version", version);
				params.put("paperViewID", userPaper);
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				url = getBaseUrl(apiType);
				url = appendParams(url, params);
				break;
			default:
				break;
			}
			// Gated by the static logEnabled flag, so changing it affects every builder instance.
			if (RequestBuilder.logEnabled) {
				Logger.debug("RequestApi", requestType.label + " url=" + url);
			}
		} else {
			// Any ApiType that is not a RequestType uses the parent's URL logic unchanged.
			url = super.buildUrl(apiType);
		}
		return url;
	}

	/**
	 * Only Modify_UserData adds fields here. Other RequestType constants get just random and
	 * platformSource, and any other ApiType gets an empty map.
	 */
	public Map<String, String> getParams(ApiType apiType) {
		Map<String, String> params = new HashMap<String, String>();
		if (apiType instanceof RequestType) {
			RequestType requestType = (RequestType) apiType;
			String time = DateUtils.formatDate(new Date());
			// 防缓存
			params.put("random", String.valueOf(new Random().nextLong()));
			params.put("platformSource", "1");
			RequestParams dataSource = requestType.dataSource;
			String uid = AccountStore.getUserId();
			String version = AppUtils.getVersionName(context);
			switch (requestType) {
			case Modify_UserData:
				UserInfo info = (UserInfo) dataSource.getObject();
				String oldpassword = info.getOldPassword();
				String newpassword = info.getNewPassword();
				// Same emptiness test as buildUrl, so profile parameters go with MODIFY_USER_DATA
				// and password parameters go with MODIFY_USER_PASSWORD for the same UserInfo.
				if (TextUtils.isEmpty(oldpassword)
						&& TextUtils.isEmpty(newpassword)) {
					// Profile updates sign exactly as UserData does: uid, "1", version, time,
					// PERSONAL_KEY3 and the stored private key.
					params.put("pkey", EncryptUtils.encrypt(uid + "1"
							+ version + time
							+ properties.getProperty("PERSONAL_KEY3")
							+ AppPreferences.getInstance().getPrivateKey()));
					params.put("userID", uid);
					params.put("version", version);
					params.put("time", time);
					params.put("ltime", AppPreferences.getInstance()
							.getLongTime());
					// 修改头像
					String logo = info.getIconUrl();
					if (!TextUtils.isEmpty(logo)) {
						params.put("iconUrl", logo);
					}
					// 用户昵称
					String nickName = info.getNickName();
					if (!TextUtils.isEmpty(nickName)) {
						params.put("nickName", nickName);
					}
					// 性别
					String sex = info.getSex();
					// str ends as "1" when sex equals the male label ignoring case and "0" for
					// anything else, so sex is always sent. This is the reverse of the mapping in
					// UserDataParser.parseUserData.
					String str = "";
					String man = "男";
					if (sex.equalsIgnoreCase(man)) {
						// sex为男
						str = "1";
					} else {
						// sex为女
						str = "0";
					}
					if (!TextUtils.isEmpty(str)) {
						params.put("sex", str);
					}
					// 所在省
					String province = info.getProvince();
					if (!TextUtils.isEmpty(province)) {
						params.put("province", province);
					}
					// 所在市
					String city = info.getCity();
					if (!TextUtils.isEmpty(city)) {
						params.put("city", city);
					}
					// 生日
					String birthdayString = info.getBirthday();
					if (!TextUtils.isEmpty(birthdayString)) {
						params.put("birthday", birthdayString);
					}
					// 姓名
					String fullName = info.getFullName();
					if (!TextUtils.isEmpty(fullName)) {
						params.put("fullName", fullName);
					}
					// 手机
					String mobile = info.getMobilePhone();
					if (!TextUtils.isEmpty(mobile)) {
						params.put("mobilePhone", mobile);
					}
					// 邮箱
					String email = info.getEmail();
					if (!TextUtils.isEmpty(email)) {
						params.put("email", email);
					}
					// 个性签名
					String sign = info.getSign();
					if (!TextUtils.isEmpty(sign)) {
						params.put("sign", sign);
					}
				} else {
					String password = info.getNewPassword();
					String oldPassword = info.getOldPassword();
					// The password change signs the account token as username, then the new
					// password, "1", version, time, PERSONAL_KEY3 and the stored private key.
					String username = AccountStore.getToken();
					String pkey = EncryptUtils.encrypt(username + password
							+ "1" + version + time
							+ properties.getProperty("PERSONAL_KEY3")
							+ AppPreferences.getInstance().getPrivateKey());
					// HashMap keys are case-sensitive, so the camel-case key is removed first;
					// otherwise both platformSource and platformsource would be in the map.
					params.remove("platformSource");
					params.put("platformsource", "1");
					params.put("pkey", pkey);
					params.put("time", time);
					params.put("uid", uid);
					params.put("username", username);
					params.put("newpassword", password);
					params.put("oldpassword", oldPassword);
					params.put("version", version);
					params.put("ltime", AppPreferences.getInstance()
							.getLongTime());
				}
				break;
			default:
				break;
			}
		}
		return params;
	}

	@Override
	public String getBaseUrl(ApiType apiType) {
		String url = "";
		if (apiType instanceof RequestType) {
			RequestType requestType = (RequestType) apiType;
			// Each base is the courseapi property plus an endpoint property; only PaperSubmitCnt
			// uses examapi.
			switch (requestType) {
			case REQUEST_KEY:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("SPLASH_PRIVATE_KEY");
				break;
			case Pluger:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("COURSE_CWARE_INTERFACE");
				break;
			case UserData:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("USER_DATA");
				break;
			case Modify_UserData:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("MODIFY_USER_DATA");
				break;
			case Get_AreaInfo:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("GET_AREAINFO");
				break;
			case SCORE_MANGER:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("SCORE_MANGER_INTERFACE");
				break;
			case User_Load:
				url = properties.getProperty("courseapi")
						+ properties.getProperty("USER_UPLOAD_INFO");
				break;
			case PaperSubmitCnt:
				url = properties.getProperty("examapi")
						+ properties.getProperty("USER_PAPER_SUBMITCNT");
				break;
			default:
				break;
			}
			// Trims whitespace around the joined property values; a constant without a case leaves
			// url as "".
			url = url.trim();
		} else {
			url = super.getBaseUrl(apiType);
		}
		return url;
	}

	/**
	 * Static, so one flag covers every RequestBuilder.
	 */
	public static boolean logEnabled = true;// 日志开关

}
