/*
 * A Volley GET request that asks the analysis API for a single server IP for a school, together
 * with a time-limit message. getUrl signs a fresh timestamp together with the platform source.
 * parseNetworkResponse checks "code" and returns "ip#msg", where msg is read from a JSON object
 * stored as text in "timeParam".
 */
package com.obdera.classroom.cdelplayer.serverip;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpRequest extends StringRequest {
    private final String logTag = "GetIPRequest";
    /**
     * Defaults to "" and is replaced by the constructor argument.
     */
    private String schoolId="";

    public ServerIpRequest(String schoolId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "", listener, errorListener);
        this.schoolId=schoolId;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header, and an unsupported charset falls
            // back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        JSONObject json;
        try {
            Logger.info(logTag, parsed);
            json = new JSONObject(parsed);
        } catch (Exception e) {
            e.printStackTrace();
            // Text that is not a JSON object produces an error carrying no message.
            return Response.error(new VolleyError());
        }

        int code = json.optInt("code");
        // A missing "code" reads as 0 and is treated as failure.
        if (code != 1) {
            return Response.error(new VolleyError("获取单个IP失败"));
        }
        String ip = json.optString("serverIp");
        String timeLimit = "";
        try {
            // "timeParam" holds JSON as text. If it is missing or malformed, timeLimit stays empty
            // and the request still succeeds, with a result ending in "#".
            JSONObject timeparam = new JSONObject(json.optString("timeParam"));
            timeLimit = timeparam.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Both parts are joined with "#" for the listener; for example, ip "a" and msg "b" give
        // "a#b".
        return Response.success(ip + "#" + timeLimit, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        //时间戳
        String time = DateUtils.formatTime(new Date());
        params.put("time", time);
        String platformSource = "1";
        params.put("platformSource", platformSource);
        // The pkey is recomputed on each getUrl call from the platform source, the new timestamp
        // and a fixed suffix, so it always matches the "time" parameter sent.
        String pkey = EncryptUtils.encrypt(platformSource + time + "<SERVER_IP_SECRET>");
        params.put("pkey", pkey);
        params.put("schoolID", schoolId);
        params.put("siteID", BaseApplication.siteCode);
        return RequestBuilder.appendParams("http://manage.mobile.api-host.example/analysisApi/getServerIP.shtm", params);
    }
}
