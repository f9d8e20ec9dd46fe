package com.obdera.frame.constant;

import com.obdera.frame.api.ApiType;
import com.obdera.frame.net.RequestParams;

/**
 * The frame's own requests; the name of each is the key its parser is registered under.
 */
public enum RequestType implements ApiType {
	/**
	 * Renaming a constant changes the key its parser is found under. Each constant is one shared
	 * instance, so data is shared by every use of it.
	 */
	REQUEST_MEMBERLEVEL, REQUEST_FEEDBACK, REQUEST_LOGIN, REQUEST_RESGITER, REQUEST_CHECKSIGN,
	REQUEST_PHONE, REQUEST_TOKEN, REQUEST_USEITME, REQUEST_CHECKNAME, REQUEST_RECOMMEND;

	/** 请求参数，由调用者设置 */
	public RequestParams data;
}
