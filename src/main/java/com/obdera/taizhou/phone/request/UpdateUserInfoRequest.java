/*
 * Volley GET request for updating user info that sends its parameters in the query string. The
 * constructor passes an empty URL, and getUrl builds the real one from two AppConfig properties
 * plus the params map each time Volley asks for it. The response body is decoded as text and
 * delivered to the listener through notifyResponse.
 */
package com.obdera.taizhou.phone.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UpdateUserInfoRequest extends Request<String> {

    private Map<String, String> params;

    private Response.Listener<String> listener;

    @Override
    protected void deliverResponse(String response) {
        notifyResponse(response);

    }

    /**
     * GET请求，参数拼接在URL上
     */
    public UpdateUserInfoRequest(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorLister) {
        // The empty URL passed here is never used, because Volley takes the address from getUrl.
        super(Request.Method.GET, "", errorLister);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String refresh = null;
        try {
            // The body is decoded with the charset from the response headers. If that charset is
            // not supported, refresh stays null and null is delivered as a success.
            refresh = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(refresh, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getUrl() {
        // The courseapi base and the UPDATA_USER_INFO path are joined directly, so the base value
        // must supply any separator.
        String url = AppConfig.getInstance().getProperties().getProperty("courseapi") + AppConfig.getInstance().getProperties().getProperty("UPDATA_USER_INFO");
        Logger.info("request", RequestBuilder.appendParams(url, params));
        return RequestBuilder.appendParams(url, params);
    }

    /** 将结果回调给监听器 **/
    protected void notifyResponse(String response) {
        // With a null listener, the response is dropped silently.
        if (listener != null)
            listener.onResponse(response);
    }
}
