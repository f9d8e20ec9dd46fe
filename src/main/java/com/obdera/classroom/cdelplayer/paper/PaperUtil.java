/*
 * Rewrites lecture html so that images point at network addresses or at local files, and collects
 * the URL-to-file map that the loader downloads. replaceImagePaths and rewriteImagePaths share
 * IMAGE_PATTERN and the same cleanup passes; the first targets local numbered files, the second
 * network addresses. extractImageMap handles new-API text with absolute http image links and names
 * each file from EncryptUtils.encrypt of its URL.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理网络返回的字符串工具类 可以重新计算图片的位置等
 */
public class PaperUtil {
  /** A quoted .gif or .jpg path: group 3 is a leading "../", group 4 the path after such steps. */
  private static final Pattern IMAGE_PATTERN =
          Pattern.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");

  /**
   * 老讲义重写路径 并记录需要缓存到sd卡的图片
   * 
   * @param html 原html字符串
   * @param paperPath 解压的讲义路径
   * @return 包含替换为本地路径的html字符串和图片路径映射
   */
  public static HashMap<String, Object> replaceImagePaths(String html, String lecUrl,
                                                           String paperPath, String imageapi) {
    // Returns null when html or paperPath fails isNotNull or when any step throws. Otherwise it
    // returns a map whose "html" key holds the rewritten html and whose "map" key maps each
    // network URL to its local path.
    try {
      if (StringUtils.isNotNull(html) && StringUtils.isNotNull(paperPath)) {

        StringBuilder html_sb = new StringBuilder(html);
        // result map: rewritten html and path map
        HashMap<String, Object> allMap = new HashMap<String, Object>();
        // map to save path
        HashMap<String, String> map = new HashMap<String, String>();
        // After each edit the matcher is rebuilt over the changed builder and scans again from the
        // start. The loop ends only because no replacement leaves a double-quoted image path
        // behind: each one is single-quoted or is the empty "" value.
        Matcher m = IMAGE_PATTERN.matcher(html_sb);
        int i = 0;
        // find all image
        while (m.find()) {
          String tmp = "";
          if (m.group(3) != null && m.group(3) != "") {
            tmp = "\"\"  style=\"display:none\"";
          } else {
            String urltmp = "";
            if (m.group(4).startsWith("./")) {
              urltmp = imageapi + lecUrl + "/kcjzjy/" + m.group(4).replaceFirst(".", "");
            } else if (m.group(4).startsWith("/")) {
              urltmp = imageapi + m.group(4);
            } else if (m.group(4).startsWith("http://") || m.group(4).startsWith("https://")) {
              urltmp = m.group(4);
            } else {
              urltmp = imageapi + lecUrl + "/kcjzjy/" + m.group(4);
            }
            // Each distinct URL gets one file, and a repeat reuses it. The file name uses the
            // match counter i, which also counts repeats and hidden matches. So if the third match
            // is only the second new image, that image becomes images2.gif.
            if (map.get(urltmp) != null && (map.get(urltmp) != "")) {
              tmp = map.get(urltmp);
            } else {
              tmp = paperPath + "/images" + i + ".gif";
              map.put(urltmp, tmp);
            }
          }
          int start_position = m.start();
          int end_position = m.end();
          // if replace local, add ' to make like '/mnt/fdjdlf.gif'
          if (tmp.contains(paperPath)) {
            html_sb = html_sb.replace(start_position, end_position,
                    ("\'" + tmp + "\'"));
          } else {
            html_sb = html_sb.replace(start_position, end_position, (tmp));
          }
          m = IMAGE_PATTERN.matcher(html_sb);
          i++;
        }
        html = html_sb.toString();
        // These cleanup passes drop <%...%> blocks, blank and hide every <a href>, hide divs
        // written exactly as <DIV class=showchild, and remove onMouseOver/onMouseOut pairs. Each
        // String.replace removes every copy of the matched text, while the matcher keeps scanning
        // the earlier string.
        Pattern p1 = Pattern.compile("<%[^%>]+%>");

        Matcher m1 = p1.matcher(html);
        while (m1.find()) {
          html = html.replace(m1.group(), "");
        }
        Pattern p2 = Pattern.compile("<[A|a] href=\"[^\"]+\"");
        Matcher m2 = p2.matcher(html);
        while (m2.find()) {
          html = html.replace(m2.group(), "<A href=\"\" style=\"display:none\"");
        }

        Pattern p3 = Pattern.compile("<DIV class=showchild");
        Matcher m3 = p3.matcher(html);
        while (m3.find()) {
          html = html.replace(m3.group(), "<div class=showchild style=\"display:none\"");
        }

        Pattern p4 = Pattern.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
        Matcher m4 = p4.matcher(html);
        while (m4.find()) {
          html = html.replace(m4.group(), "");
        }
        allMap.put("html", html);
        allMap.put("map", map);
        return allMap;

      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("PaperUtil", e.toString());
    }
    return null;

  }

  /**
   * 重写讲义图片路径
   * 
   * @param html
   * @param lecUrl
   * @param imageapi
   * @return
   */
  public static String rewriteImagePaths(String html, String lecUrl, String imageapi) {
    // Returns the cleaned html. When html or lecUrl fails isNotNull, or when anything throws, it
    // returns an empty string, which the loader treats as a failed reply.
    try {
      if (StringUtils.isNotNull(html) && StringUtils.isNotNull(lecUrl)) {
        StringBuilder html_sb = new StringBuilder(html);
        Matcher m = IMAGE_PATTERN.matcher(html_sb);
        String tmp = "";
        while (m.find()) {
          tmp = "";
          if (m.group(3) != null && m.group(3) != "") {
            tmp = "\"\"  style=\"display:none\"";
          } else {
            if (m.group(4).startsWith("./")) {
              tmp =
                      imageapi + lecUrl + "/kcjzjy/"
                              + m.group(4).replaceFirst(".", "");
            } else if (m.group(4).startsWith("/")) {
              tmp = imageapi + m.group(4);
            } else if (m.group(4).startsWith("http://") || m.group(4).startsWith("https://")) {
              tmp = m.group(4);
            } else {
              tmp = imageapi + lecUrl + "/kcjzjy/" + m.group(4);
            }
          }
          int start_position = m.start();
          int end_position = m.end();
          // Results that contain imageapi are single-quoted. Kept http links and the hidden value
          // are inserted bare. Either way, nothing inserted can match the pattern again on the
          // rescan.
          if (tmp.contains(imageapi)) {
            html_sb = html_sb.replace(start_position, end_position,
                    ("\'" + tmp + "\'"));
          } else {
            html_sb = html_sb.replace(start_position, end_position, (tmp));
          }
          m = IMAGE_PATTERN.matcher(html_sb);
        }
        html = html_sb.toString();
        Pattern p1 = Pattern.compile("<%[^%>]+%>");
        Matcher m1 = p1.matcher(html);
        while (m1.find()) {
          html = html.replace(m1.group(), "");
        }
        Pattern p2 = Pattern.compile("<[A|a] href=\"[^\"]+\"");
        Matcher m2 = p2.matcher(html);
        while (m2.find()) {
          html = html.replace(m2.group(), "<A href=\"\" style=\"display:none\"");
        }
        Pattern p3 = Pattern.compile("<DIV class=showchild");
        Matcher m3 = p3.matcher(html);
        while (m3.find()) {
          html = html.replace(m3.group(), "<div class=showchild style=\"display:none\"");
        }
        Pattern p4 = Pattern.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
        Matcher m4 = p4.matcher(html);
        while (m4.find()) {
          html = html.replace(m4.group(), "");
        }
        return html;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("PaperUtil", e.toString());
    }
    return "";
  }

  /**
   * 新接口获得重写的图片路径缓存到sd卡和需要这些图片的网络路径
   * 将路径缓存到sd卡里面
   * key:网络图片路径 value:缓存到sd卡的图片路径
   */
  public static HashMap<String, Object> extractImageMap(String html, String filepath) {

    // Unlike the other two methods, this one has no empty check and no catch: a null html makes
    // p.matcher throw, and the loader's download thread swallows that.
    HashMap<String, Object> allMap = new HashMap<String, Object>();
    // map to save path
    HashMap<String, String> map = new HashMap<String, String>();
    // compile pattern
    Pattern p =
            Pattern
                    .compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']");
    // The matcher scans the original string object, so reassigning html inside the loop does not
    // disturb the scan.
    Matcher m = p.matcher(html);
    while (m.find()) {
      String tmp = "";

      // A repeated URL keeps its first file. Every new one is named filepath + "/" + encrypt(url)
      // + ".gif", whatever its real extension.
      if (map.get(m.group(1)) != null && (map.get(m.group(1)) != "")) {
        tmp = map.get(m.group(1));
      } else {
        tmp = filepath + "/" + EncryptUtils.encrypt(m.group(1)) + ".gif";
        map.put(m.group(1), tmp);
      }
      // html.replace changes every copy of this URL at once, not just the matched spot.
      html = html.replace(m.group(1), tmp);

    }

    allMap.put("html", html);
    allMap.put("map", map);
    return allMap;

  }
}
