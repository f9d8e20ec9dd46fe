/*
 * Turns an XML name-check response into a CheckNameResult by walking it with a pull parser and
 * copying the text of code, msg, count and domainlist elements. Tag names match case-insensitively
 * and nesting is ignored, so a matching element anywhere counts, and a later one overwrites an
 * earlier one.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.util.Xml;

import com.obdera.frame.entity.CheckNameResult;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.net.RequestParams;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class CheckNameParser implements DataParser
{

  @Override
  public Object parse(Context ctx, RequestParams params, String source)
  {
    return parseResult(ctx, params, source);
  }

  @Override
  public String getDataType()
  {
    // This name is the key that ParserFactory.register stores the parser under.
    return RequestType.REQUEST_CHECKNAME.name();
  }

  public CheckNameResult parseResult(Context context, RequestParams params, String source)
  {
    CheckNameResult checkNameResult = new CheckNameResult();
    // pull获取xml文件
    XmlPullParser pullParser = Xml.newPullParser();
    try
    {
      // A null or malformed source ends in the catch below, so the result keeps whatever fields
      // were set before the failure, possibly none.
      pullParser.setInput(new ByteArrayInputStream(source.getBytes()), "UTF-8");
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
              // nextText leaves the parser on the element's END_TAG, so the next() at the bottom
              // of the loop moves on past it.
              String code = pullParser.nextText();
              checkNameResult.setCode(code);
            }
            else if (pullParser.getName().equalsIgnoreCase("msg"))
            {
              String msg = pullParser.nextText();
              checkNameResult.setMsg(msg);
            }
            else if (pullParser.getName().equalsIgnoreCase("count"))
            {
              String count = pullParser.nextText();
              checkNameResult.setCount(count);
            }
            else if (pullParser.getName().equalsIgnoreCase("domainlist"))
            {
              String domainlist = pullParser.nextText();
              checkNameResult.setDomainList(domainlist);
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
      e.printStackTrace();
    }
    return checkNameResult;

  }

}
