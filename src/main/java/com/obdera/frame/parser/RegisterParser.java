/*
 * Reads an XML registration response into a UserInfo, taking the text of code, ssouid and sid
 * elements wherever they appear, matched case-insensitively.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.util.Xml;

import com.obdera.frame.entity.UserInfo;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.net.RequestParams;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class RegisterParser implements DataParser
{

  @Override
  public Object parse(Context ctx, RequestParams params, String source)
  {
    return parseRegister(ctx, params, source);
  }

  @Override
  public String getDataType()
  {
    return RequestType.REQUEST_RESGITER.name();
  }

  public UserInfo parseRegister(Context ctx, RequestParams params, String source)
  {
    UserInfo ui = new UserInfo();

    // This runs before the try, so a null source throws NullPointerException to the caller instead
    // of yielding an empty UserInfo.
    ByteArrayInputStream fin = new ByteArrayInputStream(source.getBytes());
    // pull获取xml文件
    XmlPullParser pullParser = Xml.newPullParser();
    try
    {
      pullParser.setInput(fin, "UTF-8");
      int event = pullParser.getEventType();
      // 只要没到结尾就一直循环下去
      while (event != XmlPullParser.END_DOCUMENT)
      {
        switch (event)
        {
          case XmlPullParser.START_DOCUMENT:
            break;
          case XmlPullParser.START_TAG:
            if (pullParser.getName().equalsIgnoreCase("code"))
            {
              // Unlike LoginParser, this parser stores the response code on the result so callers
              // can check it. nextText leaves the parser on the END_TAG, which next() then steps
              // over.
              String code = pullParser.nextText();
              ui.setCode(code);
            }
            else if (pullParser.getName().equalsIgnoreCase("ssouid"))
            {
              String ssouid = pullParser.nextText();
              ui.setUid(ssouid);
            }
            else if (pullParser.getName().equalsIgnoreCase("sid"))
            {
              String sid = pullParser.nextText();
              ui.setSid(sid);
            }
            break;

          case XmlPullParser.END_TAG:
            break;
        }
        event = pullParser.next();

      }

    }
    catch (Exception e)
    {
      // Parse errors are only logged, and fields read before the error remain set.
      e.printStackTrace();
    }
    return ui;

  }

}
