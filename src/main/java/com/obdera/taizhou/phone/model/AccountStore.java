/*
 * Static account and session values persisted through the AppPreferences singleton. Several values
 * go through typed accessors whose names differ from the value: the token uses setAdminName and
 * getAdminName, the domain uses setRealName and getRealName, and the host uses setName and
 * getName. Others use string keys such as "extra-uid" and read back with the matching static field
 * as the fallback. Setters write the preference, and most also update the static field.
 */
package com.obdera.taizhou.phone.model;

import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.shopping.model.CartItem;

import java.util.ArrayList;

/**
 * Static account state mirrored into AppPreferences.getInstance(). Most getters read the stored
 * preference, so values outlive the process and the static fields act only as read defaults.
 */
public class AccountStore {
	private static String uid = "";
	private static String sid = "";
	private static String subjectId = "";
	private static String realName = "";
	private static String mobile = "";
	private static String teacherId = "";
	private static String moduleId = "";
	private static boolean login = false;
	private static String host = "";
	private static String token = "";
	private static String domain = "";
	private static String orgId = "";
	private static String schoolName = "";
	private static String nickName = "";
	private static boolean bought = false;
	private static boolean ready = false;
	private static String schoolId = "";
	private static String deviceId = "";
	private static String classId = "";
	private static String serverHost = "";
	private static String hostname = "";
	private static String appId;
	/**
	 * Held only in memory, not in AppPreferences, and exposed as a public mutable list shared by
	 * all callers.
	 */
	public static ArrayList<CartItem> items = new ArrayList<CartItem>();

	public static void setToken(String token) {
		AccountStore.token = token;
		AppPreferences.getInstance().setAdminName(token);
	}

	public static String getToken() {
		return AppPreferences.getInstance().getAdminName();
	}

	public static void setDomain(String domain) {
		AccountStore.domain = domain;
		AppPreferences.getInstance().setRealName(domain);
	}

	public static String getDomain() {
		return AppPreferences.getInstance().getRealName();
	}

	/**
	 * The school name is stored through setIdNumber, and orgId and appId below likewise through
	 * setWorkData and setSex, so code reading those preferences gets these values.
	 */
	public static void setSchoolName(String schoolName) {
		AccountStore.schoolName = schoolName;
		AppPreferences.getInstance().setIdNumber(schoolName);
	}

	public static void setOrgId(String orgId) {
		AccountStore.orgId = orgId;
		AppPreferences.getInstance().setWorkData(orgId);
	}

	public static void setAppId(String appId) {
		AccountStore.appId = appId;
		AppPreferences.getInstance().setSex(appId);
	}

	public static String getSchoolId() {
		// Falls back to the static field when the "extra-school-id" key has no stored value. The
		// class, uid, sid and subject getters follow the same pattern with their own keys.
		return AppPreferences.getInstance().getString("extra-school-id", schoolId);
	}

	public static String getClassId() {
		return AppPreferences.getInstance().getString("extra-class-id", classId);
	}

	public static String getUserId() {
		// Alias of getUid; both read the "extra-uid" key.
		return getUid();
	}

	public static String getUid() {
		return AppPreferences.getInstance().getString("extra-uid", uid);
	}

	public static void setUid(String uid) {
		AccountStore.uid = uid;
		AppPreferences.getInstance().putString("extra-uid", uid);
	}

	public static String getSid() {
		return AppPreferences.getInstance().getString("extra-sid", sid);
	}

	public static void setSid(String sid) {
		AccountStore.sid = sid;
		AppPreferences.getInstance().putString("extra-sid", sid);
	}

	public static String getEduSubjectId() {
		return getSubjectId();
	}

	/**
	 * This key, "extra-subject_id", uses an underscore unlike the hyphenated keys, so any other
	 * reader must use this exact spelling.
	 */
	public static String getSubjectId() {
		return AppPreferences.getInstance().getString("extra-subject_id",
				subjectId);
	}

	public static void setSubjectId(String subjectId) {
		AccountStore.subjectId = subjectId;
		AppPreferences.getInstance().putString("extra-subject_id", subjectId);
	}

	public static boolean isLogin() {
		return AppPreferences.getInstance().getBoolean("extra-login", login);
	}

	public static void setLogin(boolean login) {
		AccountStore.login = login;
		// Writes the logout flag as the inverse of login, then the login flag, so the two
		// preferences agree; isLogin reads only "extra-login".
		AppPreferences.getInstance().setLogout(!login);
		AppPreferences.getInstance().putBoolean("extra-login", login);
	}

	public static boolean isBought() {
		return AppPreferences.getInstance().getBoolean("extra-buy", bought);
	}

	public static void setBought(boolean bought) {
		AccountStore.bought = bought;
		AppPreferences.getInstance().putBoolean("extra-buy", bought);
	}

	public static void setHost(String host) {
		// Unlike most setters, this updates only the preference and leaves the static host field
		// as it was.
		AppPreferences.getInstance().setName(host);
	}

	public static String getHost() {
		return AppPreferences.getInstance().getName();
	}

	public static void setTeacherId(String teacherId) {
		AccountStore.teacherId = teacherId;
		AppPreferences.getInstance().putString("extra-tid", teacherId);
	}

	public static void setModuleId(String moduleId) {
		AccountStore.moduleId = moduleId;
		AppPreferences.getInstance().putString("extra-mid", moduleId);
	}
	
	/** The push alias of the logged-in user. */
	public static String getAlias() {
		return AppPreferences.getInstance().getString("extra-alias", "");
	}

	public static void setAlias(String alias) {
		AppPreferences.getInstance().putString("extra-alias", alias);
	}

	public static void setPassword(String password) {
		AppPreferences.getInstance().putString("extra-password", password);
	}

	public static String getDeviceId() {
		// The device id comes from getPrivateKey, and the device token below from getLongTime.
		return AppPreferences.getInstance().getPrivateKey();
		
	}
	
	public static String getDeviceToken() {
		return AppPreferences.getInstance().getLongTime();
	}

	/** The platform this app reports as its source: "1", Android. */
	public static String getPlatform() {
		return "1";
	}

	public static void setAutoLogin(boolean autoLogin) {
		AppPreferences.getInstance().putBoolean("extra-auto-login", autoLogin);
	}

	/** Whether the user's profile has every field that the login-info screen asks for. */
	public static void setInfoCompleted(boolean completed) {
		AppPreferences.getInstance().putBoolean("extra-info-completed", completed);
	}
}
