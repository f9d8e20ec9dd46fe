/*
 * Fetches upgrade information with a GET request that carries the app key, version code,
 * timestamp, user id and a key derived from them. The request goes through the shared Volley
 * queue. The JSON reply is reported to the UpdateListener: onSuccess with a parsed VersionInfo
 * when its code is "1", and onFailure for any other code, a JSON error or a network error.
 */
package com.obdera.frame.update;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest {
    private final String url = "http://manage.mobile.example/analysisApi/upgrade/constraintUpgradeNew.shtm";

    public void request(String uid, final UpdateListener listener) {
        String time = DateUtils.formatDate(new Date());
        String versionCode = String.valueOf(AppUtils.getVersionCode(BaseApplication.appContext));
        // The key is the encryption of the version code, then the timestamp, then a fixed suffix.
        // It uses the same time and versionCode strings that are sent as parameters.
        String pkey = EncryptUtils.encrypt(versionCode + time + "PKEY_SALT_PLACEHOLDER");
        Map<String, String> data = new HashMap<String, String>();
        data.put("appkey", AppUtils.getAppKey(BaseApplication.appContext));
        data.put("pkey", pkey);
        data.put("time", time);
        data.put("uid", uid);
        data.put("versioncode", versionCode);
        // RequestBuilder adds the map entries to the base URL as query parameters.
        String uploadUrl = RequestBuilder.appendParams(url, data);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, uploadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // optString returns an empty string when "code" is absent, so a missing code
                    // takes the failure branch.
                    if (code.equals("1")) {
                        VersionInfo versionInfo = VersionParser.parse(json);
                        listener.onSuccess(versionInfo);
                    } else {
                        listener.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure();
            }
        });

        // Nothing is sent until the request is added to the queue. The method returns at once, and
        // the outcome arrives only through the listener.
        BaseApplication.getRequestQueue().add(stringRequest);

    }
}
