/*
 * Loads lecture paper text and its time points. It tries a new server API first, then an older
 * API, then encrypted files on disk. loadPaper stores the directory, key and lecture id, then
 * either queues a Volley request or, when offline, reads the local paper.xml. The newApi flag is
 * shared between requestPaper's listeners and the response handlers, and it decides which handler
 * parses a reply and where an error goes: a new-API failure goes to requestOldPaper, an old-API
 * failure to fallbackToLocal. Image files found in a fetched paper are downloaded on a background
 * thread.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.InputStreamRequest;
import com.obdera.classroom.R;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.CryptUtil;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.XmlUtil;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.crypto.BadPaddingException;

/**
 * 负责加载讲义和时间点
 */
public class PaperPlayerLoader {
  private String logTag = "PapaerBuilder";
  // 是否为新讲义接口
  protected boolean newApi = true;
  /**
   * Set true whenever readLocalPaper runs, even when it then reports failure, so isLocalLoaded
   * tells whether the disk path was tried; loadPaper clears it again when a network is found.
   */
  protected boolean localLoaded = false;

  protected Context context;
  protected String cwareId;
  protected String newPaperUrl = null;
  protected String oldPaperUrl = null;

  // 回调接口
  private PaperCallback callback;
  // 用于加载时间点
  protected TimeListManager loader;
  protected boolean personal;
  protected String pathUrl;
  protected String paperDir;
  /**
   * Supplies the API base addresses (courseapi, classxapi, classapi, imageapi) and the signing
   * keys read below.
   */
  protected Properties properties = AppConfig.getInstance().getProperties();
  protected String lectureId;
  protected String paperName;
  protected String paperKey;
  /**
   * Outcome of the last readLocalPaper decrypt; it picks between onGetPaperSuccess and
   * onGetPaperFail.
   */
  private boolean paperLoaded = false;
  /**
   * Last paper text, decrypted from disk or taken from a server reply; each load overwrites it.
   */
  protected String paperContent;

  public void setPersonal(boolean personal) {
    this.personal = personal;
  }

  public boolean isLocalLoaded() {
    return localLoaded;
  }

  /**
   * False without a TimeListManager; otherwise it passes on that manager's isFromLocal flag.
   */
  public boolean isLoaderReady() {
    return loader == null ? false : loader.isFromLocal();
  }

  /**
   * Builds the new-API address on first use and caches it in newPaperUrl. While the cached value
   * passes StringUtils.isNotNull it is returned unchanged, so its time stamp and id stay those of
   * the first build until setNewPaperUrl replaces it. The personal flag picks the endpoint and the
   * signed fields.
   */
  public String getNewPaperUrl() {
    if (!StringUtils.isNotNull(newPaperUrl)) {
      if (personal) {
        String id = StringUtils.formatId(lectureId);
        String keyTime = DateUtils.formatTime(new Date());
        String version = AppUtils.getVersionName(context);
        String key = properties.getProperty("PERSONAL_KEY");
        // pkey is computed over exactly this order: video id, courseware id, platform "1", app
        // version, time, then the PERSONAL_KEY property. The time and version are also sent as
        // plain parameters, so they must match the values signed here.
        String keyStr = id + cwareId + "1" + version + keyTime + key;
        String temp_key = EncryptUtils.encrypt(keyStr);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cwareID", cwareId);
        paramsMap.put("videoId", id);
        paramsMap.put("time", keyTime);
        paramsMap.put("platformSource", "1");
        paramsMap.put("version", version);
        paramsMap.put("pkey", temp_key);
        newPaperUrl = RequestBuilder.appendParams(
                new StringBuilder(properties.getProperty("courseapi")).append(
                                "/mobile/course/getNewKcjy.shtm").toString(),
                        paramsMap);
      } else {
        String id = StringUtils.formatId(lectureId);
        String time = DateUtils.formatTime(new Date());
        // The key covers the courseware id, the formatted id and the time, in that order, plus a
        // fixed suffix; keytime carries the same time string.
        String keyStr = cwareId + id + time + "KCJY_KEY_PLACEHOLDER";
        String key = EncryptUtils.encrypt(keyStr);
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("cwareID", cwareId);
        paramMaps.put("id", id);
        paramMaps.put("keytime", time);
        paramMaps.put("key", key);
        // A fresh random number makes the text of each built URL differ.
        paramMaps.put("random", String.valueOf(new Random().nextLong()));
        newPaperUrl =
                RequestBuilder.appendParams(
                        new StringBuilder(properties.getProperty("classxapi")).append(
                                "/Netwangxiao/api/GetKcjy.aspx").toString(), paramMaps);
      }
    }
    return newPaperUrl;
  }

  public void setNewPaperUrl(String newPaperUrl) {
    this.newPaperUrl = newPaperUrl;
  }

  /**
   * Uses the same caching as getNewPaperUrl. The personal variant differs only in the getKcjy.shtm
   * path. The other variant uses the classapi base and the Pkey/Ptime names, and it also sends
   * pathUrl.
   */
  public String getOldPaperUrl() {
    if (!StringUtils.isNotNull(oldPaperUrl)) {
      if (personal) {
        String id = StringUtils.formatId(lectureId);
        String keyTime = DateUtils.formatTime(new Date());
        String version = AppUtils.getVersionName(context);
        String key = properties.getProperty("PERSONAL_KEY");
        String keyStr = id + cwareId + "1" + version + keyTime + key;
        String temp_key = EncryptUtils.encrypt(keyStr);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cwareID", cwareId);
        paramsMap.put("videoId", id);
        paramsMap.put("time", keyTime);
        paramsMap.put("platformSource", "1");
        paramsMap.put("version", version);
        paramsMap.put("pkey", temp_key);
        oldPaperUrl = RequestBuilder.appendParams(
                new StringBuilder(properties.getProperty("courseapi")).append(
                                "/mobile/course/getKcjy.shtm").toString(),
                        paramsMap);
      } else {
        Map<String, String> paramsMap = new HashMap<String, String>();
        String keyTime = DateUtils.formatTime(new Date());
        String key = properties.getProperty("PERSONAL_KEY1") + keyTime;
        // This branch signs with the same digest, over the PERSONAL_KEY1 property
        // followed by the time.
        key = EncryptUtils.encrypt(key);
        paramsMap.put("Pkey", key);
        paramsMap.put("Ptime", keyTime);
        paramsMap.put("id", StringUtils.formatId(lectureId));
        paramsMap.put("pathurl", pathUrl);
        paramsMap.put("random", String.valueOf(new Random().nextLong()));
        oldPaperUrl =
                RequestBuilder.appendParams(
                        new StringBuilder(properties.getProperty("classapi")).append(
                                "/wangxiao/api/getKcjy.ashx").toString(), paramsMap);
      }
    }
    return oldPaperUrl;
  }

  public void setOldPaperUrl(String oldPaperUrl) {
    this.oldPaperUrl = oldPaperUrl;
  }

  public void setPaperName(String paperName) {
    this.paperName = paperName;
  }

  /**
   * The TimeListManager must be non-null. Its listener is set to this same callback, so time-list
   * results arrive through the interface that receives paper results.
   */
  public PaperPlayerLoader(Activity context, TimeListManager loader, String cwareId,
      String pathUrl, String lectureId, PaperCallback callback) {
    this.context = context;
    this.cwareId = cwareId;
    this.pathUrl = pathUrl;
    this.lectureId = lectureId;
    this.loader = loader;
    this.callback = callback;
    loader.setListener(callback);
  }

  /**
   * 加载本地讲义
   * 
   * @param paperDir
   * @param paperKey
   */
  private void readLocalPaper(final String paperDir, final String paperKey) {
    localLoaded = true;
    // A missing directory or key fails at once, before any file is opened.
    if (!StringUtils.isNotNull(paperDir) || !StringUtils.isNotNull(paperKey)) {
      callback.onGetPaperFail();
      return;
    }
    // The local paper is always the file paper.xml inside paperDir, and it holds encrypted text.
    String paperPath = paperDir + File.separator + "paper.xml";
    File paperFile = new File(paperPath);
    paperLoaded = false;
    InputStream is = null;
    try {
      is = new FileInputStream(paperFile);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
      Logger.error(logTag, e1.toString());
      paperLoaded = false;
      Logger.error(logTag,
              context.getString(R.string.player_error_not_found_paper));
      callback.onGetPaperFail();
      return;
    }
    // 加密字符串
    String codeStr = XmlUtil.streamToString(is);
    try {
      // The first attempt uses the key passed in; a BadPaddingException means that key did not
      // fit.
      paperContent = CryptUtil.decrypt(paperKey, codeStr);
      paperLoaded = true;
    } catch (BadPaddingException e1) {
      Logger.error("FD002", context.getString(R.string.player_error_decrypt_paper));
      // 用保存的讲义密钥再试一次
      try {
        // The stored key is looked up under cwareId followed by lectureId, e.g. "c12" + "345"
        // gives "c12345". An empty value skips the retry and leaves paperLoaded false.
        String key = PlayerSettings.getInstance().getString(cwareId + lectureId, "");
        if (StringUtils.isNotNull(key)) {
          paperContent = CryptUtil.decrypt(key, codeStr);
          paperLoaded = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e1) {
      e1.printStackTrace();
      Logger.error(logTag, e1.toString());
      paperLoaded = false;
    }
    // The callback runs before the stream is closed, and a decrypted local paper is reported with
    // isNewPaper true.
    if (paperLoaded) {
      callback.onGetPaperSuccess(paperContent, true);
      Logger.info(logTag, "读取本地讲义成功并显示");
    } else {
      callback.onGetPaperFail();
    }
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Queues one GET whose body arrives as a stream. Both listeners read newApi only when the reply
   * comes, so the flag must be set before this call to route the reply and any error.
   */
  private void requestPaper(String url) {
    // 讲义以输入流返回
    InputStreamRequest request = new InputStreamRequest(Method.GET, url,
        new Response.Listener<InputStream>() {
          @Override
          public void onResponse(InputStream is) {
            if (newApi) {
              onNewPaperResponse(is);
            } else {
              onOldPaperResponse(is);
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            String msg = "请求新讲义错误，继续请求旧讲义" + error.toString();
            Logger.error(logTag, msg);
            // An error on the new API moves on to the old API; an error on the old API goes to the
            // local files, which ends the chain.
            if (newApi) {
              requestOldPaper();
            } else {
              fallbackToLocal();
            }
          }
        });
    Logger.info(logTag, "请求讲义url=" + url);
    BaseApplication.getInstance().addToRequestQueue(request, logTag);
  }

  /**
   * 加载讲义 离线则加载本地讲义
   * 
   * @param paperDir
   * @param paperKey
   */
  public void loadPaper(String paperDir, String paperKey, String lectureId) {
    // Stored for the later fallback and time-list calls, which read these fields instead of taking
    // arguments.
    this.paperDir = paperDir;
    this.paperKey = paperKey;
    this.lectureId = lectureId;
    // 如果有网络
    if (NetUtil.isNetworkAvailable(context)) {
      // Reset here so that each online load starts the chain again from the new API.
      localLoaded = false;
      newApi = true;
      Logger.info(logTag, "开始从服务器加载讲义和时间点");
      // getNewPaperUrl fills newPaperUrl as a side effect, which is why the field can be passed
      // directly. The old URL is tried only when no new URL can be built. If neither builds, no
      // request and no callback follow.
      if (StringUtils.isNotNull(getNewPaperUrl())) {
        requestPaper(newPaperUrl);
      } else if (StringUtils.isNotNull(getOldPaperUrl())) {
        newApi = false;
        requestPaper(oldPaperUrl);
      }
      // 没有网络
    } else {
      Logger.info(logTag, "开始从本地加载讲义和时间点");
      // Offline loading needs both the key and the directory; without them the paper fails and no
      // local time list is requested.
      if (StringUtils.isEmpty(paperKey) || StringUtils.isEmpty(paperDir)) {
        Logger.error(logTag, context.getString(R.string.global_error_params));
        callback.onGetPaperFail();
        return;
      }
      this.readLocalPaper(paperDir, paperKey);
      // The time list is read from the same directory and key through TimeListManager.getInstance,
      // not through the loader field.
      TimeListManager.getInstance((Activity) context).loadLocalTimeList(paperDir, paperKey);
    }
  }

  /**
   * A ReturnCode of "1" with non-empty paper text succeeds; any other result moves on to the old
   * API. A null stream returns with no further call.
   */
  public void onNewPaperResponse(InputStream is) {
    if (is != null) {
      // 解析xml，并获得讲义和时间节点list
      final Map<String, Object> paper = PaperXml.parsePaper(is);
      // parsePaper can return null, which is treated as a failed new-API response.
      String code = paper == null ? null : (String) paper.get("code");
      if ("1".equals(code)) {
        newApi = true;
        Logger.info(logTag, "请求新讲义成功并显示");
        paperContent = (String) paper.get("paper");
        if (StringUtils.isNotNull(paperContent)) {
          // extractImageMap maps each http image URL to a file under paperDir, and each pair is
          // handed to FileDownloader. Exceptions are swallowed, so a download problem never
          // changes the reported result. The callback still gets the server text, not the
          // rewritten html.
          new Thread() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
              try {
                HashMap<String, Object> replaceMap =
                        PaperUtil.extractImageMap(paperContent, paperDir);
                HashMap<String, String> map =
                        (HashMap<String, String>) replaceMap.get("map");
                for (Map.Entry<String, String> en : map.entrySet()) {
                  FileDownloader.download(en.getKey(), en.getValue());
                }
              } catch (Exception e) {

              }
            }
          }.start();

          // Called right after the thread starts, so images may still be downloading when the
          // callback runs.
          callback.onGetPaperSuccess(paperContent, true);
          // 取出时间点列表
          List<TimeNode> timeList =
              (List<TimeNode>) paper.get("timelist");
          if (timeList != null) {
            // 存在时间点则回调成功
            callback.onTimeListSuccess(timeList);
          } else {
            callback.onTimeListFail();
          }
        } else {
          String msg = context.getString(R.string.player_error_new_paper);
          Logger.error(logTag, msg);
          requestOldPaper();
        }
      } else {
        String msg = context.getString(R.string.player_error_new_paper);
        Logger.error(logTag, msg);
        requestOldPaper();
      }
    }
  }

  /**
   * Sets newApi false before requesting, so the reply reaches onOldPaperResponse and a further
   * error reaches fallbackToLocal. With no old URL it goes straight to the local files.
   */
  public void requestOldPaper() {
    newApi = false;
    if (StringUtils.isNotNull(getOldPaperUrl())) {
      requestPaper(oldPaperUrl);
    } else {
      // 本地读文件
      fallbackToLocal();
    }
  }

  /**
   * An old-API reply is plain html rather than xml; for the immediate result, its image paths are
   * rewritten to network addresses.
   */
  public void onOldPaperResponse(final InputStream is) {
    if (is != null) {
      String imageApi = properties.getProperty("imageapi");
      // This reads the stream to the end. The thread below reuses the same html text.
      final String html = XmlUtil.streamToString(is);
      paperContent = PaperUtil.rewriteImagePaths(html, pathUrl, imageApi);
      // rewriteImagePaths returns an empty string on empty input or on error, so those cases land
      // in the fallback branch.
      if (StringUtils.isNotNull(paperContent)) {
        Logger.info(logTag, "请求旧讲义成功并显示");
        newApi = false;
        new Thread() {
          @Override
          public void run() {
            try {
              String imageApi = properties.getProperty("imageapi");
              // replaceImagePaths maps the same images to numbered files under paperDir; only its
              // map is used here, to download them.
              HashMap<String, Object> replaceMap =
                  PaperUtil.replaceImagePaths(html, pathUrl, paperDir,
                                  imageApi);
              if (replaceMap != null) {
                String rewriteHtml = (String) replaceMap.get("html");
                @SuppressWarnings("unchecked")
                HashMap<String, String> map =
                    (HashMap<String, String>) replaceMap.get("map");
                for (Map.Entry<String, String> en : map.entrySet()) {
                  FileDownloader.download(en.getKey(), en.getValue());
                }
              }
            } catch (Exception e) {
            }
          }
        }.start();
        // isNewPaper false marks the old format. The time list is then requested separately from
        // TimeListManager with pathUrl, lectureId, paperDir and paperKey.
        callback.onGetPaperSuccess(paperContent, false);
        loader.requestTimeList(pathUrl, lectureId, paperDir, paperKey);
      } else {
        // An empty old response logs and falls back to the local files.
        Logger.error(logTag, context.getString(R.string.player_error_old_paper));
        fallbackToLocal();
      }
    } else {
      Logger.error(logTag, context.getString(R.string.player_error_old_paper));
      fallbackToLocal();
    }
  }

  /**
   * Reads both the paper and the time list from the directory and key saved by the last loadPaper
   * call.
   */
  public void fallbackToLocal() {
    this.readLocalPaper(paperDir, paperKey);
    TimeListManager.getInstance((Activity) context).loadLocalTimeList(paperDir, paperKey);
  }
}
