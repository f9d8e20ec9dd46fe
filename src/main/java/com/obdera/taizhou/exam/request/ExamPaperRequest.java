/*
 * Volley calls parseNetworkResponse on its worker thread, turning the body into a JSONObject or
 * into a ParseError for the error listener. It then calls deliverResponse on the main thread,
 * which builds an ExamPart and the ExamQuestion list and posts them to the given Handler. Every
 * parsed body ends in exactly one of three messages on that Handler.
 */
package com.obdera.taizhou.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.taizhou.exam.entity.ExamOption;
import com.obdera.taizhou.exam.entity.ExamPart;
import com.obdera.taizhou.exam.entity.ExamQuestion;
import com.obdera.taizhou.exam.ui.ExamQuesActivity.MessageID;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches an exam paper and tells the exam screen: GET_EXAM_QUESTIONS_OK with {"questions",
 * "taskQuestion"}, or QUESTION_COMPLETE with the server's message when it gives no paper (say, no
 * attempts left).
 */
public class ExamPaperRequest extends Request<JSONObject> {
	private final Handler handler;

	public ExamPaperRequest(Handler handler, Context context, String url, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.handler = handler;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is read as UTF-8 whatever the headers say, and the response's cache headers
			// are kept for Volley's cache.
			return Response.success(new JSONObject(new String(response.data, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject json) {
		// Any code other than the string "1", including a missing one, ends here, and a missing
		// msg is sent as an empty string.
		if (!"1".equals(json.optString("code"))) {
			handler.obtainMessage(MessageID.QUESTION_COMPLETE, json.optString("msg")).sendToTarget();
			return;
		}
		try {
			// paper and questionsList must exist and each question needs questionID and quesType,
			// or the get calls throw and the whole paper becomes GET_EXAM_QUESTIONS_ERROR; the
			// other fields default to empty strings.
			JSONObject paper = json.getJSONObject("paper");
			ExamPart part = new ExamPart();
			part.setPaperId(paper.optString("paperID"));
			part.setPaperName(paper.optString("paperName"));
			part.setPartName(paper.optString("partName"));
			part.setCourseId(paper.optString("courseID"));
			part.setExamTime(paper.optString("examTime"));
			ArrayList<ExamQuestion> questions = new ArrayList<ExamQuestion>();
			JSONArray list = json.getJSONArray("questionsList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject q = list.getJSONObject(i);
				ExamQuestion question = new ExamQuestion();
				question.setQuestionId(q.getString("questionID"));
				question.setQuestionType(q.getString("quesType"));
				question.setContent(q.optString("content"));
				question.setAnswer(q.optString("rightAnswer"));
				question.setAnalysis(q.optString("analysis"));
				question.setScore(q.optString("score"));
				question.setSplitScore(q.optString("splitScore"));
				// A question without optionList gets no options.
				JSONArray options = q.optJSONArray("optionList");
				for (int j = 0; options != null && j < options.length(); j++) {
					ExamOption option = new ExamOption();
					option.setValue(options.getJSONObject(j).optString("quesValue"));
					option.setContent(options.getJSONObject(j).optString("quesOption"));
					question.getOptions().add(option);
				}
				questions.add(question);
			}
			// The message object pairs the question list with the paper part under fixed keys.
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("questions", questions);
			result.put("taskQuestion", part);
			handler.obtainMessage(MessageID.GET_EXAM_QUESTIONS_OK, result).sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(MessageID.GET_EXAM_QUESTIONS_ERROR);
		}
	}
}
