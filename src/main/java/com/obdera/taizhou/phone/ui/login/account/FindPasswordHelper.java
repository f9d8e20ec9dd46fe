/*
 * Builds the password-recovery request URL from a user name and ID card number. It adds the
 * current time as ptime and a pkey derived from those values plus the PERSONAL_KEY setting, so the
 * query can be checked against that shared key.
 */
package com.obdera.taizhou.phone.ui.login.account;

import android.content.Context;

import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 找回密码辅助类
 */
public class FindPasswordHelper {

    /**
     * 构建找回密码的Url
     *
     * @param userName
     * @param idCard
     * @return
     */
    public static String buildFindPasswordUrl(Context context, String userName, String idCard) {
        final String vipUrl;
        String ptimeValue = DateUtils.formatDate(new Date());
        Properties config = AppConfig.getInstance().getProperties();
        Map<String, String> params = new HashMap<String, String>();
        // The pkey input joins user name, ID card, timestamp and PERSONAL_KEY in that order with
        // no separator, and the same ptimeValue goes into both the pkey and the ptime parameter.
        String pkeyPre = userName + idCard + ptimeValue + config.getProperty("PERSONAL_KEY");
        String pkeyValue = EncryptUtils.encrypt(pkeyPre);
        params.put("pkey", pkeyValue);
        params.put("userName", userName);
        params.put("idCard", idCard);
        params.put("ptime", ptimeValue);
        vipUrl = RequestBuilder.appendParams(AppConfig.getInstance().getProperties().getProperty("courseapi") + AppConfig.getInstance().getProperties().getProperty("USER_FINDPASSWORD"), params);
        return vipUrl;
    }
}
