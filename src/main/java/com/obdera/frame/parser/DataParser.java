/*
 * Turns a response string into a result, named by a data type key.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.net.RequestParams;

public interface DataParser<D>
{
  public D parse(Context context, RequestParams params, String source);

  public String getDataType();
}
