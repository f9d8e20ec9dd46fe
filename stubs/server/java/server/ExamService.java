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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server: the exam plans of each user, their papers, and the papers
 * handed in, which it scores against its answer key; a plan is passed at its pass score.
 */
public class ExamService {
	public static final List<JSONObject> plans = new ArrayList<JSONObject>();
	private static JSONObject papers;
	/** Each paper handed in, with the score it got. */
	public static final List<JSONObject> submissions = new ArrayList<JSONObject>();
	/** userID/examPlanID: attempts and whether one passed. */
	private static final Map<String, int[]> attempts = new ConcurrentHashMap<String, int[]>();

	static void register() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/exam.json")),
				StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("plans");
		for (int i = 0; i < list.length(); i++) {
			plans.add(list.getJSONObject(i));
		}
		papers = data.getJSONObject("papers");
		Properties app = ReplacementServer.appProperties();
		ReplacementServer.route(app.getProperty("EXAM_PLAN_LIST"), ExamService::planList);
		ReplacementServer.route(app.getProperty("EXAM_PAPER"), ExamService::paper);
		ReplacementServer.route(app.getProperty("EXAM_SUBMIT"), ExamService::submit);
	}

	private static JSONObject plan(String id) {
		for (JSONObject plan : plans) {
			if (plan.optString("examPlanID").equals(id)) {
				return plan;
			}
		}
		return null;
	}

	private static int[] attempts(String userId, String planId) {
		return attempts.computeIfAbsent(userId + "/" + planId, k -> new int[2]);
	}

	/** 3 not open yet, 2 over (or no attempts left), 4 open. */
	private static String status(JSONObject plan, int[] done) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (now.compareTo(plan.optString("examBeginDate")) < 0) {
			return "3";
		}
		if (now.compareTo(plan.optString("examEndDate")) > 0 || done[0] >= plan.optInt("cycleExamTimes")) {
			return "2";
		}
		return "4";
	}

	static String planList(Map<String, String> params) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject plan : plans) {
			int[] done = attempts(params.get("userID"), plan.getString("examPlanID"));
			JSONObject row = new JSONObject(plan.toString());
			row.remove("paperID");
			row.remove("passScore");
			row.put("examNum", String.valueOf(done[0])).put("isPass", done[1] > 0 ? "true" : "false")
					.put("isExam", status(plan, done));
			list.put(row);
		}
		return new JSONObject().put("code", "1").put("examPlan", list).toString();
	}

	static String paper(Map<String, String> params) throws Exception {
		JSONObject plan = plan(params.get("examPlanID"));
		if (plan == null) {
			return new JSONObject().put("code", "0").put("msg", "没有这个考试").toString();
		}
		if (!"4".equals(status(plan, attempts(params.get("userID"), plan.getString("examPlanID"))))) {
			return new JSONObject().put("code", "0").put("msg", "考试未开放或次数已用完").toString();
		}
		JSONObject paper = new JSONObject(papers.getJSONObject(plan.getString("paperID")).toString());
		JSONArray questions = paper.getJSONArray("questionsList");
		paper.remove("questionsList");
		paper.put("courseID", plan.getString("courseID"));
		return new JSONObject().put("code", "1").put("paper", paper).put("questionsList", questions).toString();
	}

	/** Scores the answers as the app's key does (see score). */
	static synchronized String submit(Map<String, String> params) throws Exception {
		JSONObject plan = plan(params.get("examPlanID"));
		if (plan == null) {
			return new JSONObject().put("code", "0").put("msg", "没有这个考试").toString();
		}
		JSONArray key = papers.getJSONObject(plan.getString("paperID")).getJSONArray("questionsList");
		JSONArray answers = new JSONArray(params.getOrDefault("answers", "[]"));
		double score = 0;
		for (int i = 0; i < answers.length(); i++) {
			JSONObject answer = answers.getJSONObject(i);
			for (int j = 0; j < key.length(); j++) {
				JSONObject q = key.getJSONObject(j);
				if (q.getString("questionID").equals(answer.optString("questionID"))) {
					score += score(q, answer.optString("userAnswer"));
				}
			}
		}
		int[] done = attempts(params.get("userID"), plan.getString("examPlanID"));
		done[0]++;
		if (score >= plan.getDouble("passScore")) {
			done[1] = 1;
		}
		submissions.add(new JSONObject().put("userID", params.get("userID")).put("examPlanID", params.get("examPlanID"))
				.put("score", score).put("usedTime", params.get("usedTime")));
		return new JSONObject().put("code", "1").put("score", score).toString();
	}

	/**
	 * A question's score for an answer: all of it for the right letters; when every letter chosen
	 * is right but some are missing, the split score for each (at most the question's score); else
	 * nothing.
	 */
	static double score(JSONObject question, String answer) throws Exception {
		String right = question.getString("rightAnswer");
		if (right.equals(answer)) {
			return question.getDouble("score");
		}
		for (char letter : answer.toCharArray()) {
			if (right.indexOf(letter) < 0) {
				return 0;
			}
		}
		return Math.min(question.optDouble("splitScore", 0) * answer.length(), question.getDouble("score"));
	}
}
