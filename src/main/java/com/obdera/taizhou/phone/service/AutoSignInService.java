/*
 * Keeps signing the user in to the current lesson while the service runs. Every onStartCommand
 * posts message 1 to messageHandler, which calls scheduleSignIn. That method reads the current
 * lesson from SenceDao and divides its length into signInCheckCount intervals. Within the lesson
 * window it calls signIn and reposts itself after one interval; otherwise it retries after an
 * interval or a minute. A connectivity receiver, registered in onCreate and removed in onDestroy,
 * only logs the network type.
 */
package com.obdera.taizhou.phone.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.sence.db.SenceDao;
import com.obdera.taizhou.phone.sence.syllabus.ScheduleItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动签到，根据课程的时间分6次进行签到
 *
 */
public class AutoSignInService extends Service {
    /**
     * Set to the service itself in onCreate and passed to SenceDao and signIn by scheduleSignIn.
     */
    private Context appContext;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private String logTag = "AutoSignInService";
    private String signLogTag = "AutoSignInService";

    /**
     * Both the interval length and the number of intervals that allow sign-in come from this
     * value. Being static and public, a change affects every later schedule.
     */
    public static int signInCheckCount = 6;
    private ReceiveBroadCast networkReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        appContext = this;

        networkReceiver = new ReceiveBroadCast();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(networkReceiver, networkFilter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared on the intent, so only connectivity changes are logged.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network or one not available is logged as offline. Types other
                // than wifi, ethernet and mobile log nothing.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkInfo.getTypeName();
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        String ip = NetUtil.getIpAddress(context);
                        Logger.info(logTag, "net is wifi , ip is:" + ip);
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        Logger.info(logTag, "net is ETHERNET");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.info(logTag, "net is 3g");
                    }
                } else {
                    Logger.info(logTag, "net offline");
                }
            }
        }
    }


    /**
     * 在onCreate后调用，在服务停止前可以一直调用
     *
     * @return 总返回START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start posts a new message 1. Starting the service again while a chain is running
        // adds a second chain of checks.
        messageHandler.sendEmptyMessage(1);

        // START_NOT_STICKY means the system does not recreate the service after killing it. The
        // checks stop until something starts it again.
        return START_NOT_STICKY;

    }

    /**
     * A Handler built with no looper binds to the thread that creates the service, the main
     * thread, so scheduleSignIn and its reposts run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scheduleSignIn();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending message 1 entries are removed first so no check runs after the receiver is gone.
        messageHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(networkReceiver);
    }

    /**
     * 调用签到网络请求
     */
    public void signIn(Context context) {
        // Without a network the call returns quietly. The next check in scheduleSignIn is still
        // posted by the caller.
        if (NetUtil.isNetworkAvailable(context)) {
            // An empty or null syllabus ID means there is no current lesson to sign in to, so
            // nothing is sent.
            final String syllabusId = SenceDao.getCurrentSyllabusId(context);
            if (!TextUtils.isEmpty(syllabusId)) {
                String time = DateUtils.formatDate(new Date());
                String schoolId = AccountStore.getSchoolId();
                String key3 = AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
                String privatekey = AccountStore.getDeviceId();
                String userId = AccountStore.getUserId();
                // The digest covers syllabusId, schoolId, userId, time, key3 and the device ID in
                // this order. The time parameter carries the same formatted string.
                String pkey = EncryptUtils.encrypt(syllabusId + schoolId + userId + time + key3 + privatekey);

                Map<String, String> params = new HashMap<>();
                params.put("pkey", pkey);
                params.put("time", time);
                params.put("userID", userId);
                params.put("signip", NetUtil.getIpAddress(context));
                params.put("schoolID", schoolId);
                params.put("syllabusID", syllabusId);
                // Here ltime comes from AccountStore.getDeviceToken rather than the stored long
                // time used by the timetable services.
                params.put("ltime", AccountStore.getDeviceToken());

                String url = AppConfig.getInstance().getProperties().getProperty("courseapi") + "/mobile/sign/insertSign.shtm";
                String requestUrl = RequestBuilder.appendParams(url, params);
                Logger.debug("url", requestUrl);
                StringRequest request = new StringRequest(
                        requestUrl, new Response.Listener<String>() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void onResponse(String result) {
                        handleResponse(result);
                    }

                    @SuppressLint("ShowToast")
                    public void handleResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.optInt("code");
                            if (code == 1) {
                                Logger.info(signLogTag, "签到成功");
                            } else {
                                Logger.info(signLogTag, "还没有到上课时间不能签到");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.info(signLogTag, "签到失败");
                    }
                }

                );
                // The request goes on the application-wide queue tagged with signLogTag, not a new
                // queue.
                BaseApplication.getInstance().addToRequestQueue(request, signLogTag);
            }
        }
    }

    /**
     * 定时签到
     */
    private void scheduleSignIn() {
        try {
            // Both the null case and the parse below depend on SenceDao returning the lesson that
            // covers the current time.
            ScheduleItem schedule = SenceDao.getCurrentSyllabus(appContext);
            if (schedule != null) {
                // Stored times lack seconds, so ":00" is added before DateUtils.parseDate.
                String startTimeStr = schedule.getStartTime() + ":00";
                String endTimeStr = schedule.getEndTime() + ":00";
                Date startTime = DateUtils.parseDate(startTimeStr);
                Date endTime = DateUtils.parseDate(endTimeStr);
                long classTime = endTime.getTime() - startTime.getTime();
                // Example: a 45-minute lesson gives 2,700,000 ms / 6 = 450,000 ms, so a check
                // every 7.5 minutes. A zero-length lesson makes this 0, and the division below
                // then throws into the catch.
                long intervalTime = classTime / signInCheckCount;
                // Twenty minutes after the start, 1,200,000 / 450,000 = 2. Java integer division
                // truncates toward zero, so 3 minutes before the start gives -180,000 / 450,000 =
                // 0 as well.
                long intervalCount = (new Date().getTime() - startTime.getTime()) / intervalTime;
                // Values 0 through 6 both allow sign-in, which gives up to seven attempts. In the
                // 45-minute example the window ends at 52.5 minutes, when the count reaches 7.
                if (intervalCount >= 0 && intervalCount <= signInCheckCount) {
                    signIn(appContext);
                    messageHandler.sendEmptyMessageDelayed(1, intervalTime);
                } else {
                    // Outside the window the lesson's own interval is still used for the next
                    // check.
                    messageHandler.sendEmptyMessageDelayed(1, intervalTime);
                }
            } else {
                // With no current lesson the check repeats once a minute.
                messageHandler.sendEmptyMessageDelayed(1, 60000);
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
            // Any failure, such as a date that does not parse or a zero interval, is logged and
            // retried after a minute, so the chain of checks never ends here.
            messageHandler.sendEmptyMessageDelayed(1, 60000);
        }
    }
}
