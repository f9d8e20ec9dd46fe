/*
 * Builds a Volley GET that asks the server whether a user name or ID number is already in use, and
 * turns its JSON reply into ContentValues. getUrl builds the endpoint from two AppConfig
 * properties and appends signed query parameters from buildParams. parseNetworkResponse decodes
 * the body, and deliverResponse hands the parsed values to the supplied listener. The user name
 * takes priority: the ID number is checked only when the name is null or empty.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserRequest extends Request<ContentValues> {

    private Context context;
    private Response.Listener<ContentValues> listener;
    private Properties properties;
    private String adminName, idCard;
    private static String TAG = "RegisterCheckRequest";

    public CheckUserRequest(Context context, String adminName, String idCard,
                            Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
        // The empty URL is never used directly, because getUrl is overridden to build the real
        // address on each call.
        super(Method.GET, "", errorListener);
        this.context = context;
        this.adminName = adminName;
        this.idCard = idCard;
        this.listener = listener;
        properties = AppConfig.getInstance().getProperties();
    }

    /**
     * 该请求的请求路径
     */
    @Override
    public String getUrl() {
        // ptime and pkey are regenerated whenever getUrl runs, so repeated calls can yield
        // different URLs.
        String url =
                properties.getProperty("courseapi")
                        + properties.getProperty("CHECK_USER_INFO");
        String formatUrl = RequestBuilder.appendParams(url, buildParams());
        Logger.info(TAG, formatUrl);
        return formatUrl;
    }

    /**
     * When both adminName and idCard are null or empty, only ptime is sent and no pkey.
     */
    private Map<String, String> buildParams() {

        String ptime = DateUtils.formatTime(new Date());
        Properties p = AppConfig.getInstance().getProperties();
        String key = p.getProperty("PERSONAL_KEY");
        Map<String, String> params = new HashMap<String, String>();

        if (adminName != null && !"".equals(adminName)) {
            // ptime – 请求时间, pkey – 由用户名+ptime+PERSONAL_KEY生成
            String pkey = EncryptUtils.encrypt(adminName + ptime + key);
            params.put("pkey", pkey);
            // 用户名
            params.put("adminName", adminName);

        } else if (idCard != null && !"".equals(idCard)) {

            // ptime – 请求时间, pkey – 由证件号+ptime+PERSONAL_KEY生成
            String pkey = EncryptUtils.encrypt(idCard + ptime + key);
            params.put("pkey", pkey);
            // 证件号
            params.put("idCard", idCard);
        }
        params.put("ptime", ptime);

        return params;
    }

    @Override
    protected void deliverResponse(ContentValues response) {
        deliverResult(response);
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    response != null ? new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers)) : null;
            // An empty or unparsable body still gives a successful response whose value is null,
            // so the listener must handle null. Exceptions such as an unsupported charset become a
            // VolleyError for the error listener.
            return Response.success(jsonString != null ? parseResponse(jsonString) : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (Exception e) {
            Logger.error(TAG, e.toString());
            return Response.error(new VolleyError(e));
        }
    }

    protected void deliverResult(ContentValues result) {
        // Without a listener the parsed result is dropped.
        if (listener != null) {
            listener.onResponse(result);
        }
    }
    // 判断用户名与证件号是否重复

    private ContentValues parseResponse(String response) {
        Logger.debug("request", response);

        ContentValues result;
        if (StringUtils.isNotNull(response)) {

            JSONObject jo = null;
            try {
                jo = new JSONObject(response);
                result = new ContentValues();
                // A missing "code" becomes an empty string, and a missing or non-boolean "status"
                // becomes false, because the opt getters fall back to defaults instead of
                // throwing.
                String code = jo.optString("code");
                result.put("code", code);
                boolean status = jo.optBoolean("status");
                result.put("status", status);
            }
            catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }

        } else {
            result = null;
        }
        return result;
    }

}
