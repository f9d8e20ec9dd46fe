/*
 * A process-wide registry maps data type names to DataParser instances, with the raw pass-through
 * parser added on the first getInstance.
 */
package com.obdera.frame.parser;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParserFactory
{
  /**
   * The map is static and concurrent, so all callers share it. register replaces any parser
   * already stored under the same type, and a null type makes put throw.
   */
  protected static Map<String, DataParser> parsers = new ConcurrentHashMap<String, DataParser>();

  private static ParserFactory instance = null;

  /**
   * 创建数据解析器
   */
  public static synchronized ParserFactory getInstance()
  {
    if (instance == null)
    {
      instance = new ParserFactory();
      parsers.put("NO_TYPE", new RawParser());
    }
    return instance;
  }

  private ParserFactory()
  {

  }

  public void register(List<DataParser> list)
  {
    for (DataParser p : list)
      parsers.put(p.getDataType(), p);
  }

  public final DataParser getParser(String datatype)
  {
    DataParser parser;
    // Null or empty types fall back to the raw parser, but an unknown non-empty type returns null.
    if (TextUtils.isEmpty(datatype))
    {
      Log.e("RawParserFactory",
          "unexpect dataType:" + (datatype == null ? "null" : datatype));
      parser = parsers.get("NO_TYPE");
    }
    else
      parser = parsers.get(datatype);
    return parser;
  }
}
