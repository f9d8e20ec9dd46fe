/*
 * Loads a video's time nodes, each with an id, a start and an end, and answers which node covers a
 * playback position and where a given node starts. requestTimeList builds a signed URL and queues
 * a Volley request, and the response stream is parsed with a pull parser. If that parse throws,
 * the manager reads the cached timepoint.xml in the remembered cacheDir through a DOM parser
 * instead, and loadLocalTimeList takes that local path directly. Both parse paths replace
 * timeNodes, set loaded and notify the PaperCallback listener. getNodeIdAt and getNodeTime return
 * defaults until loaded is true, and one shared instance is kept in a static field.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.app.Activity;
import android.util.Xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.InputStreamRequest;
import com.obdera.classroom.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.NumberUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class TimeListManager {
	/**
	 * Comes from AppConfig; its "classapi" entry supplies the base address for the time-list
	 * request.
	 */
	private Properties appProperties;
	/** 时间节点列表 **/
	private List<TimeNode> timeNodes;
	/**
	 * Used for the network check and to look up the parse-error message string.
	 */
	private Activity activity;
	/** 是否加载成功 **/
	private boolean loaded;
	/**
	 * Gets onTimeListSuccess from either parse path; onTimeListFail is called only from
	 * parseDomDocument.
	 */
	private PaperCallback listener;
	/**
	 * Created on the first getInstance call; later calls return the same object and ignore their
	 * activity argument.
	 */
	private static TimeListManager instance;
	/**
	 * Stored by both load methods so that a failed network parse can fall back to timepoint.xml in
	 * the same directory.
	 */
	private String cacheDir;
	private String cacheKey;
	/**
	 * Set to false by requestTimeList and to true by loadLocalTimeList; because a failed network
	 * parse calls loadLocalTimeList, it ends up true in that case.
	 */
	protected boolean fromLocal = false;




	/**
	 * Lets callers mark the list as loaded or unloaded without parsing; both lookup methods check
	 * this flag first.
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setTimeNodes(List<TimeNode> timeNodes) {
		this.timeNodes = timeNodes;
	}

	public TimeListManager(Activity activity) {
		this.activity = activity;
		this.appProperties = AppConfig.getInstance().getProperties();
	}

	public static TimeListManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new TimeListManager(activity);
		}
		return instance;
	}

	/**
	 * 试卷监听接口
	 * */
	public void setListener(PaperCallback listener) {
		this.listener = listener;
	}

	/**
	 * 是否是从本地加载的
	 * */
	public boolean isFromLocal() {
		return fromLocal;
	}

	/**
	 * 清空列表
	 */
	public void reset() {
		// Clears the list in place, which also empties any list object already handed to the
		// listener or passed in through setTimeNodes.
		loaded = false;
		if (timeNodes != null) {
			timeNodes.clear();
		}
	}

	/**
	 * Scans nodes in list order and returns the first node whose half-open range [start, end)
	 * holds the position, or the first node with end 0 that is reached before a match. For
	 * example, with nodes (0,30) and (30,0), position 45 misses the first, and the second is
	 * returned because its end is 0. Returns "" if the list is not loaded or nothing matches.
	 */
	public String getNodeIdAt(int currentPs) {
		String id = "";
		if (loaded && timeNodes != null) {
			for (TimeNode tn : timeNodes) {
				int startTime = tn.getStart();
				int endTime = tn.getEnd();
				if (currentPs >= startTime && currentPs < endTime) {
					return tn.getId();
				}
				if (endTime == 0) {
					return tn.getId();
				}
			}
		}
		return id;
	}

	/**
	 * 从网络加载时间点列表
	 */
	public void loadTimeListFromUrl(String pathUrl) {
		// Without a network connection the miss is only logged; neither a callback nor a local
		// fallback happens.
		if (NetUtil.isNetworkAvailable(activity)) {
			Response.Listener<InputStream> listener = new Response.Listener<InputStream>() {
				@Override
				public void onResponse(final InputStream data) {
					handleStream(data);
				}
				public void handleStream(InputStream data) {
					if (data != null) {
						parseXmlStream(data);
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.error("Timelist", error.toString());
				}
			};
			InputStreamRequest request = new InputStreamRequest(pathUrl, listener, errorListener);
			// The request is queued under the tag "Timelist", and the parse runs from the Volley
			// response listener.
			BaseApplication.getInstance().addToRequestQueue(request, "Timelist");
			Logger.info("Timelist", "从网络加载时间点，url=" + pathUrl);

		} else {
			Logger.info("Timelist", "无网络连接");
		}
	}

	/**
	 * 从网络加载时间点列表
	 */
	public void requestTimeList(String pathUrl, String videoId, String cacheDir, String cacheKey) {
		this.fromLocal = false;
		this.cacheDir = cacheDir;
		this.cacheKey = cacheKey;

		// Sets loaded to false and empties the old list before the new request, so lookups return
		// defaults until the response is parsed.
		reset();
		String wwwurl = appProperties.getProperty("classapi");
		String url = wwwurl + "/wangxiao/api/getTime.ashx";
		// Pkey is EncryptUtils.encrypt applied to this fixed string followed by the formatted
		// current time, and Ptime sends that same time string.
		String localPkey = "<PKEY_SALT>";
		// 系统当前时间
		String ptime = DateUtils.formatTime(new Date());
		// 拼接的接口参数的字符串
		String originalStr = localPkey + ptime;
		// 生成Pkey摘要
		String md5Key = EncryptUtils.encrypt(originalStr);
		// The video id is passed through StringUtils.encode before it is sent as "id", while
		// pathurl is sent as given.
		String videoIdEncrypt = StringUtils.encode(videoId);
		// 需要传过去的参数
		Map<String, String> params = new HashMap<String, String>();
		// Pkey参数
		params.put("Pkey", md5Key);
		// Ptime参数
		params.put("Ptime", ptime);
		// videoId参数
		params.put("id", videoIdEncrypt);

		params.put("pathurl", pathUrl);

		// 拼接的接口
		url = RequestBuilder.appendParams(url, params);

		loadTimeListFromUrl(url);
	}

	/**
	 * Pads the requested id to the length of the first node's id by inserting zeros after "node",
	 * then returns the start of the first exact match, or 0. For example, with a first id of
	 * "node01" (6 characters) and a request of "node1" (5 characters), the difference is 1 and the
	 * request becomes "node01". A difference outside 1 to 3 leaves the id unchanged. replace acts
	 * on every "node" in the string.
	 */
	public int getNodeTime(String reqNodeId) {
		int startTime = 0;
		if (!loaded || timeNodes == null) {
			return startTime;
		}
		if (timeNodes.size() > 0) {
			String reqId = timeNodes.get(0).getId();
			int reqLength = reqId.length();
			int length = reqNodeId.length();
			if(reqLength-length == 1){
				//node1改node01
				reqNodeId = reqNodeId.replace("node", "node0");
			}else if(reqLength-length == 2){
				//node1改node001
				reqNodeId = reqNodeId.replace("node", "node00");
			}else if(reqLength-length == 3){
				//node1改node0001
				reqNodeId = reqNodeId.replace("node", "node000");
			}
		}
		for (TimeNode tn : timeNodes) {
			String id = tn.getId();
			if (id.equals(reqNodeId)) {
				startTime = tn.getStart();
				break;
			}
		}
		return startTime;
	}

	/**
	 * 从本地读取时间点
	 */
	public void loadLocalTimeList(String cacheDir, String cacheKey) {
		// fromLocal and the cache fields are set even when cacheDir is empty; in that case nothing
		// is reset or loaded.
		this.fromLocal = true;
		this.cacheDir = cacheDir;
		this.cacheKey = cacheKey;
		if (StringUtils.isNotEmpty(cacheDir)) {
			reset();
			File timeDownFile = new File(cacheDir + File.separator, "timepoint.xml");
			Logger.info("", "readLocal timelist========path=========" + cacheDir + File.separator, "timepoint.xml");
			try {
				// If the file is missing, loaded stays false from reset and the listener is not
				// called.
				if (timeDownFile.exists()) {
					FileInputStream fis = new FileInputStream(timeDownFile);
					String timelist = XmlUtil.streamToString(fis);
					try {
						Document document = XmlUtil.parse(timelist);
						parseDomDocument(document);
					} catch (Exception e) {
						fis.close();
						return;
					}
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loaded = false;
			}
		}
	}

	/**
	 * Builds a TimeNode at each timeNode start tag, fills it from the id, timestart and timeEnd
	 * tags with all double quotes removed, and appends it at the matching end tag; tag names are
	 * compared ignoring case. For example, a timestart text of "12" in quotes becomes 12.
	 */
	private void parseXmlStream(InputStream input) {
		if (input == null) {
			loaded = false;
		}
		TimeNode timeNode = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			// A fresh list replaces the old one, so references held elsewhere keep their previous
			// contents.
			timeNodes = new ArrayList<TimeNode>();
			xmlPullParser.setInput(input, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("timeNode")) {
						timeNode = new TimeNode();
					} else if (xmlPullParser.getName().equalsIgnoreCase("id")) {
						// An id, timestart or timeEnd tag seen before any timeNode leaves timeNode
						// null; the resulting exception goes to the catch and its local fallback.
						timeNode.setId(xmlPullParser.nextText().replace("\"", ""));
					} else if (xmlPullParser.getName().equalsIgnoreCase("timestart")) {
						timeNode.setStart(NumberUtil.parseInt(xmlPullParser.nextText().replace("\"", "")));
					} else if (xmlPullParser.getName().equalsIgnoreCase("timeEnd")) {
						timeNode.setEnd(NumberUtil.parseInt(xmlPullParser.nextText().replace("\"", "")));
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("timeNode")) {
						timeNodes.add(timeNode);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// loaded becomes true only after the callback returns, so lookups made inside
			// onTimeListSuccess still see the list as unloaded.
			if (listener != null) {
				listener.onTimeListSuccess(timeNodes);
			}
			loaded = true;
			Logger.info("Timelist", "时间点解析成功");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("Timelist", activity.getString(R.string.player_error_timelist_parse));
			loaded = false;
			// Any parse failure falls back to timepoint.xml in the directory that requestTimeList
			// stored; no onTimeListFail is sent from this path.
			loadLocalTimeList(cacheDir, cacheKey);
		}
	}

	/**
	 * DOM version of the parse, used for the local file. Tag matching here is case-sensitive, so
	 * "timeNode" is tried first and then "timenode", while the inner tags must be exactly "id",
	 * "timestart" and "timeEnd".
	 */
	private void parseDomDocument(Document document) {
		if (document == null) {
			loaded = false;
		}
		try {
			timeNodes = new ArrayList<TimeNode>();
			Element documentElement = document.getDocumentElement();
			NodeList timeNodeItems = documentElement.getElementsByTagName("timeNode");
			if (timeNodeItems == null || (timeNodeItems != null && timeNodeItems.getLength() == 0)) {
				timeNodeItems = documentElement.getElementsByTagName("timenode");
			}
			int count = timeNodeItems.getLength();
			for (int i = 0; i < count; i++) {
				Element timeNodeItem = (Element) timeNodeItems.item(i);
				TimeNode timeNode = new TimeNode();
				Node idNode = timeNodeItem.getElementsByTagName("id").item(0);
				if (idNode != null && idNode.getFirstChild() != null) {
					String idstr = idNode.getFirstChild().getNodeValue();
					if (StringUtils.isNotEmpty(idstr)) {
						if (idstr.contains("\"")) {
							// If a quote appears anywhere, the first and last characters are
							// dropped; for example, node01 wrapped in quotes becomes node01.
							idstr = idstr.substring(1, idstr.length() - 1);
						}
					}
					timeNode.setId(idstr);
				}
				Node timeStartNode = timeNodeItem.getElementsByTagName("timestart").item(0);
				String startstr = "";
				if (timeStartNode != null && timeStartNode.getFirstChild() != null) {
					startstr = timeStartNode.getFirstChild().getNodeValue();
					if (StringUtils.isNotEmpty(startstr)) {
						if (startstr.contains("\"")) {
							startstr = startstr.substring(1, startstr.length() - 1);
						}
					}
					timeNode.setStart(NumberUtil.parseInt(startstr));
				}

				Node timeEndNode = timeNodeItem.getElementsByTagName("timeEnd").item(0);
				String endstr = "";
				if (timeEndNode != null && timeEndNode.getFirstChild() != null) {
					endstr = timeEndNode.getFirstChild().getNodeValue();
					if (StringUtils.isNotEmpty(endstr)) {
						if (endstr.contains("\"")) {
							endstr = endstr.substring(1, endstr.length() - 1);
						}
					}
					timeNode.setEnd(NumberUtil.parseInt(endstr));
				}
				// Compares the raw start and end text after quote stripping. A node with equal
				// text, such as "5" and "5", or with both elements missing (both ""), is left out,
				// while "05" and "5" are kept.
				if (!endstr.equals(startstr)) {
					timeNodes.add(timeNode);
				}
			}
			if (listener != null) {
				listener.onTimeListSuccess(timeNodes);
			}
			loaded = true;
			Logger.info("Timelist", "时间点解析成功");
		} catch (Exception e) {
			// A null document also ends up here, because getDocumentElement throws on it, and the
			// listener then gets onTimeListFail.
			e.printStackTrace();
			loaded = false;
			Logger.error("Timelist", activity.getString(R.string.player_error_timelist_parse));
			if (listener != null) {
				listener.onTimeListFail();
			}
		}
	}
}
