/*
 * Requests the score-reminder data for the signed-in user. When the IntentService is started,
 * onHandleIntent passes the user ID from AccountStore to fetchScoreRemind. That method builds a
 * signed GET URL and queues it on a new Volley queue. The reply is parsed as JSON and its code
 * read, while network errors reach an empty listener.
 */
package com.obdera.taizhou.phone.sence.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取做题、听课得分提醒数据
 */
public class SubjectCourseService extends IntentService {

    /**
     * The name given to super is the IntentService worker thread name.
     */
    public SubjectCourseService() {
        super("SubjectCourseService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /***
     * 做题，听课得分提醒接口
     */
    protected void fetchScoreRemind(String userId) {
        String url = AppConfig.getInstance().getProperties().getProperty("courseapi")
                + AppConfig.getInstance().getProperties().getProperty("VISIT_CLASS_SCORE_REMID");
        Map<String, String> params = new HashMap<String, String>();
        String key3 = AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
        // The formatted time is taken once so the same string goes into both the pkey digest and
        // the time parameter.
        String time = DateUtils.formatDate(new Date());
        String appVersion = AppUtils.getVersionName(getApplicationContext());
        String token = AppPreferences.getInstance().getPrivateKey();
        String longTime = AppPreferences.getInstance().getLongTime();
        // The signature is the encrypted concatenation of userId, time, key3 and token in exactly
        // that order. Changing the order or any part changes the resulting pkey.
        params.put("pkey", EncryptUtils.encrypt(userId + time + key3 + token));
        params.put("time", time);
        params.put("userID", userId);
        params.put("platformSource", "1");
        params.put("version", appVersion);
        params.put("ltime", longTime);
        // RequestBuilder.appendParams puts the map onto the URL, so the request is a plain GET
        // with no body.
        String requestUrl = RequestBuilder.appendParams(url, params);
        Log.v("sence", requestUrl);
        // The listener runs on Volley's delivery thread after onHandleIntent has already returned.
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                handleResponse(result);

            }

            public void handleResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The code is read with 0 as the fallback when the key is absent. Input that
                    // is not JSON lands in the catch and is only printed.
                    json.optInt("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Each call creates its own request queue from the application context.
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The user ID is read at the moment the intent is handled, not when the service is
        // started.
        fetchScoreRemind(AccountStore.getUserId());
    }

    @Override
    public void onDestroy() {
        // Logged when the IntentService stops, which follows onHandleIntent returning rather than
        // the reply arriving.
        Log.e("sence", "获取做题听课得分提醒数据完成");
        super.onDestroy();
    }

}
