/*
 * Volley GET request that logs a user in. The URL is assembled on demand from config properties
 * plus account, password, a timestamp and a pkey built the same way as other signed calls. The
 * JSON reply is flattened into a ContentValues and handed to the caller's listener. The
 * constructor stores the config, username and password that getUrl reads, and parsing also records
 * the returned user name through AccountStore.setHost.
 */
package com.obdera.taizhou.phone.ui.login.account;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.phone.model.AccountStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求
 */
public class LoginRequest extends Request {

    private String username;// 帐号

    private String password;// 密码

    private String appKey;

    private Properties config;// 配置信息
    private Response.Listener<ContentValues> callback;

    private String tag = "LoginRequest";

    private Context context;

    /**
     * 获取登录信息
     *
     * @param context
     * @param username
     * @param password
     * @param errorListener
     * @param callback
     */
    public LoginRequest(Context context, String username,
                        String password, Response.ErrorListener errorListener,
                        Response.Listener<ContentValues> callback) {
        // The empty URL only satisfies the base constructor; the real address comes from the
        // overridden getUrl.
        super(Request.Method.GET, "", errorListener);
        this.context = context;
        this.username = username;
        this.password = password;
        this.appKey = BaseApplication.appKey;
        this.callback = callback;
        this.config = AppConfig.getInstance().getProperties();
    }

    /**
     * 数据返回的解析
     */
    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        Response<ContentValues> result = null;
        try {
            ContentValues cv = null;
            if (response != null) {
                String json = new String(response.data, HttpHeaderParser
                        .parseCharset(response.headers));
                cv = parseLoginResponse(json);
            }
            result = Response.success(cv, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.error(tag, e.toString());
            // Any exception in decoding or header parsing becomes a VolleyError, so the failure
            // goes to the error listener rather than the callback.
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        // Request is used raw, so the parsed object arrives as Object and is cast back to the
        // ContentValues built in parseNetworkResponse; it may be null when the body was empty.
        notifyResponse((ContentValues) response);
    }

    protected void notifyResponse(ContentValues response) {
        if (callback != null)
            callback.onResponse(response);
    }

    @Override
    public String getUrl() {
        // Each call builds new params, so ptime and pkey are recomputed from the current clock
        // every time the URL is read; only the base URL without its query is logged.
        String baseUrl = config.getProperty("courseapi") + config.getProperty("USER_LOGIN");
        String url = RequestBuilder.appendParams(baseUrl, buildParams());
        Logger.info(tag, baseUrl);
        return url;
    }

    /**
     * 构建请求参数
     *
     * @return
     */
    private Map<String, String> buildParams() {
        String ptime = DateUtils.formatDate(new Date());
        Map<String, String> params = new HashMap<String, String>();
        // The pkey input is username, password, ptime and PERSONAL_KEY joined without separators
        // and passed to EncryptUtils.encrypt; the ptime sent matches the one encrypted because
        // both come from the same local variable.
        String pkeyPre = username + password + ptime
                + config.getProperty("PERSONAL_KEY");
        String pkey = EncryptUtils.encrypt(pkeyPre);
        params.put("adminName", username);
        params.put("passwd", password);
        params.put("ptime", ptime);
        params.put("pkey", pkey);

        return params;
    }

    /**
     * 解析登录返回的用户信息
     *
     * @param json
     */
    private ContentValues parseLoginResponse(String json) {
        ContentValues cv = null;
        Logger.info(tag, json);
        // An empty or null body yields null, which parseNetworkResponse still wraps as a success.
        if (!StringUtils.isNotEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            cv = new ContentValues();
            cv.put("code", object.optString("code"));
            // Unlike the other fields, getString throws when isPassport is missing; the catch then
            // returns the partly filled cv holding only code, and AccountStore.setHost is not
            // reached.
            cv.put("isPassport", object.getString("isPassport"));
            cv.put("uid", object.optString("userID"));
            cv.put("adminName", object.optString("adminName"));
            cv.put("userName", object.optString("userName"));
            cv.put("idCard", object.optString("idCard"));
            // The host is set as a side effect during parsing, on Volley's worker thread and
            // before delivery; a missing userName key gives an empty string here because optString
            // returns "" by default.
            AccountStore.setHost(cv.getAsString("userName"));
            cv.put("deptName", object.optString("deptName"));
            cv.put("areaName", object.optString("areaName"));
            cv.put("unitName", object.optString("unitName"));
            cv.put("address", object.optString("address"));
            cv.put("post", object.optString("post"));
            cv.put("positionID", object.optString("positionID"));
            cv.put("lastStudyLevelID", object.optString("lastStudyLevelID"));
            cv.put("telePhone", object.optString("telePhone"));
            cv.put("email", object.optString("email"));
            cv.put("photoName", object.optString("photoName"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cv;
    }


}
