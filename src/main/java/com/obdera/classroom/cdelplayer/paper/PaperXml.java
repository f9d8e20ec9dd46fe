/*
 * Parses the new-API paper xml into a map and writes time lists back to xml files. parsePaper puts
 * ReturnCode under "code". It turns the body inside ReturnHTML into "paper" text plus a "timelist"
 * of TimeNode entries, each taking its end time from the next node's start. saveTimeList writes
 * such a list out as ret/timeNode elements.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.util.Xml;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PaperXml {

  /**
   * 解析讲义xml流，得到状态码、讲义正文和时间点列表
   * 
   * @param is
   * @return
   */
  public static Map<String, Object> parsePaper(InputStream is) {
    // Stays null until START_DOCUMENT is seen, so a failure in setInput returns null, which the
    // loader treats as a failed reply.
    Map<String, Object> paper = null;
    XmlPullParser parser = Xml.newPullParser();
    int eventType = 0;
    // 解析失败时沿用上一个时间点
    int tstart = 0;
    try {
      parser.setInput(is, "UTF-8");
      eventType = parser.getEventType();
      List<TimeNode> timeList = new ArrayList<TimeNode>();
      TimeNode timeNode = null;
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            // 文档开始

            paper = new HashMap<String, Object>();
            break;

          case XmlPullParser.START_TAG:
            // 1,状态码
            if (parser.getName().equalsIgnoreCase("ReturnCode")) {
              String code = parser.nextText();
              paper.put("code", code);
            } else if (parser.getName().equalsIgnoreCase("ReturnHTML")) {
              // 解析讲义正文
              StringBuffer paperbuff = new StringBuffer();
              int html_tag = parser.next();
              // Loops until the END_TAG named ReturnHTML. TEXT events are tested first because
              // getName returns null for them, so the name check runs only on tag events.
              while (html_tag == XmlPullParser.TEXT
                  || !parser.getName().equalsIgnoreCase("ReturnHTML")) {
                switch (html_tag) {
                  case XmlPullParser.START_TAG:
                    // A node tag opens a new TimeNode, and nodeid and videotime fill the current
                    // one. Those tags must follow a node tag, or the null TimeNode throws and
                    // parsing stops with a partial map.
                    if (parser.getName().equalsIgnoreCase("node")) {
                      timeNode = new TimeNode();
                    } else if (parser.getName().equalsIgnoreCase("nodeid")) {
                      String nodeid = parser.nextText();
                      timeNode.setId(nodeid);
                    } else if (parser.getName().equalsIgnoreCase("timestart")) {
                      // timestart is read and discarded; start times come only from videotime.
                      parser.nextText();
                    } else if (parser.getName().equalsIgnoreCase("videotime")) {
                      try {
                        // A videotime that is not a number keeps the previous value, e.g. 0, abc,
                        // 40 gives starts 0, 0, 40.
                        tstart = Integer.valueOf(parser.nextText());
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                      timeNode.setStart(tstart);

                      // 纠正上一个Node的结束时间
                      int size = timeList.size();
                      if (size > 0) {
                        timeList.get(size - 1).setEnd(tstart);
                      }
                    } else if (parser.getName().equalsIgnoreCase("nodeText")) {
                      String text = parser.nextText();
                      // Only nodeText text becomes paper content, appended in document order with
                      // no separator.
                      paperbuff.append(text);
                    }
                    break;
                  case XmlPullParser.END_TAG:
                    switch (html_tag) {
                      case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("node")) {
                          // A node is added to the list only at its end tag, after its fields are
                          // filled.
                          timeList.add(timeNode);
                        }
                        break;
                    }
                    break;
                  default:
                    break;
                }
                html_tag = parser.next();
              }
              String html = paperbuff.toString();
              paper.put("paper", html);
              paper.put("timelist", timeList);
            }
            break;
          case XmlPullParser.END_TAG:
            break;
        }

        eventType = parser.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // 有异常时返回已解析的部分
      return paper;
    }
    return paper;
  }

  /**
   * 将时间点封装并写入xml
   *
   * @param nodes
   * @param xmlFile
   */
  public static void saveTimeList(List<TimeNode> nodes, File xmlFile) {
    // A null list writes nothing and leaves any existing file as it is; any failure is printed and
    // dropped.
    if (nodes != null) {
      try {
        if (!xmlFile.exists()) {
          xmlFile.createNewFile();
        }
        XmlSerializer serializer = Xml.newSerializer();
        FileOutputStream fos = new FileOutputStream(xmlFile);
        serializer.setOutput(fos, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "ret");
        int length = nodes.size();
        // Each node becomes timeNode with timestart, timeEnd and id children in that order, e.g.
        // start 0, end 30, id a1 gives
        // <timeNode><timestart>0</timestart><timeEnd>30</timeEnd><id>a1</id></timeNode>.
        for (int i = 0; i < length; i++) {
          serializer.startTag("", "timeNode");
          serializer.startTag("", "timestart");
          // Times are written as the seconds that TimeListManager reads back.
          serializer.text(String.valueOf(nodes.get(i).getStart()));
          serializer.endTag("", "timestart");
          serializer.startTag("", "timeEnd");
          serializer.text(String.valueOf(nodes.get(i).getEnd()));
          serializer.endTag("", "timeEnd");
          serializer.startTag("", "id");
          serializer.text(nodes.get(i).getId());
          serializer.endTag("", "id");
          serializer.endTag("", "timeNode");
        }
        serializer.endTag("", "ret");
        serializer.endDocument();
        fos.flush();
        fos.close();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

  }


}
