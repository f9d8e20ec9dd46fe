package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static server.SchoolService.fail;
import static server.SchoolService.ok;

/**
 * Part of the replacement server: each user's push tags, the message centre (the pushed messages
 * with their categories, listed newest first after a given pushID, and one message's detail), the system notices with
 * their codes, the notice page for a user, and the app's download (data/push.json).
 */
public class PushService {

	public static JSONObject data;
	private static String appKey;

	static void register() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/push.json")),
				StandardCharsets.UTF_8));
		Properties app = ReplacementServer.appProperties();
		appKey = app.getProperty("appkey");
		ReplacementServer.route(app.getProperty("JPUSH_MESSAGE_LIST"), PushService::list);
		ReplacementServer.route(app.getProperty("JPUSH_MESSAGE_DETAIL"), PushService::detail);
		ReplacementServer.route(app.getProperty("JPUSH_CATEGORY_STYLE"), params -> ok()
				.put("categoryList", data.getJSONArray("categories")).put("styleList", data.getJSONArray("styles")).toString());
		ReplacementServer.route(app.getProperty("GET_PUSH_TAGS"), params -> data.getJSONObject("tags").has(params.getOrDefault("userID", ""))
				? ok().put("tags", data.getJSONObject("tags").getJSONArray(params.get("userID"))).toString()
				: fail("0", "没有该用户").toString());
		ReplacementServer.route("/analysisApi/getSystemNotice.shtm", PushService::systemNotices);
		ReplacementServer.route("/mobile/wap/notice/getNotice.shtm", PushService::noticePage);
		ReplacementServer.file(UpdateService.latest.getProperty("Downloadpath").replaceFirst("https?://[^/]+", ""),
				("apk " + UpdateService.latest.getProperty("vername")).getBytes(StandardCharsets.UTF_8));
	}

	/** A message with the name of its category. */
	private static JSONObject message(JSONObject stored) throws Exception {
		JSONObject message = new JSONObject(stored.toString());
		JSONArray categories = data.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getInt("pushCategory") == stored.getInt("pushCategory")) {
				message.put("categoryName", categories.getJSONObject(i).getString("categoryName"));
			}
		}
		return message;
	}

	private static String list(Map<String, String> params) throws Exception {
		if (params.getOrDefault("userID", "").isEmpty()) {
			return fail("0", "参数错误").toString();
		}
		String after = params.getOrDefault("pushID", "");
		int from = Integer.parseInt(params.getOrDefault("fromRow", "0"));
		int to = Integer.parseInt(params.getOrDefault("toRow", "30"));
		JSONArray messages = data.getJSONArray("messages");
		List<JSONObject> newer = new ArrayList<JSONObject>();
		for (int i = messages.length() - 1; i >= 0; i--) {
			if (after.isEmpty() || messages.getJSONObject(i).getInt("pushID") > Integer.parseInt(after)) {
				newer.add(messages.getJSONObject(i));
			}
		}
		JSONArray list = new JSONArray();
		for (int row = from; row < Math.min(to, newer.size()); row++) {
			list.put(message(newer.get(row)));
		}
		return ok().put("pushMsgList", list).toString();
	}

	private static String detail(Map<String, String> params) throws Exception {
		JSONArray messages = data.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			if (String.valueOf(messages.getJSONObject(i).getInt("pushID")).equals(params.get("pushID"))) {
				return ok().put("msgDetail", message(messages.getJSONObject(i))).toString();
			}
		}
		return fail("2", "没有该消息").toString();
	}

	/** Code 0 for a missing parameter, -1 for another app's key, 2 when there is nothing, else 1. */
	private static String systemNotices(Map<String, String> params) throws Exception {
		for (String key : new String[] { "appkey", "time", "pkey", "version" }) {
			if (params.getOrDefault(key, "").isEmpty()) {
				return fail("0", "参数错误").toString();
			}
		}
		if (!params.get("appkey").equals(appKey)) {
			return fail("-1", "非法请求").toString();
		}
		JSONArray notices = data.getJSONArray("notices");
		return notices.length() == 0 ? fail("2", "没有数据").toString()
				: ok().put("systemNoticeList", notices).toString();
	}

	/** The notices as a page for a known user, or a page that says the user is unknown. */
	private static String noticePage(Map<String, String> params) throws Exception {
		if (SchoolService.account("userID", params.get("userID")) == null) {
			return "<html><body><p>用户信息有误</p><a href=\"javascript:exam.close()\">关闭</a></body></html>";
		}
		StringBuilder page = new StringBuilder("<html><body><h3>公告</h3><ul>");
		JSONArray notices = data.getJSONArray("notices");
		for (int i = 0; i < notices.length(); i++) {
			page.append("<li><a href=\"").append(notices.getJSONObject(i).getString("url")).append("\">")
					.append(notices.getJSONObject(i).getString("title")).append("</a></li>");
		}
		return page.append("</ul><a href=\"javascript:exam.close()\">关闭</a></body></html>").toString();
	}
}
