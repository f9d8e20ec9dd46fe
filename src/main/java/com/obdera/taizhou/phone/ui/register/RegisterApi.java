package com.obdera.taizhou.phone.ui.register;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.prefs.FramePreferences;
import com.obdera.taizhou.personal.model.LoginData;
import com.obdera.taizhou.phone.callback.DataCallback;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.service.LoginDao;

public class RegisterApi {

    private Context context;

    public void setQueryCallback(DataCallback<ContentValues> queryCallback) {
        this.queryCallback = queryCallback;
    }

    public void setSubmitCallback(DataCallback<ContentValues> submitCallback) {
        this.submitCallback = submitCallback;
    }

    private DataCallback<ContentValues> queryCallback;
    private DataCallback<ContentValues> submitCallback;

    public RegisterApi(Context context) {
        this.context = context;
    }

    public void requestUserInfo(String checkValue) {
        RegisterRequest request = new RegisterRequest(context, checkValue, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queryCallback.onFailure();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentValues) response);
            }

            public void handleResponse(ContentValues response) {
                if (response != null) {
                    queryCallback.onSuccess(response);
                } else {
                    queryCallback.onFailure();
                }
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public void submitRegister(final String userUid, final String adminName) {
        CheckUserRequest request = new CheckUserRequest(context, userUid, adminName, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitCallback.onFailure();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentValues) response);
            }

            public void handleResponse(ContentValues values) {
                if (values != null) {
                    String code = (String) values.get("code");
                    if (code.equals("1")) {
                        boolean status = (Boolean) values.get("status");
                        if (!status) {
                            submitCallback.onSuccess(values);
                        } else {
                            submitCallback.onFailure();
                        }
                    } else {
                        submitCallback.onFailure();
                    }
                } else {
                    submitCallback.onFailure();
                }
            };

        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public void saveAccount(ContentValues values, String password) {
        try {
            // 整理data里的数据
            AccountStore.setLogin(true);
            String userUid = (String) values.get("uid");
            AccountStore.setUid(userUid);
            String adminName = (String) values.get("adminName");
            AccountStore.setAdminName(adminName);
            String idCard = (String) values.get("idCard");
            AccountStore.setIdCard(idCard);
            String userName = (String) values.get("userName");
            AccountStore.setUserName(userName);
            String unitName = (String) values.get("unitName");
            AccountStore.setUnitName(unitName);
            FramePreferences.setUid(AccountStore.getUid());
            String imageUrl = (String) values.get("photoName");
            AppPreferences.getInstance3().saveImageUrl(userUid, imageUrl);
            LoginData lData = new LoginData();
            lData.setAdminName(adminName);
            lData.setPassword(password);
            lData.setUid(userUid);

            LoginDao.saveLoginData(lData);
        } catch (Exception e) {
            // 这里有可能是因为返回数据的原因导致数据异常
            e.printStackTrace();
        }
    }

}
