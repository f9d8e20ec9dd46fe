/*
 * Lists the app's request kinds; each constant carries a label used in debug logs and a public
 * dataSource that callers set per request and that every user of that constant shares.
 */
package com.obdera.taizhou.phone.api;

import com.obdera.frame.api.ApiType;
import com.obdera.frame.net.RequestParams;

// API接口类型
public enum RequestType implements ApiType {
	 Pluger("获取插件"), UserData("获取用户资料信息"), Modify_UserData("修改用户信息"), 
	 REQUEST_KEY("获取秘钥"),Get_AreaInfo("获取地区信息"),
	 User_Load("上传头像"), SCORE_MANGER("成绩管理"),PaperSubmitCnt(
			"获取用户做题提交次数");

    RequestType(String label) {
        this.label = label;
    }
	
	public String label;
	//具体使用的时候要由调用者设置
    public RequestParams dataSource;
}
