/*
 * Drives account login for the phone UI. requestLogin queues a network login on the application's
 * request queue and passes the server's ContentValues to the callback. checkLocalLogin compares a
 * password with the one LoginDao returns and reports the outcome through the listener. checkName
 * asks the server whether an admin name exists. saveUserInfo copies a login result into
 * AccountStore and preferences. The callback, checkNameCallback and listener fields are called
 * without null checks, so each must be set through its setter before the method that uses it runs.
 */
package com.obdera.taizhou.phone.ui.login.account;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppPreferences;
import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.inject.DataCallback;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.service.LoginDao;
import com.obdera.taizhou.phone.ui.register.CheckUserRequest;
import com.obdera.taizhou.phone.util.PromptUtil;

/**
 * 登录辅助类
 */
public class LoginHelper {
    /**
     * Log tag used for every Logger call in this class, including those made inside the anonymous
     * listeners.
     */
    private String tag = "LoginDataController";
    /**
     * Receives requestLogin outcomes: onResult for the recognised server codes, and onComplete for
     * a Volley error or a null response.
     */
    private DataCallback<ContentValues> callback;
    private DataCallback<ContentValues> checkNameCallback;
    private Context context;
    /**
     * Notified by checkLocalLogin. It is never touched by the network paths.
     */
    private LoginResultListener listener;

    public void setCallback(DataCallback<ContentValues> callback) {
        this.callback = callback;
    }

    public void setStringCallback(DataCallback<String> stringCallback) {
    }

    public void setCheckNameCallback(DataCallback<ContentValues> checkNameCallback) {
        this.checkNameCallback = checkNameCallback;
    }

    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    public LoginHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取服务器返回的登录信息
     *
     * @param context
     * @param userName
     * @param password
     */
    public void requestLogin(final Context context, String userName,
                             String password) {
        // The context parameter, not the field, goes to the request. Volley delivers the results
        // to the listeners below asynchronously, so this method returns before any callback fires.
        LoginRequest loginRequest = new LoginRequest(context, userName, password,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // volley请求出错回调方法
                        callback.onComplete();
                    }
                }, new Response.Listener<ContentValues>() {

            public void onResponse(ContentValues cv) {
                // volley请求成功回调方法
                handleLoginResult(cv);
            }

            public void handleLoginResult(ContentValues cv) {
                // 处理获取的登录信息结果
                if (cv != null) {
                    String code = (String) cv.get("code");
                    Logger.info(tag, "code is :" + code);
                    try {
                        // Codes 0, 1 and -1 all go to onResult unchanged, so the caller must tell
                        // them apart. Any other code, including a missing one, triggers neither
                        // onResult nor onComplete.
                        if ("0".equals(code)) {
                            callback.onResult(cv);
                        } else if ("1".equals(code)) {
                            callback.onResult(cv);
                        } else if ("-1".equals(code)) {
                            callback.onResult(cv);
                        }
                    } catch (Exception e) {
                        // An exception thrown from inside the callback is printed and swallowed
                        // here, so it never reaches Volley.
                        e.printStackTrace();
                    }
                } else {
                    Logger.error(tag, "获取登录信息失败");
                    // A null response is handled like a transport error, so the caller still gets
                    // onComplete.
                    callback.onComplete();
                }
            }
        });
        BaseApplication.getInstance().addToRequestQueue(loginRequest);
    }


    public interface LoginResultListener {
        void onLocalLoginSuccess();

        void onLocalLoginFailure();
    }

    /*
     * 本地登录校验
     */
    public void checkLocalLogin(final String userName, final String password) {
        // The stored password for this user name is compared as a plain string with the one
        // entered.
        String cmppassword = LoginDao.queryPassword(userName);
        // A null or empty stored password leaves nothing to compare, so this is reported as a
        // failure and the user is also told to connect to the network.
        if (cmppassword == null || cmppassword.equals("")) {
            listener.onLocalLoginFailure();
            Toast.makeText(context, "本地登录出错，请连接网络",Toast.LENGTH_SHORT).show();
        } else if (password.equals(cmppassword)) {
            listener.onLocalLoginSuccess();
        } else if (!password.equals(cmppassword)) {
            listener.onLocalLoginFailure();
        }
    }

    /**
     * 异步验证adminName是否存在
     */
    public void checkName(final Context context, String adminName) {
        // Without a network the request is never built. A warning prompt is shown instead and
        // checkNameCallback is not called.
        if (isNetworkAvailable(context)) {
            CheckUserRequest request = new CheckUserRequest(context,
                    adminName,
                    "",
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            Logger.error(tag, arg0.toString());

                        }
                    }, new Response.Listener<ContentValues>() {

                @Override
                public void onResponse(ContentValues response) {
                    handleCheckName(response);
                }

                public void handleCheckName(ContentValues response) {
                    String code = (String) response.get("code");
                    // Only code 1 reaches checkNameCallback. Any other code, like a Volley error,
                    // is only logged, so the caller gets no failure notice.
                    if (code.equals("1")) {
                        checkNameCallback.onResult(response);
                    } else {
                        Logger.error(tag, "checkName Error");
                    }

                }

            });
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            PromptUtil.showPromptRes(context, PromptUtil.PromptType.WARNING, R.string.global_no_internet);
        }
    }


    /**
     * 保存登录后的相关信息到应用全局
     *
     * @param data
     */
    public void saveUserInfo(ContentValues data, String photoName) {
        // Each value is read by key and cast to String. A non-String value throws
        // ClassCastException, which the catch prints, leaving AccountStore holding only the fields
        // set before it.
        try {
            String uid = (String) data.get("uid");
            AccountStore.setUid(uid);
            AccountStore.setLogin(true);
            AccountStore.setToken((String) data.get("adminName"));
            AccountStore.setSchoolName((String) data.get("idCard"));
            AccountStore.setDomain((String) data.get("userName"));
            AccountStore.setOrgId((String) data.get("unitName"));
            AccountStore.setAppId((String) data.get("sex"));
            // The uid is copied from AccountStore into the frame-level AppPreferences after
            // AccountStore has been updated.
            AppPreferences.setUid(AccountStore.getUid());
            // The image URL is stored under the uid using the data's photoName entry, not the
            // photoName parameter.
            com.obdera.taizhou.phone.prefs.AppPreferences.getInstance().saveImageUrl(uid, (String) data.get("photoName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     *
     * 网络连接判断
     *
     */

    public boolean isNetworkAvailable(Context context) {
        // Delegates to NetUtil. checkName relies on this to decide whether to send its request at
        // all.
        return NetUtil.isNetworkAvailable(context);

    }

    public void setNoOpCallback(DataCallback<ContentValues> noOpCallback) {

    }


    // 请求成功回调方法
    private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
        @Override
        public void onResponse(ContentValues cv) {
            handleOfflineTime(cv);
        }

        // Stores the server's result as a long only when code is 1 and result is non-empty. For
        // example, result "120" stores 120. Result "abc" makes Long.valueOf throw, and the catch
        // stores 5760. Every other path, including a null response, also writes 5760.
        public void handleOfflineTime(ContentValues cv) {
            try {
                if (cv != null) {
                    if ("1".equals((String) cv.get("code"))) {
                        String offlineTime = (String) cv.get("result");
                        if (StringUtils.isNotEmpty(offlineTime)) {
                            long time = Long.valueOf(offlineTime);
                            Logger.info(tag, "get offlineTime success,write value:" + time);
                            PreferenceStore.getInstance().putLong(
                                    "offline_use_time", time);
                        } else {
                            Logger.error(tag, "get offlineTime fail,write default value:5760");
                            PreferenceStore.getInstance().putLong(
                                    "offline_use_time",
                                    5760L);
                        }
                    } else {
                        Logger.error(tag, "get offlineTime fail,write default value:5760");
                        PreferenceStore.getInstance().putLong(
                                "offline_use_time",
                                5760L);
                    }
                } else {
                    Logger.error(tag, "get offlineTime fail,write default value:5760");
                    PreferenceStore.getInstance().putLong(
                            "offline_use_time",
                            5760L);
                }
            } catch (Exception e) {
                PreferenceStore.getInstance().putLong(
                        "offline_use_time",
                        5760L);
                Logger.error(tag, "get offlineTime fail,write default value:5760");
            }
        }
    };

    // 请求失败回调方法
    private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {
        // A transport error also writes 5760, so once either listener runs, offline_use_time
        // always holds a value.
        @Override
        public void onErrorResponse(VolleyError arg0) {
            PreferenceStore.getInstance().putLong(
                    "offline_use_time",
                    5760L);
            Logger.error(tag, "get offlineTime fail,write default value:5760");

        }
    };

}
