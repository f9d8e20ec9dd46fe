/*
 * Handles the REQUEST_KEY reply by caching the raw text under a fixed key and file name, then
 * parsing it into ContentValues. The result holds code, plus token, longtime and timeout only when
 * code is "1".
 */
package com.obdera.taizhou.phone.parser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.taizhou.phone.api.RequestType;
import com.obdera.taizhou.phone.util.CacheUtil;

import org.json.JSONObject;

/**
 * 秘钥数据的解析
 *
 */
public class PrivateKeyParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String data) {
		return fetchPrivateKey(context, params, data);
	}

	@Override
	public String getDataType() {
		return RequestType.REQUEST_KEY.name();
	}

	public static String privateKeyCacheKey = "private_key"
			+ CacheUtil.cacheSuffix;
	public static String privateKeyFileName = "private_key";

	/**
	 * 秘钥奥数据缓存
	 */
	public ContentValues fetchPrivateKey(Context context, RequestParams params,
			String data) {
		ContentValues cv = null;
		// Empty data returns null and nothing is cached; any other reply, including one with a
		// code other than "1", replaces the cached copy.
		if (!TextUtils.isEmpty(data)) {
			// 把信息保存在缓存中
			String filePath = CacheUtil.getCacheDir()
					+ CacheUtil.getCacheFileName(privateKeyFileName);
			CacheUtil.save(privateKeyCacheKey, filePath, data);
			cv = parsePrivateKey(data);
		}
		return cv;
	}

	public static ContentValues parsePrivateKey(String data) {
		ContentValues pv = new ContentValues();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				if ("1".equals(obj.optString("code"))) {
					pv.put("code", obj.optString("code"));
					pv.put("token", obj.optString("token"));
					pv.put("longtime", obj.optString("longtime"));
					pv.put("timeout", obj.optString("timeout"));
				}
				// Puts code whatever its value, so a failed reply still reports it; a parse
				// failure leaves the ContentValues empty.
				pv.put("code", obj.optString("code"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pv;
	}

}
