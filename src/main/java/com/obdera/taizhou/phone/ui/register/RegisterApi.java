/*
 * Wraps the two Volley requests used in registration and the local save of the resulting account.
 * requestUserInfo queues a RegisterRequest and submitRegister queues a CheckUserRequest, both on
 * the application request queue. They report through queryCallback and submitCallback, which the
 * listeners call directly, so the setters must run before either request is made. Each response or
 * error ends in one call: onResult with the ContentValues, or onComplete for failures and rejected
 * answers. saveAccount then copies fields from such ContentValues into AccountStore, the
 * preferences and LoginDao.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.personal.data.LoginData;
import com.obdera.taizhou.phone.inject.DataCallback;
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
        // The raw Listener delivers an Object that is cast to ContentValues. A null result ends in
        // onComplete, the same as a network error.
        RegisterRequest request = new RegisterRequest(context, checkValue, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queryCallback.onComplete();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentValues) response);
            }

            public void handleResponse(ContentValues response) {
                if (response != null) {
                    queryCallback.onResult(response);
                } else {
                    queryCallback.onComplete();
                }
            }
        });
        // Returns at once; the outcome arrives later through one of the listeners above.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public void submitRegister(final String userUid, final String adminName) {
        CheckUserRequest request = new CheckUserRequest(context, userUid, adminName, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitCallback.onComplete();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ContentValues) response);
            }

            public void handleResponse(ContentValues values) {
                if (values != null) {
                    String code = (String) values.get("code");
                    // Only code "1" with status false reaches onResult. Code "1" with status true,
                    // any other code, or a null response all end in onComplete. This requires that
                    // values holds a String under "code" and, when that is "1", a Boolean under
                    // "status".
                    if (code.equals("1")) {
                        boolean status = (Boolean) values.get("status");
                        if (!status) {
                            submitCallback.onResult(values);
                        } else {
                            submitCallback.onComplete();
                        }
                    } else {
                        submitCallback.onComplete();
                    }
                } else {
                    submitCallback.onComplete();
                }
            };

        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Maps response keys to AccountStore setters as they stand: uid to setUid, adminName to
     * setToken, idCard to setSchoolName, userName to setDomain, and unitName to setOrgId, after
     * the login flag is set true. Any exception, such as a ClassCastException from a value of
     * another type, is caught and printed. Whatever was stored before the failing step stays in
     * place.
     */
    public void saveAccount(ContentValues values, String password) {
        try {
            // 整理data里的数据
            AccountStore.setLogin(true);
            String userUid = (String) values.get("uid");
            AccountStore.setUid(userUid);
            String adminName = (String) values.get("adminName");
            AccountStore.setToken(adminName);
            String idCard = (String) values.get("idCard");
            AccountStore.setSchoolName(idCard);
            String userName = (String) values.get("userName");
            AccountStore.setDomain(userName);
            String unitName = (String) values.get("unitName");
            AccountStore.setOrgId(unitName);
            // This is the frame module's AppPreferences, a different class from the imported one,
            // and it receives the uid just stored.
            com.obdera.frame.app.AppPreferences.setUid(AccountStore.getUid());
            String imageUrl = (String) values.get("photoName");
            // The photo URL is stored under the user's uid.
            AppPreferences.getInstance().saveImageUrl(userUid, imageUrl);
            // The LoginDao record holds adminName as the name, the password as given, and the uid
            // in its token field.
            LoginData lData = new LoginData();
            lData.setName(adminName);
            lData.setPassword(password);
            lData.setToken(userUid);

            LoginDao.saveLoginData(lData);
        } catch (Exception e) {
            // 这里有可能是因为返回数据的原因导致数据异常
            e.printStackTrace();
        }
    }

}
