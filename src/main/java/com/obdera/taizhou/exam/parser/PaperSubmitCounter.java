/*
 * Turns the server's reply to a paper-submit-count request into an Integer, and reports the name
 * of RequestType.PaperSubmitCnt as its data type; parse simply delegates to parseSubmitTimes.
 */
package com.obdera.taizhou.exam.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.net.RequestParams;
import com.obdera.frame.parser.DataParser;
import com.obdera.taizhou.phone.api.RequestType;

import org.json.JSONObject;

/**
 * 作用：解析提交次数
 */

public class PaperSubmitCounter implements DataParser {


    @Override
    public Object parse(Context context, RequestParams reqParams, String str) {
        return parseSubmitTimes(context, reqParams, str);
    }

    @Override
    public String getDataType() {
        return RequestType.PaperSubmitCnt.name();
    }


    /**
     * 解析提交次数
     */
    public Integer parseSubmitTimes(Context context, RequestParams reqParams, String json) {
        // Stays 0 for an empty body, a code other than "1", a missing code or submitTimes field,
        // or unparsable JSON, which the catch absorbs. For example, {"code":"1","submitTimes":3}
        // gives 3, while {"code":"0","submitTimes":3} gives 0.
        int submitTimes = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if ("1".equals(jsonObject.getString("code"))) {
                    if (jsonObject.has("submitTimes")) {
                        submitTimes = jsonObject.optInt("submitTimes");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return submitTimes;
    }
}
