/*
 * url adds the common fields to the caller's map, signs them, and appends everything to the
 * examapi address plus the path stored under the given property key. Each public method starts a
 * fresh map, so nothing carries over between calls.
 */
package com.obdera.taizhou.exam.util;

import android.content.Context;

import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The exam server's addresses (examapi and the EXAM_* paths), signed like the app's other
 * requests.
 */
public class ExamUrlBuilder {
	private final Context context;

	public ExamUrlBuilder(Context context) {
		this.context = context;
	}

	private String url(String pathKey, Map<String, String> params) {
		Properties properties = AppConfig.getInstance().getProperties();
		String uid = AccountStore.getUid();
		// One timestamp feeds both the time field and the signature, so the two always agree.
		String time = DateUtils.formatDate(new Date());
		String version = AppUtils.getVersionName(context);
		params.put("userID", uid);
		params.put("time", time);
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		// pkey encrypts userID, the platform source 1, version and time in that order, followed by
		// the PERSONAL_KEY3 property and the stored private key; changing a sent field without
		// changing this string makes the two disagree.
		params.put("pkey", EncryptUtils.encrypt(uid + "1" + version + time
				+ properties.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		return RequestBuilder.appendParams(properties.getProperty("examapi") + properties.getProperty(pathKey), params);
	}

	/** The user's exam plans. */
	public String buildExamPlanUrl() {
		return url("EXAM_PLAN_LIST", new HashMap<String, String>());
	}

	/** The paper of an exam plan. */
	public String getQuestionsUrl(String examPlanId, String courseId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("examPlanID", examPlanId);
		params.put("courseID", courseId);
		return url("EXAM_PAPER", params);
	}

	/** Hands in the answers (see ExamUtils.serializeResults) and the seconds used. */
	public String getSubmitUrl(String examPlanId, String paperId, String paperName, String results, int usedSeconds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("examPlanID", examPlanId);
		params.put("paperID", paperId);
		params.put("paperName", paperName);
		params.put("answers", results);
		// Seconds sent as a decimal string, such as 125 for 2 minutes 5 seconds.
		params.put("usedTime", String.valueOf(usedSeconds));
		return url("EXAM_SUBMIT", params);
	}
}
