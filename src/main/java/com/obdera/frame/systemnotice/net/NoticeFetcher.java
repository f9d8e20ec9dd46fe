/*
 * Requests the system notice list from a remote endpoint and turns the reply into callback events.
 * fetch signals onPrepare, builds a signed query from version, time, app key and platform source,
 * and queues a Volley string request. The reply goes through parseResponse, which maps the JSON
 * code and notice array into a NoticeResponse; the listener then picks onSuccess or onFailure from
 * that code. Notice timestamps are checked and reformatted to a date-only form through the two
 * shared formatters.
 */
package com.obdera.frame.systemnotice.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.systemnotice.entity.NoticeItem;
import com.obdera.frame.systemnotice.entity.NoticeResponse;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统公告
 */
public class NoticeFetcher {

    /**
     * Receives every event of a fetch; on success it gets the parsed notice list.
     */
    private NoticeCallback callback;
    private Context context;
    /**
     * This default instance is replaced by the constructor argument; its platformSource goes out
     * as a query parameter.
     */
    private PlatformInfo platform = new PlatformInfo();
    /**
     * Shared pattern for the server's full timestamp, used both to check and to parse notice
     * times.
     */
    DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Output pattern for notice times: date only, with Chinese year, month and day markers.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public NoticeFetcher(Context context, NoticeCallback callback, PlatformInfo platform) {
        this.callback = callback;
        this.context = context;
        this.platform = platform;
    }

    /**
     * Returns as soon as the request is queued; results arrive later on the Volley listeners.
     */
    public void fetch() {
        // Fires before any request work, so callers can show a loading state first.
        callback.onPrepare();

        Map<String, String> params = new HashMap<String, String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        String appKey = AppUtils.getAppKey(BaseApplication.appContext);
        // The signature is computed from the same time string that is sent as "time", so both must
        // come from this one formatted value; the signed input is the app key, then the time, then
        // a fixed suffix.
        String pkey = EncryptUtils.encrypt(appKey + time + "YOUR_PKEY_SALT");
        params.put("version", String.valueOf(AppUtils.getVersionCode(context)));
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("appkey", appKey);
        params.put("platformSource", platform.platformSource);

        // RequestBuilder appends the params to the endpoint as a query string.
        String url= RequestBuilder.appendParams(
                "http://manage.mobile.example/analysisApi/getSystemNotice.shtm",
                params
        );

        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleNotice(response);
                    }

                    // Server codes map as follows: 1 is success with the list, 0 is a parameter
                    // error, 2 is no data, -1 is an illegal request, and any other code is a
                    // network error. A null result is also reported as no data.
                    public void handleNotice(String response) {
                        NoticeResponse noticeResponse = parseResponse(response);

                        if(noticeResponse != null) {
                            int code = noticeResponse.getCode();
                            if(code == 1) {
                                callback.onSuccess(noticeResponse.getNoticeList());
                            } else if(code == 0) {
                                callback.onFailure("参数错误");
                            } else if(code == 2) {
                                callback.onFailure("没有数据");
                            } else if(code == -1) {
                                callback.onFailure("非法请求");
                            } else {
                                callback.onFailure("网络错误");
                            }
                        } else {
                            callback.onFailure("没有数据");
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport or HTTP failures get a generic request-error message, because
                        // no server code is available.
                        callback.onFailure("请求错误");
                    }
                }
        );
        // The request runs on the application's shared queue.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns a new NoticeResponse in every case. Code, msg and list are set together only after
     * the whole body has been read, so on empty input or on any JSON or number error none of them
     * is set and the object keeps NoticeResponse's own defaults.
     */
    private NoticeResponse parseResponse(String response) {
        NoticeResponse noticeResponse = new NoticeResponse();

        if(StringUtils.isNotEmpty(response)) {
            try {
                JSONObject resonpseJSONObject = new JSONObject(response);
                List<NoticeItem> noticeItemList = new ArrayList<NoticeItem>();

                String msg =resonpseJSONObject.optString("msg");
                String codeStr = resonpseJSONObject.optString("code");
                // A missing code makes optString return "", which Integer.valueOf rejects; a
                // non-numeric code is rejected the same way, and both land in the
                // NumberFormatException handler.
                int code = Integer.valueOf(codeStr);

                // The notice array is read only for code 1, so every other code carries an empty
                // list.
                if(code == 1) {
                    JSONArray noticeListJSONArray = (JSONArray) resonpseJSONObject.opt("systemNoticeList");
                    // If the array is absent, code 1 is still kept and the list stays empty.
                    if(noticeListJSONArray != null) {
                        int size = noticeListJSONArray.length();

                        for(int i = 0; i < size; i++) {
                            // getJSONObject throws when an element is not an object, which
                            // abandons the whole parse and not just that item.
                            JSONObject noticeItemJSONObceipt = noticeListJSONArray.getJSONObject(i);
                            NoticeItem noticeItem = new NoticeItem();

                            String title = noticeItemJSONObceipt.optString("title");
                            String resource = noticeItemJSONObceipt.optString("url");
                            // optString gives "" for missing fields, so an item may have an empty
                            // title or url; a missing time becomes "" through formatNoticeTime.
                            String time = noticeItemJSONObceipt.optString("notice_time");

                            noticeItem.setTitle(title);
                            noticeItem.setUrl(resource);
                            noticeItem.setTime(formatNoticeTime(time));

                            noticeItemList.add(noticeItem);
                        }
                    }
                }

                noticeResponse.setCode(code);
                noticeResponse.setMsg(msg);
                noticeResponse.setNoticeList(noticeItemList);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return noticeResponse;
    }

    /**
     * A time passes only if parsing and then reformatting returns the exact input. For example, an
     * hour written as "9" instead of "09" parses, but it reformats as "09" and fails. Null or
     * unparseable text throws, and the catch turns that into false.
     */
    public boolean isValidDateTime(String time){
        boolean isValidDate = false;
        try {
            Date resultDate = dateTimeFormat.parse(time);
            String comStr = dateTimeFormat.format(resultDate);
            if (time.equals(comStr)){
                isValidDate = true;
            }else {
                isValidDate = false;
            }
        } catch (Exception e){
            isValidDate   = false;
        }
        return isValidDate;
    }
    /**
     * Keeps the year, month and day and drops the time of day; any input that fails
     * isValidDateTime yields "".
     */
    private String formatNoticeTime(String time) {
            String resultTime = "";
        if(isValidDateTime(time)){
            try {
                Date resultDate = dateTimeFormat.parse(time);
                resultTime = dateFormat.format(resultDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return resultTime;
    }

    /**
     * Holds the platform tag sent with each request; it is empty unless the caller sets it.
     */
    public static class PlatformInfo {
        public String platformSource = "";
    }

    /**
     * T is the success payload type; fetch passes it a List<NoticeItem>.
     */
    public interface NoticeCallback<T> {
        public void onPrepare();
        public void onSuccess(T response);
        public void onFailure(String error);
    }
}
