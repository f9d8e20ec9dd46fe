package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server: the school's account and study services — accounts (register,
 * log in, user data, password), private keys, areas, the timetable with sign-in, and paper submit
 * counts. It holds its data in memory, seeded from data/school.json. A request that carries ltime
 * must name a key that it issued and that hasn't timed out, else it answers code 101.
 */
public class SchoolService {
	/** The key's lifetime in minutes. */
	public static int keyTimeout = 30;
	public static final List<JSONObject> accounts = new ArrayList<JSONObject>();
	public static final List<JSONObject> lessons = new ArrayList<JSONObject>();
	public static final Map<String, Integer> submitTimes = new ConcurrentHashMap<String, Integer>();
	/** Every study-time row uploaded. */
	public static final List<JSONObject> studyTimes = new ArrayList<JSONObject>();
	/** Every feedback message received: content, contact. */
	public static final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** Every sign-in taken: userID/syllabusID. */
	public static final List<String> signIns = new ArrayList<String>();
	private static final Map<String, Long> keys = new ConcurrentHashMap<String, Long>();
	private static JSONArray provinces;
	private static JSONArray areas;
	/** The option lists of the profile by part: position, StudyLevel, ManageDeptment. */
	private static JSONObject levels;
	private static final String[] PROFILE = { "iconUrl", "nickName", "sex", "address", "birthday", "fullName",
			"mobilePhone", "email", "province", "city", "sign" };

	static void register() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/school.json")),
				StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			accounts.add(list.getJSONObject(i));
		}
		list = data.getJSONArray("lessons");
		for (int i = 0; i < list.length(); i++) {
			lessons.add(list.getJSONObject(i));
		}
		list = data.getJSONArray("submitTimes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.getJSONObject(i);
			submitTimes.put(row.getString("userID") + "/" + row.getString("paperViewID"), row.getInt("count"));
		}
		provinces = data.getJSONArray("provinces");
		areas = data.getJSONArray("areas");
		levels = data.getJSONObject("levels");

		Properties app = ReplacementServer.appProperties();
		ReplacementServer.route(app.getProperty("USER_LOGIN"), SchoolService::login);
		ReplacementServer.route(app.getProperty("USER_REIGIEST"), SchoolService::register);
		ReplacementServer.route(app.getProperty("CHECK_USER_INFO"), SchoolService::checkUser);
		ReplacementServer.route(app.getProperty("USER_FINDPASSWORD"), SchoolService::findPassword);
		ReplacementServer.route(app.getProperty("UPDATA_USER_INFO"), SchoolService::updateUserInfo);
		ReplacementServer.route(app.getProperty("SPLASH_PRIVATE_KEY"), SchoolService::privateKey);
		ReplacementServer.route(app.getProperty("USER_DATA"), keyed(SchoolService::userData));
		ReplacementServer.route(app.getProperty("MODIFY_USER_DATA"), keyed(SchoolService::modifyUserData));
		ReplacementServer.route(app.getProperty("PSW_BACK"), SchoolService::resetPassword);
		ReplacementServer.route(app.getProperty("GET_AREAINFO"), keyed(SchoolService::areaInfo));
		ReplacementServer.route(app.getProperty("GET_LEVEL_INFO"), keyed(SchoolService::levelInfo));
		ReplacementServer.route(app.getProperty("USER_FEEDBACK"), keyed(SchoolService::feedback));
		ReplacementServer.route(app.getProperty("SYLLABUS_TIME_SUBJECT"), keyed(SchoolService::timetable));
		ReplacementServer.route(app.getProperty("VISIT_CLASS_SCORE_REMID"), keyed(p -> ok().put("remindList", new JSONArray())));
		ReplacementServer.route("/mobile/sign/insertSign.shtm", keyed(SchoolService::signIn));
		ReplacementServer.route(app.getProperty("USER_PAPER_SUBMITCNT"), keyed(SchoolService::submitCount));
		ReplacementServer.route(app.getProperty("COURSE_STUDY_ACTION_STATISTICS"), SchoolService::studyTimes);
	}

	interface Answer {
		JSONObject answer(Map<String, String> params) throws Exception;
	}

	/** Checks the key when the request carries one (ltime). */
	private static ReplacementServer.Route keyed(Answer answer) {
		return params -> {
			String ltime = params.get("ltime");
			if (ltime != null) {
				Long expiry = keys.get(ltime);
				if (expiry == null || expiry < System.currentTimeMillis()) {
					return new JSONObject().put("code", "101").put("msg", "密钥已过期").toString();
				}
			}
			return answer.answer(params).toString();
		};
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("code", "1");
	}

	static JSONObject fail(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	public static synchronized JSONObject account(String field, String value) {
		for (JSONObject account : accounts) {
			if (value != null && !value.isEmpty() && value.equals(account.optString(field))) {
				return account;
			}
		}
		return null;
	}

	static String login(Map<String, String> params) throws Exception {
		JSONObject account = account("adminName", params.get("adminName"));
		if (account == null) {
			return fail("-1", "用户不存在").toString();
		}
		if (!account.optString("passwd").equals(params.get("passwd"))) {
			return fail("0", "密码错误").toString();
		}
		return profile(account).toString();
	}

	/**
	 * The account as log-in and user data answer it, without its password: the area, department
	 * and study level that it keeps by id (as the app saves them) under the names the app reads,
	 * the area's and department's names taken from the area and level lists.
	 */
	static JSONObject profile(JSONObject account) throws Exception {
		JSONObject reply = new JSONObject(account.toString()).put("code", "1");
		reply.remove("passwd");
		return reply.put("areaName", name(areas, "areaID", "areaName", account.optString("areaID")))
				.put("deptName", name(levels.getJSONArray("ManageDeptment"), "levelID", "levelName",
						account.optString("departID")))
				.put("lastStudyLevelID", account.optString("LastStudyLevelID"));
	}

	/** The name of the list's row whose id is the given one; empty when none is. */
	private static String name(JSONArray list, String idKey, String nameKey, String id) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString(idKey).equals(id)) {
				return list.optJSONObject(i).optString(nameKey);
			}
		}
		return "";
	}

	static synchronized String register(Map<String, String> params) throws Exception {
		if (account("adminName", params.get("adminName")) != null) {
			return fail("0", "用户名已存在").toString();
		}
		if (account("idCard", params.get("idCard")) != null) {
			return fail("0", "证件号已注册").toString();
		}
		JSONObject account = new JSONObject();
		for (String key : new String[] { "isPassport", "adminName", "passwd", "userName", "idCard", "sex", "birthday",
				"telePhone", "email", "unitName" }) {
			account.put(key, params.getOrDefault(key, ""));
		}
		account.put("userID", String.valueOf(1001 + accounts.size())).put("photoName", "");
		accounts.add(account);
		JSONObject reply = new JSONObject(account.toString()).put("code", "1");
		reply.remove("passwd");
		return reply.toString();
	}

	static String checkUser(Map<String, String> params) throws Exception {
		boolean exists = params.containsKey("adminName") ? account("adminName", params.get("adminName")) != null
				: account("idCard", params.get("idCard")) != null;
		return ok().put("status", exists).toString();
	}

	static String findPassword(Map<String, String> params) throws Exception {
		JSONObject account = account("idCard", params.get("idCard"));
		if (account == null || !account.optString("userName").equals(params.get("userName"))) {
			return fail("0", "姓名与证件号不符").toString();
		}
		return ok().put("userID", Integer.parseInt(account.getString("userID"))).toString();
	}

	/** Saves the given fields of the account (all but the request's own parameters). */
	static synchronized String updateUserInfo(Map<String, String> params) throws Exception {
		JSONObject account = account("userID", params.get("userID"));
		if (account == null) {
			return fail("0", "用户不存在").toString();
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getKey().matches("userID|ptime|pkey|random|time|ltime|version|platformSource")) {
				account.put(e.getKey(), e.getValue());
			}
		}
		return ok().put("msg", "修改成功").toString();
	}

	static String privateKey(Map<String, String> params) throws Exception {
		String longtime = String.valueOf(System.nanoTime());
		keys.put(longtime, System.currentTimeMillis() + keyTimeout * 60000L);
		return ok().put("token", UUID.randomUUID().toString().replace("-", "")).put("longtime", longtime)
				.put("timeout", String.valueOf(keyTimeout)).toString();
	}

	/** Forgets every key it issued, as when they time out. */
	public static void expireKeys() {
		keys.clear();
	}

	static JSONObject userData(Map<String, String> params) throws Exception {
		JSONObject account = account("userID", params.get("userID"));
		if (account == null) {
			return fail("0", "用户不存在");
		}
		JSONObject userdata = new JSONObject();
		int filled = 0;
		for (String key : PROFILE) {
			String value = account.optString(key);
			userdata.put(key, value);
			filled += value.isEmpty() ? 0 : 1;
		}
		userdata.put("fullC", filled * 100 / PROFILE.length + "%");
		return profile(account).put("uid", account.getString("userID")).put("userdata", userdata);
	}

	static synchronized JSONObject modifyUserData(Map<String, String> params) throws Exception {
		JSONObject account = account("userID", params.get("userID"));
		if (account == null) {
			return fail("0", "用户不存在");
		}
		for (String key : PROFILE) {
			if (params.containsKey(key)) {
				account.put(key, params.get(key));
			}
		}
		return ok().put("msg", "修改成功");
	}

	static synchronized String resetPassword(Map<String, String> params) throws Exception {
		JSONObject account = account("userID", params.get("userID"));
		String password = params.getOrDefault("passwd", "");
		if (account == null || password.isEmpty()) {
			return fail("0", "修改失败").toString();
		}
		account.put("passwd", password);
		return ok().put("msg", "密码修改成功").toString();
	}

	static JSONObject areaInfo(Map<String, String> params) throws Exception {
		return ok().put("provinceList", provinces).put("areaList", areas);
	}

	/** One option list of the profile; an unknown part is refused. */
	static JSONObject levelInfo(Map<String, String> params) throws Exception {
		JSONArray list = levels.optJSONArray(params.getOrDefault("levelPart", ""));
		return list == null ? fail("0", "没有该类信息") : ok().put("levelList", list);
	}

	/** Keeps a feedback message; one without text or contact is refused. */
	static synchronized JSONObject feedback(Map<String, String> params) throws Exception {
		String content = params.getOrDefault("content", "");
		String contact = params.getOrDefault("contact", "");
		if (content.trim().isEmpty() || contact.trim().isEmpty()) {
			return fail("0", "反馈内容和联系方式不能为空");
		}
		feedback.add(new JSONObject().put("content", content).put("contact", contact));
		return ok();
	}

	/** The lessons of the school and class (all when none is given) from startDate on. */
	static synchronized JSONObject timetable(Map<String, String> params) throws Exception {
		JSONArray rows = new JSONArray();
		String from = params.getOrDefault("startDate", "");
		for (JSONObject lesson : lessons) {
			if (matches(lesson, "schoolID", params) && matches(lesson, "classID", params)
					&& lesson.getString("lessonDate").compareTo(from) >= 0) {
				rows.put(lesson);
			}
		}
		return ok().put("classScheduleInfoList", rows);
	}

	private static boolean matches(JSONObject lesson, String key, Map<String, String> params) {
		String value = params.get(key);
		return value == null || value.isEmpty() || value.equals(lesson.optString(key));
	}

	/** Takes a sign-in only while the lesson is on. */
	static synchronized JSONObject signIn(Map<String, String> params) throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		for (JSONObject lesson : lessons) {
			if (lesson.getString("syllabusID").equals(params.get("syllabusID"))) {
				String date = lesson.getString("lessonDate");
				if (now.compareTo(date + " " + lesson.getString("startTime")) >= 0
						&& now.compareTo(date + " " + lesson.getString("endTime")) < 0) {
					signIns.add(params.get("userID") + "/" + params.get("syllabusID"));
					return ok().put("msg", "签到成功");
				}
				return fail("0", "还没有到上课时间");
			}
		}
		return fail("0", "没有这节课");
	}

	/** Keeps the uploaded study times (a JSON list of rows). */
	static synchronized String studyTimes(Map<String, String> params) throws Exception {
		JSONArray rows = new JSONArray(params.getOrDefault("studyCourseTimes", "[]"));
		for (int i = 0; i < rows.length(); i++) {
			studyTimes.add(rows.getJSONObject(i));
		}
		return ok().put("msg", "保存成功").toString();
	}

	static JSONObject submitCount(Map<String, String> params) throws Exception {
		Integer count = submitTimes.get(params.get("userID") + "/" + params.get("paperViewID"));
		return ok().put("submitTimes", count == null ? 0 : count);
	}
}
