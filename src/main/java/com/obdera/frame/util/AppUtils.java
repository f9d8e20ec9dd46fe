/*
 * Reads facts about the app and the device: manifest meta-data values, the package version and
 * signature, the Android id and the screen size. It also launches and exits the app. Lookups that
 * fail give "" or an empty package record instead of throwing.
 */
package com.obdera.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;

/**
 * Facts about the app and the device: keys from the manifest's meta-data, version, device id.
 */
public class AppUtils {

	/** 提示开关 */
	private static boolean toastEnabled = true;

	public static boolean isToastEnabled() {
		return toastEnabled;
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// A key missing from the meta-data gives String.valueOf(null), which is the text
			// "null", not "". Only a missing meta-data bundle or an error gives "".
			return data == null ? "" : String.valueOf(data.get(name));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, "APPKEY");
	}

	public static String getSecret(Context context) {
		return getMetaData(context, "APPSECRET");
	}

	public static String getLevel(Context context) {
		return getMetaData(context, "LEVEL");
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The secure ANDROID_ID, or "" when the system returns none.
		return id == null ? "" : id;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			// Gives an empty record when the lookup fails, so versionName is then null and
			// versionCode is 0.
			return new PackageInfo();
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/** Opens the app at its start screen, as a new task. */
	public static void launch(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Closes every screen of the app. */
	public static void exitApp(Context context) {
		// The application's exit runs first, and then the given activity is finished as well.
		BaseApplication.getInstance().exit();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** The digest of the app's signing certificate. */
	public static String getSign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is used, as the lower-case MD5 hex of its character form.
			// No signatures, or any failure, gives "".
			return EncryptUtils.encrypt(info.signatures[0].toCharsString());
		} catch (Exception e) {
			return "";
		}
	}

	/** The channel the app was published through (manifest meta-data CHANNEL), "" when none. */
	public static String getChannel(Context context) {
		String channel = getMetaData(context, "CHANNEL");
		// Turns the "null" that getMetaData returns for a missing CHANNEL key into "".
		return "null".equals(channel) ? "" : channel;
	}

	/** A tablet: a large or extra-large screen. */
	public static boolean isPad(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and extra-large screen layouts count as a tablet; small and normal ones do not.
		return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
