package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Part of the replacement server: the course videos, served as files (/videos/&lt;id&gt;.mp4) of the
 * sizes data/course.json gives, filled with a fixed byte pattern.
 */
public class CourseService {

	static void register() throws Exception {
		JSONArray videos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/course.json")),
				StandardCharsets.UTF_8)).getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			ReplacementServer.file("/videos/" + video.getString("videoID") + ".mp4", content(video.getInt("size")));
		}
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
