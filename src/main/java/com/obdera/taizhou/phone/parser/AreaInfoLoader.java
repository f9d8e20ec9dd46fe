/*
 * Parses the Get_AreaInfo reply into provinces with their cities, and keeps the raw reply in the
 * cache that AreaInfoCacheLoader reads back. parseAreaList first groups the areaList entries by
 * parentAreaID, then walks provinceList in its given order and gives each province the group whose
 * key equals its provinceID. Provinces with no matching cities are dropped. A reply with code
 * "101" asks TokenManager for a new token instead of yielding areas.
 */
package com.obdera.taizhou.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.taizhou.phone.api.RequestType;
import com.obdera.taizhou.phone.model.ProvinceInfo;
import com.obdera.taizhou.phone.model.CityInfo;
import com.obdera.taizhou.phone.request.TokenManager;
import com.obdera.taizhou.phone.util.CacheUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区信息的解析
 *
 */
public class AreaInfoLoader implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String data) {
		return fetchAreaInfo(context, params, data);
	}

	/**
	 * This key and the file name below are also used by AreaInfoCacheLoader; changing either one
	 * stops the cache reader from finding the saved data.
	 */
	public static String areaInfoCacheKey = "area_info"
			+ CacheUtil.cacheSuffix;
	public static String areaInfoFileName = "area_info";

	@Override
	public String getDataType() {
		return RequestType.Get_AreaInfo.name();
	}

	public List<ProvinceInfo> fetchAreaInfo(Context context, RequestParams params,
			String data) {
		// Returns null for empty data, whereas parseAreaList returns an empty list.
		List<ProvinceInfo> areaInfoList = null;
		// Only a response that gives areas is cached, so an error reply keeps the cache.
		if (!TextUtils.isEmpty(data)) {
			areaInfoList = parseAreaList(data);
			// 写入缓存
			String cachePath = CacheUtil.getCacheDir()
					+ CacheUtil.getCacheFileName(areaInfoFileName);
			if (!areaInfoList.isEmpty()) {
				CacheUtil.save(areaInfoCacheKey, cachePath, data);
			}
		}
		return areaInfoList;
	}

	public static List<ProvinceInfo> parseAreaList(String data) {
		List<ProvinceInfo> areaList = new ArrayList<ProvinceInfo>();
		if (!TextUtils.isEmpty(data)) {
			// Groups are keyed by parentAreaID; the output order still follows provinceList, not
			// this map's key order.
			Map<Integer, List<CityInfo>> cityMap = new TreeMap<Integer, List<CityInfo>>();
			try {
				JSONObject jo = new JSONObject(data);
				String code = jo.optString("code");
				// Any code other than "1" and "101" returns an empty list.
				if ("1".equals(code)) {
					JSONArray cityJa = jo.optJSONArray("areaList");
					if (cityJa != null) {
						int length = cityJa.length();
						JSONObject joo = null;
						for (int i = 0; i < length; i++) {
							joo = cityJa.optJSONObject(i);
							CityInfo cityInfo = new CityInfo();
							// optInt gives 0 when parentAreaID is missing, so such cities collect
							// under key 0.
							int parentAreaId = joo.optInt("parentAreaID");
							cityInfo.setParentAreaId(parentAreaId);
							cityInfo.setAreaId(joo.optInt("areaID"));
							cityInfo.setAreaName(joo.optString("areaName"));
							List<CityInfo> cityInfoList = null;
							// Appends to the existing group or starts a new one; for example, two
							// cities with parentAreaID 5 end up in one list under key 5.
							if (!cityMap.containsKey(parentAreaId)) {
								cityInfoList = new ArrayList<CityInfo>();
								cityInfoList.add(cityInfo);
							} else {
								cityInfoList = cityMap.get(parentAreaId);
								cityInfoList.add(cityInfo);
							}
							cityMap.put(parentAreaId, cityInfoList);
						}

					}

					JSONArray provinceJa = jo.optJSONArray("provinceList");
					if (provinceJa != null) {
						int length = provinceJa.length();
						JSONObject joo = null;
						for (int i = 0; i < length; i++) {
							joo = provinceJa.optJSONObject(i);
							ProvinceInfo provinceInfo = new ProvinceInfo();
							provinceInfo.setProvinceName(joo
									.optString("provinceName"));
							int provinceId = joo.optInt("provinceID");
							provinceInfo.setProvinceId(provinceId);
							List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
							// On a match the group is removed from the map, so a second province
							// with the same provinceID finds no cities and is dropped.
							Iterator<Integer> it = cityMap.keySet().iterator();
							while (it.hasNext()) {
								int cityProvinceId = it.next();
								if (cityProvinceId == provinceId) {
									List<CityInfo> cityList = cityMap
											.get(cityProvinceId);
									cityInfoList.addAll(cityList);
									it.remove();
									break;
								}
							}
							// A province is added only when it has cities, so the result can be
							// shorter than provinceList.
							if (!cityInfoList.isEmpty()) {
								provinceInfo.setCityList(cityInfoList);
								areaList.add(provinceInfo);
							}
						}
					}
				} else if ("101".equalsIgnoreCase(jo.optString("code"))) {
					// token 获取
					TokenManager.getInstance().requestToken();
				}
			} catch (Exception e) {
				// On any exception the provinces added before it are returned.
				e.printStackTrace();
			}
		}
		return areaList;
	}

}
