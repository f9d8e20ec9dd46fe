/*
 * A Volley GET request that asks the analysis API for a list of server IPs for a device. getUrl
 * builds the URL on every call, with a fresh timestamp and a pkey from EncryptUtils.encrypt over
 * the device id, the timestamp and a fixed suffix. parseNetworkResponse reads the JSON reply and
 * delivers its "ip" field as text when "code" is 1.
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

import org.json.JSONObject;

public class IpListRequest extends StringRequest {
    private final String logTag = "GetIPsRequest";
    private String deviceId;
    private String schoolId;

    public IpListRequest(String deviceID, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The superclass receives an empty URL because getUrl is overridden and builds the real
        // one.
        super(Method.GET, "", listener, errorListener);
        this.deviceId = deviceID;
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
        JSONObject json = null;
        try {
            Logger.info(logTag, parsed);
            json = new JSONObject(parsed);
        } catch (Exception e) {
            e.printStackTrace();
            // Text that is not a JSON object produces an error carrying no message.
            return Response.error(new VolleyError());

        }
        // optInt returns 0 when "code" is missing, so such replies also fail.
        int code = json.optInt("code");
        if (code != 1) {
            return Response.error(new VolleyError("获取IP列表失败"));
        }


        // A missing "ip" field yields "" but still counts as success. Volley cache headers are
        // taken from the response.
        return Response.success(json.optString("ip"), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        //时间戳
        String time = DateUtils.formatTime(new Date());
        params.put("ptime", time);
        params.put("deviceID", deviceId);
        String platformSource = "1";
        params.put("platformSource", platformSource);
        String pkey = EncryptUtils.encrypt(deviceId + time + "<IP_LIST_SECRET>");
        params.put("pkey", pkey);
        params.put("schoolID", schoolId);
        params.put("siteID", BaseApplication.siteCode);
        return RequestBuilder.appendParams("http://manage.mobile.api-host.example/analysisApi" + "/getiplist.shtm", params);
    }
}
