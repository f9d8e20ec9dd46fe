/*
 * Builds a list of RecommendItem objects from a JSON response whose code is "1", reading each
 * object in the reccommendList array. An empty, malformed or unsuccessful source gives an empty
 * list, never null.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.entity.RecommendItem;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多推荐
 */
public class RecommendParser implements DataParser
{

  @Override
  public Object parse(Context ctx, RequestParams params, String source)
  {
    return parseRecommendList(ctx, params, source);
  }

  @Override
  public String getDataType()
  {
    return RequestType.REQUEST_RECOMMEND.name();
  }

  public List<RecommendItem> parseRecommendList(Context ctx, RequestParams params, String source)
  {
    List<RecommendItem> listMsg = new ArrayList<RecommendItem>();

    if (!TextUtils.isEmpty(source))
    {
      JSONObject json;

      try
      {
        json = new JSONObject(source);

        // getString throws when code is missing, which lands in the catch and leaves the list
        // empty.
        String code = json.getString("code");

        if ("1".equals(code))
        {
          if (json.has("reccommendList"))
          {
            JSONArray msgJsonArray = json.getJSONArray("reccommendList");

            int jsonSize = msgJsonArray.length();

            // If an element is not an object, getJSONObject throws partway through, and items
            // added before it stay in the returned list.
            for (int i = 0; i < jsonSize; i++)
            {
              JSONObject ss = msgJsonArray.getJSONObject(i);

              RecommendItem ri = new RecommendItem();
              ri.setRecomId(ss.optString("recomid"));
              ri.setAppPackageName(ss.optString("appPackageName"));
              ri.setAppName(ss.optString("appName"));
              ri.setAppNameRecommend(ss.optString("appNameRecommend"));
              ri.setPlatform(ss.optString("platform"));
              ri.setSiteName(ss.optString("siteName"));
              ri.setDownloadLink(ss.optString("downloadlink"));
              ri.setAppUrl(ss.optString("appUrl"));
              // optString fields default to "" and orderShow defaults to 0 when absent.
              ri.setOrderShow(ss.optInt("orderShow"));

              listMsg.add(ri);
            }
          }

        }

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return listMsg;
  }

}
