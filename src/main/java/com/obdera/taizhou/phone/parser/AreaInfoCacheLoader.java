/*
 * Serves area data from local storage instead of the network. Registered under
 * ApiName.Query_AreaInfo, it ignores the params and data it is given, reads the text
 * AreaInfoLoader saved under the same key and file name, and parses it with
 * AreaInfoLoader.parseAreaList.
 */
package com.obdera.taizhou.phone.parser;

import android.content.Context;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.taizhou.phone.api.ApiName;
import com.obdera.taizhou.phone.model.ProvinceInfo;
import com.obdera.taizhou.phone.util.CacheUtil;

import java.util.List;

public class AreaInfoCacheLoader implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String data) {
		return fetchCachedAreaInfo(context, params, data);
	}

	@Override
	public String getDataType() {
		return ApiName.Query_AreaInfo.name();
	}

	public List<ProvinceInfo> fetchCachedAreaInfo(Context context, RequestParams params,
			String data) {
		// 读取缓存
		String cacheData = CacheUtil.read(AreaInfoLoader.areaInfoCacheKey,
				CacheUtil.getCacheDir()
						+ CacheUtil
								.getCacheFileName(AreaInfoLoader.areaInfoFileName));
		// If the cache read gives null or empty text, parseAreaList returns an empty list rather
		// than null.
		return AreaInfoLoader.parseAreaList(cacheData);
	}

}
