package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server: what the player asks for. The play hosts (getServerIP,
 * getiplist) name this server itself, at the run's port; the point tests of a video, their
 * questions, and the results handed in, which it scores against its answer key (2 points for
 * each question answered exactly right).
 */
public class PlayerService {

	/** Every point-test result handed in, with its score. */
	public static final List<JSONObject> results = new ArrayList<JSONObject>();
	private static JSONObject tests;

	static void register() throws Exception {
		tests = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/course.json")),
				StandardCharsets.UTF_8)).getJSONObject("pointTests");
		String self = "127.0.0.1:" + System.getProperty("http.proxyPort", "18080");
		ReplacementServer.route("/analysisApi/getServerIP.shtm", params -> new JSONObject().put("code", 1)
				.put("serverIp", self).put("timeParam", new JSONObject().put("msg", "3600").toString()).toString());
		ReplacementServer.route("/analysisApi/getiplist.shtm",
				params -> new JSONObject().put("code", 1).put("ip", self).toString());
		ReplacementServer.route("/mobile/qzexam/pointTest/getPointTestList.shtm", PlayerService::testList);
		ReplacementServer.route("/mobile/qzexam/question/getQuestionByPointTestID.shtm", PlayerService::questions);
		ReplacementServer.route("/mobile/qzexam/record/savePointTestQzResult.shtm", PlayerService::saveResult);
	}

	private static String testList(Map<String, String> params) throws Exception {
		JSONArray list = tests.optJSONArray(String.valueOf(params.get("videoID")));
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject test = new JSONObject(list.getJSONObject(i).toString());
			test.remove("questions");
			out.put(test);
		}
		return new JSONObject().put("code", 1).put("pointTestList", out).toString();
	}

	private static JSONObject test(String testID) throws Exception {
		for (String video : tests.keySet()) {
			JSONArray list = tests.getJSONArray(video);
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("testID").equals(testID)) {
					return list.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static String questions(Map<String, String> params) throws Exception {
		JSONObject test = test(String.valueOf(params.get("testID")));
		return test == null ? new JSONObject().put("code", 0).toString()
				: new JSONObject().put("code", 1).put("questionsList", test.getJSONArray("questions")).toString();
	}

	private static synchronized String saveResult(Map<String, String> params) throws Exception {
		JSONObject test = test(String.valueOf(params.get("testID")));
		if (test == null) {
			return new JSONObject().put("code", 0).toString();
		}
		JSONArray answered = new JSONObject(params.get("questionsInfo")).getJSONArray("questions");
		JSONArray key = test.getJSONArray("questions");
		double score = 0;
		for (int i = 0; i < answered.length(); i++) {
			JSONObject answer = answered.getJSONObject(i);
			for (int j = 0; j < key.length(); j++) {
				JSONObject question = key.getJSONObject(j);
				if (question.getString("questionID").equals(answer.optString("questionID"))
						&& question.getString("rightAnswer").equals(answer.optString("userAnswer"))) {
					score += Double.parseDouble(question.getString("score"));
				}
			}
		}
		results.add(new JSONObject().put("userID", params.get("userID")).put("testID", params.get("testID"))
				.put("questions", answered).put("score", score));
		return new JSONObject().put("code", 1).put("score", score).toString();
	}
}
