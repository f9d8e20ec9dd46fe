/*
 * Builds signed GET URLs for fetching the user profile, changing the password and updating one
 * profile field, and sends the fetch and update requests through the application's Volley request
 * queue. Each URL carries userID, ptime and pkey, where pkey is EncryptUtils.encrypt over uid, an
 * optional payload, the formatted current time and the PERSONAL_KEY property, concatenated in that
 * order. requestUserInfo reports to the listener given by setListener, so that must be called
 * first. updateUserInfoField reports through toasts instead.
 */
package com.obdera.taizhou.personal.data;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.personal.PersonalInfoActivity;
import com.obdera.taizhou.phone.model.AccountStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户数据、提交各种修改的请求，请求带签名
 */
public class PasswordEncryptor {
	/**
	 * Loaded once when the class initialises and shared by every static URL builder; it supplies
	 * the signing secret appended last.
	 */
	static Properties properties = AppConfig.getInstance().getProperties();
	private UserInfoLoader<UserInfo> listener;
	private static String buildUserInfoUrl() {
		String date = DateUtils.formatTime(new Date());
		String uid = AccountStore.getUid();
		// No payload is signed here; the same date string goes into both pkey and ptime, so the
		// pair stays consistent.
		String pkey = EncryptUtils.encrypt(uid + date+ properties.getProperty("PERSONAL_KEY"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("userID", uid);
		params.put("ptime", date);
		// Endpoint is the courseapi property with the USER_DATA path appended directly, with no
		// separator added.
		String url = RequestBuilder.appendParams(
				AppConfig.getInstance().getProperties().getProperty("courseapi")
						+ AppConfig.getInstance().getProperties()
								.getProperty("USER_DATA"), params);
		return url;
	}
	public static String buildPasswordUrl(String password) {
		String date = DateUtils.formatTime(new Date());
		String uid = AccountStore.getUid();
		// The password sits between uid and date in the signed string; swapping that order gives a
		// different pkey.
		String pkey = EncryptUtils.encrypt(uid + password + date+ properties.getProperty("PERSONAL_KEY"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", uid);
		params.put("passwd",password);
		params.put("ptime", date);
		params.put("pkey", pkey);
		String url = RequestBuilder.appendParams(
				AppConfig.getInstance().getProperties().getProperty("courseapi")
						+ AppConfig.getInstance().getProperties()
						.getProperty("PSW_BACK"), params);
		return url;
	}
	public static String buildUpdateUrl(String field,String value) {
		String date = DateUtils.formatTime(new Date());
		String uid = AccountStore.getUid();
		// Only the value is signed; the field name is not part of the signed string.
		String pkey = EncryptUtils.encrypt(uid + value + date+ properties.getProperty("PERSONAL_KEY"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", uid);
		// The field name becomes the query key, e.g. field "email" with value "a@b" adds email=a@b
		// next to userID, ptime and pkey.
		params.put(field,value);
		params.put("ptime", date);
		params.put("pkey", pkey);
		String url = RequestBuilder.appendParams(
				AppConfig.getInstance().getProperties().getProperty("courseapi")
						+ AppConfig.getInstance().getProperties()
						.getProperty("UPDATA_USER_INFO"), params);
		return url;
	}
	public void setListener(UserInfoLoader<UserInfo> listener) {
		this.listener = listener;
	}

	/**
	 * The callbacks dereference listener, so a null listener throws when a response or error
	 * arrives.
	 */
	public void requestUserInfo() {
		String url = buildUserInfoUrl();
		Logger.log("request", url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				parseResponse(result);
			}

			public void parseResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					// org.json's getString converts a numeric code 1 to "1", so both JSON forms
					// match.
					if (code.equals("1")) {
						// The cached record is deleted before the other fields are read; if a
						// later getString throws, nothing is saved and the listener gets
						// onFailure.
						UserInfoParser.deleteUserInfo(AccountStore.getUid());
						UserInfo user = new UserInfo();
						// optString yields an empty string when isPassport is absent; every other
						// field is required and a missing one throws JSONException.
						user.setIsPassport(jsonObject.optString("isPassport"));
						user.setAdminName(jsonObject.getString("adminName"));
						user.setUserName(jsonObject.getString("userName"));
						user.setIdCard(jsonObject.getString("idCard"));
						user.setSex(jsonObject.getString("sex"));
						user.setBirthday(jsonObject.getString("birthday"));
						user.setDeptName(jsonObject.getString("deptName"));
						user.setAreaName(jsonObject.getString("areaName"));
						user.setUnitName(jsonObject.getString("unitName"));
						user.setAddress(jsonObject.getString("address"));
						user.setPost(jsonObject.getString("post"));
						user.setPositionId(jsonObject.getString("positionID"));
						user.setLastStudyLevelId(jsonObject.getString("lastStudyLevelID"));
						user.setTelePhone(jsonObject.getString("telePhone"));
						user.setEmail(jsonObject.getString("email"));
						user.setPhotoName(jsonObject.getString("photoName"));
						UserInfoParser.saveUserInfo(user);
						listener.onSuccess(user);
					} else {
						listener.onFailure();
					}

				} catch (JSONException e) {
					System.out.println("Json parse error");
					e.printStackTrace();
					listener.onFailure();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP errors reach the listener as the same onFailure used for a
				// non-"1" code.
				listener.onFailure();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}


	/**
	 * Argument order is value then field, the reverse of buildUpdateUrl.
	 */
	public static void updateUserInfoField(final Context context,  final String value,final String field) {
		String url = buildUpdateUrl(field, value);
		Logger.log("request", url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				parseResponse(result);
			}

			public void parseResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						Toast.makeText(context,"修改成功",Toast.LENGTH_SHORT).show();
						// A successful update of the unit-name column also stores the new value
						// locally as the org id.
						if (PersonalConstants.unitNameColumn.equals(field)) {
							AccountStore.setOrgId(value);
						}
						// Success opens PersonalInfoActivity from the caller's context.
						Intent intent = new Intent(context,
								PersonalInfoActivity.class);
						context.startActivity(intent);
					} else {
						Toast.makeText(context,"修改失败",Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A malformed response only logs; no toast is shown.
					System.out.println("Json parse error");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
