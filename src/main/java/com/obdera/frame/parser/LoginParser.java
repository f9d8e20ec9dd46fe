/*
 * Maps a JSON login response to a UserInfo, filling user fields only when code is "0".
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.entity.UserInfo;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.net.RequestParams;

import org.json.JSONObject;

public class LoginParser implements DataParser
{
  @Override
  public Object parse(Context context, RequestParams params, String source)
  {
    return parseLogin(context, params, source);
  }

  @Override
  public String getDataType()
  {
    return RequestType.REQUEST_LOGIN.name();
  }

  public UserInfo parseLogin(Context context, RequestParams params, String source)
  {
    // Returned even on failure: a non-"0" code or unparsable source yields a UserInfo with nothing
    // set, and the code itself is never stored on it.
    UserInfo ui = new UserInfo();
    JSONObject json;
    try
    {
      json = new JSONObject(source);

      String code = json.optString("code");

      if ("0".equals(code))
      {
        // optString gives an empty string for any missing key, so absent fields become "" rather
        // than null.
        ui.setUid(json.optString("ssouid"));
        ui.setSid(json.optString("sid", ""));
        ui.setFullName(json.optString("fullname", ""));
        ui.setIconUrl(json.optString("iconUrl", ""));
        ui.setMobilePhone(json.optString("mobilePhone", ""));
        ui.setEmail(json.optString("email", ""));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return ui;
  }

}
