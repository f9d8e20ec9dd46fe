/*
 * Tracks when each API was last refreshed by saving a formatted timestamp per API in a private
 * SharedPreferences file, so callers can decide whether to request again. init must run first;
 * until then every read and write is skipped. updateCacheTime stamps an API after a request, and
 * isCacheExpired later compares the minutes since that stamp with the caller's limit.
 */
package com.obdera.frame.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.log.Logger;

import java.util.Date;

/**
 * 记录接口缓存时间的缓存，主要用于接口返回结果是否处于缓存中。
 * 
 */
public class ApiCache {
	protected static SharedPreferences sharedPreferences;

	/**
	 * 初始化 SP 对象
	 */
	public static void init(Context context) {
		sharedPreferences = context.getSharedPreferences("ApiCache",
				Context.MODE_PRIVATE);
	}

	public static void clear() {
		if (sharedPreferences != null) {
			sharedPreferences.edit().clear().commit();
		}
	}

	/**
	 * 记录接口缓存时间为当前时间
	 */
	public static void updateCacheTime(String api) {
		if (sharedPreferences != null && StringUtils.isNotEmpty(api)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String time = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
			// The API string is hashed into the key, so the same API always maps to the same
			// stored entry whatever its length or characters.
			String key = cacheKey(api);
			editor.putString(key, time);
			editor.commit();
			Logger.log("ApiCache", "更新接口缓存至当前时间,api=%s", api);
		}
	}

	private static String cacheKey(String api) {

		return new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(api);
	}

	/**
	 * 判断接口缓存时间是否已达到有效期，为true时需要重新请求
	 * 
	 * @param duration
	 *            有效期 分钟，为0时直接返回true
	 */
	public static boolean isCacheExpired(int duration, String api) {
		boolean expired = true;
		if (duration != 0) {
			if (sharedPreferences != null && StringUtils.isNotEmpty(api)) {
				String time = sharedPreferences.getString(cacheKey(api), "");
				// m is read as minutes since the stored stamp: with duration 30, m of 45 reports
				// expired and m of 10 does not.
				int m = DateUtils.parseMinutes(time);
				if (m == -1)
					return true;
				if (m == 0)
					return false;
				if (m >= duration) {
					return true;
				}
			}
			expired = false;
		}
		return expired;
	}
}
