package server;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the replacement server: the version check. It compares the app's version code with the
 * latest release that it holds (data/update.properties, or the one a test sets) and answers
 * whether and how to update.
 */
public class UpdateService {
	/** The latest release: vercode, vername, update (1 optional, 2 forced), info, ignoreday, Downloadpath. */
	public static Properties latest = load();

	static void register() {
		ReplacementServer.route("/analysisApi/upgrade/constraintUpgradeNew.shtm", UpdateService::check);
	}

	private static Properties load() {
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream("stubs/server/data/update.properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/data/update.properties", e);
		}
		return p;
	}

	static String check(Map<String, String> params) throws Exception {
		String versionCode = params.getOrDefault("versioncode", "");
		JSONObject json = new JSONObject();
		if (!versionCode.matches("\\d+")) {
			return json.put("code", "0").put("msg", "参数错误").toString();
		}
		boolean newer = Integer.parseInt(latest.getProperty("vercode")) > Integer.parseInt(versionCode);
		json.put("code", "1");
		json.put("update", newer ? latest.getProperty("update") : "0");
		for (String key : new String[] { "vercode", "vername", "info", "ignoreday", "Downloadpath" }) {
			json.put(key, latest.getProperty(key));
		}
		return json.toString();
	}
}
