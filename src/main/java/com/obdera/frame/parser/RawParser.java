/*
 * Pass-through parser that returns the source string unchanged, under the "NO_TYPE" key that
 * ParserFactory uses as its fallback.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.net.RequestParams;

public class RawParser implements DataParser
{

  @Override
  public Object parse(Context ctx, RequestParams params, String source)
  {
    return parseRaw(ctx, params, source);
  }

  @Override
  public String getDataType()
  {
    return "NO_TYPE";
  }

  public String parseRaw(Context context, RequestParams params, String source)
  {
    return source;
  }

}
