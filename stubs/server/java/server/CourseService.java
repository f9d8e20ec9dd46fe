package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Part of the replacement server: each user's courses, the chapters and videos of a course, the
 * lecture notes of a video with their time points (as XML), and the video files themselves
 * (/videos/&lt;id&gt;.mp4) of the sizes data/course.json gives, filled with a fixed byte pattern.
 */
public class CourseService {

	private static JSONObject data;

	static void register() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/course.json")),
				StandardCharsets.UTF_8));
		JSONArray videos = data.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			ReplacementServer.file("/videos/" + video.getString("videoID") + ".mp4", content(video.getInt("size")));
		}
		ReplacementServer.route("/elearn/client/selectCourse/view.do", params -> "getSelectCourseList".equals(params.get("op"))
				? new JSONObject().put("code", "1").put("myCourseInfo", myCourses(params.get("userID"))).toString() : null);
		ReplacementServer.route("/waremanage/cwareInterface/view.do", CourseService::ware);
		ReplacementServer.route(ReplacementServer.appProperties().getProperty("tzzj_kcjy"), params -> paper(params.get("videoID")));
	}

	private static JSONArray myCourses(String userID) throws Exception {
		JSONArray courses = data.getJSONObject("myCourses").optJSONArray(String.valueOf(userID));
		return courses == null ? new JSONArray() : courses;
	}

	private static String ware(java.util.Map<String, String> params) throws Exception {
		if ("getWareChapterForMobile".equals(params.get("op"))) {
			JSONObject ware = data.getJSONObject("wares").optJSONObject(String.valueOf(params.get("courseID")));
			return ware == null ? new JSONObject().put("code", "0").toString()
					: new JSONObject(ware.toString()).put("code", "1").toString();
		}
		return "getKcjyByCwIDForMobile".equals(params.get("op")) ? paper(params.get("videoID")) : null;
	}

	/** The notes of a video as the players read them: its sections with their start seconds. */
	static String paper(String videoID) throws Exception {
		JSONArray nodes = data.getJSONObject("papers").optJSONArray(String.valueOf(videoID));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><ReturnCode>")
				.append(nodes == null ? "0" : "1").append("</ReturnCode><ReturnHTML>");
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			xml.append("<node><nodeid>").append(node.getString("nodeid")).append("</nodeid><videotime>")
					.append(node.getInt("videotime")).append("</videotime><nodeText>")
					.append(node.getString("nodeText").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</nodeText></node>");
		}
		return xml.append("</ReturnHTML></data>").toString();
	}

	/** The bytes of a video file: byte i is i mod 251. */
	public static byte[] content(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i % 251);
		}
		return data;
	}
}
