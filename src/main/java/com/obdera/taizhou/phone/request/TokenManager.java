/*
 * Fetches a key from the server through a RequestTask of type REQUEST_KEY and stores the token,
 * long time and timeout from a successful reply in AppPreferences. The manager is a lazily built
 * singleton that holds no state besides its log tag. Each requestToken call starts a fresh task.
 */
package com.obdera.taizhou.phone.request;

import android.content.ContentValues;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.phone.api.RequestTask;
import com.obdera.taizhou.phone.api.RequestType;
import com.obdera.taizhou.phone.prefs.AppPreferences;

public class TokenManager {

    private static TokenManager instance;
    private String tag = "TokenRequest";

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /*
     * 请求token并保存到本地
     */
    public void requestToken() {
        // The task is final so the callback can read its result once it completes.
        final RequestTask<ContentValues> task = new RequestTask<ContentValues>(RequestType.REQUEST_KEY);
        task.setCallback(new ResultCallback() {
            @Override
            public void onError(Throwable ex) {
                Logger.error(tag, ex.toString());
            }

            @Override
            public void onSuccess() {
                try {
                    ContentValues values = task.getResult();
                    if (values != null) {
                        // A reply without a code unboxes null and throws, which the catch block
                        // logs, so nothing is saved.
                        int code = values.getAsInteger("code");
                        // Only code 1 counts as success; any other code leaves the stored values
                        // unchanged.
                        if (code == 1) {
                            String privateKey = values.getAsString("token");
                            if (StringUtils.isNotNull(privateKey)) {
                                AppPreferences.getInstance().setPrivateKey(privateKey);
                            }
                            String longTime = values.getAsString("longtime");
                            if (StringUtils.isNotNull(longTime)) {
                                AppPreferences.getInstance().setLongTime(longTime);
                            }
                            String timeOut = values.getAsString("timeout");
                            if (StringUtils.isNotNull(timeOut)) {
                                // A timeout such as "30" is saved as 30. A non-numeric value
                                // throws here, after the token and long time have already been
                                // saved.
                                AppPreferences.getInstance().setTimeOut(Integer.valueOf(timeOut));
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(tag, e.toString());
                }
            }
        });
        task.execute();
    }

}
