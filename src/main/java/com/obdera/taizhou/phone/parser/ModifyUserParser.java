/*
 * Turns a Modify_UserData reply into a map that always holds "code" and "msg". The server's msg
 * replaces the default failure text, but a non-success code with an empty or literal "null" msg
 * falls back to that text. Code "101" also asks TokenManager for a new token.
 */
package com.obdera.taizhou.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.taizhou.phone.api.RequestType;
import com.obdera.taizhou.phone.request.TokenManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交修改的信息
 *
 */
public class ModifyUserParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String data) {
		return parseModifyResult(context, params, data);
	}

	@Override
	public String getDataType() {
		return RequestType.Modify_UserData.name();
	}

	/**
	 * 解析修改的结果
	 */
	public Map<String, String> parseModifyResult(Context context,
			RequestParams requestParams, String data) {
		Map<String, String> map = new HashMap<String, String>();
		// Empty data, or JSON that fails to parse, leaves this failure text with code "".
		String msg = "修改失败";
		String code = "";
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				code = obj.optString("code");
				msg = obj.optString("msg");
				// A success code "1" keeps whatever msg the server sent, even if it is empty.
				if (!"1".equals(code)
						&& (TextUtils.isEmpty(msg) || "null".equals(msg))) {
					msg = "修改失败";
				}
				// token获取
				if ("101".equalsIgnoreCase(code)) {
					TokenManager.getInstance().requestToken();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("code", code);
		map.put("msg", msg);
		return map;
	}

}
