/*
 * Loads the current account's last saved profile from cache under ApiName.Query_UserData, the data
 * type that UserDataParser falls back to when the network reply yields nothing. The key is the
 * user id plus "user_data", matching what UserDataParser saves.
 */
package com.obdera.taizhou.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.taizhou.personal.bean.UserInfo;
import com.obdera.taizhou.phone.api.ApiName;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.util.CacheUtil;

/**
 * 缓存中的用户信息
 *
 */
public class UserDataCacheLoader implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String data) {
		return loadCachedUserData(context, params, data);
	}

	@Override
	public String getDataType() {
		return ApiName.Query_UserData.name();
	}

	public UserInfo loadCachedUserData(Context context, RequestParams params,
			String data) {
		UserInfo userInfo = null;
		String userid = AccountStore.getUserId();
		// Without a user id nothing is read and null is returned.
		if (!TextUtils.isEmpty(userid)) {
			String cache = CacheUtil.read(userid + "user_data");
			if (!TextUtils.isEmpty(cache)) {
				try {
					// Any exception from parseUserData is caught and gives null.
					userInfo = UserDataParser.parseUserData(cache);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}

}
