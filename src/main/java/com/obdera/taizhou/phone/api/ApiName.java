/*
 * Local API kinds with display titles; DataModelFactory serves these as local requests, not
 * network requests.
 */
package com.obdera.taizhou.phone.api;

import com.obdera.frame.api.ApiType;

public enum ApiName implements ApiType {
	Query_Pluger("查询插件"), 
	Query_UserData("用户资料信息"), 
	Query_AreaInfo("地区信息");
	
	public String title;

	private ApiName(String title) {
		this.title = title;
	}
}
