/*
 * Fetches the in-video quiz points of a course video, loads the questions of one quiz, shows them
 * in a PointTestController over the player, and posts answers back, each as a Volley string
 * request to a path under the "courseapi" property. loadPointTests fills the parallel lists
 * selectedIds (opening second) and pointTests. loadQuestions records currentPointTest, sets state
 * to TESTING and, once questions arrive, builds and shows the dialog. submitResult sends an answer
 * payload of the shape buildQuestionsJson produces. The listener must be set before the questions
 * response arrives to get onTestShown and be handed to the dialog.
 */
package com.obdera.taizhou.course.player.pointtest;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.CourseDao;
import com.obdera.taizhou.phone.model.AccountStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTestManager {
	private Activity activity;
	private String courseId;
	/** 题目 **/
	public ArrayList<Integer> selectedIds;
	/** 考试标题 **/
	public String title;
	/** 测试列表 **/
	public ArrayList<PaperInfo> pointTests;
	/**
	 * The test last passed to loadQuestions, kept even when no request goes out.
	 */
	PaperInfo currentPointTest;

	/**
	 * 已经开始考试
	 */
	public static final int TESTING = 10;
	/**
	 * 当前状态
	 */
	public int state;
	/**
	 * 考试监听器
	 */
	public PointTestListener listener;
	/**
	 * 考试控制dialog
	 */
	public PointTestController dialog;

	public PointTestManager(Activity activity, String courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	public void setListener(PointTestListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads the point tests of a video: the second each opens at into selectedIds and the test
	 * into pointTests, at the same index.
	 */
	public void loadPointTests(String videoId) {
		// pkey joins the same course, video and time values sent in the request with the
		// PERSONAL_KEY3 property before EncryptUtils.encrypt.
		String time = DateUtils.formatTime(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", courseId);
		params.put("videoID", videoId);
		params.put("time", time);
		params.put("pkey", EncryptUtils.encrypt(courseId + videoId + time
				+ AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3")));
		params.put("ltime", AccountStore.getDeviceToken());
		String url = RequestBuilder.appendParams(AppConfig.getInstance().getProperties().getProperty("courseapi")
				+ "/mobile/qzexam/pointTest/getPointTestList.shtm", params);
		// No error listener is given, so a failed request leaves both lists as they were.
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray tests = new JSONObject(response).getJSONArray("pointTestList");
					ArrayList<Integer> seconds = new ArrayList<Integer>();
					ArrayList<PaperInfo> found = new ArrayList<PaperInfo>();
					// Each entry adds to both lists at one index: pointTime 120 at entry 0 puts
					// 120 in selectedIds[0] and its PaperInfo in pointTests[0]. A missing
					// pointTime or testID throws, while pointOpenType and title default to empty
					// strings.
					for (int i = 0; i < tests.length(); i++) {
						JSONObject test = tests.getJSONObject(i);
						seconds.add(test.getInt("pointTime"));
						found.add(new PaperInfo(test.getString("testID"), test.optString("pointOpenType"),
								test.optString("title")));
					}
					// The lists are replaced only after every entry parsed, so a JSONException
					// keeps the previous lists, null before the first success.
					pointTests = found;
					selectedIds = seconds;
				} catch (JSONException e) {
					Logger.log("url", "no point tests: " + response);
				}
			}
		}, null));
	}

	/**
	 * 加载试题
	 */
	public void loadQuestions(final PaperInfo pointTest) {

		// Set before the network check, so it changes even when the method returns early.
		this.currentPointTest = pointTest;

		if (!NetUtil.isNetworkAvailable(activity)) {
			return;
		}

		// state is assigned only here, and only with a network available.
		state = TESTING;

		String time = DateUtils.formatTime(new Date());
		// pkey joins test id, "1", app version, time, PERSONAL_KEY3 and the account token; "1" and
		// the version are also sent as platformSource and version.
		String pkey = EncryptUtils.encrypt(pointTest.getTestId()

				+ "1" + AppUtils.getVersionName(activity) + time
				+ AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3")

		+ AccountStore.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("testID", pointTest.getTestId());
		params.put("pointOpenType", pointTest.getPointOpenType());
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("version", AppUtils.getVersionName(activity));
		params.put("platformSource", "1");
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AccountStore.getDeviceToken());

		String url = RequestBuilder.appendParams(AppConfig.getInstance().getProperties().getProperty("courseapi")
				+ "/mobile/qzexam/question/getQuestionByPointTestID.shtm",
				params);

		Logger.log("url", url);
		StringRequest request = new StringRequest(url,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseResponse((String) response);
					}

					public void parseResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							// Only code 1 with at least one question leads to a dialog; any other
							// reply is dropped without notice.
							int code = jsObj.optInt("code");
							if (code == 1) {
								JSONArray questionArr = jsObj
										.getJSONArray("questionsList");
								int questionCount = questionArr.length();
								if (questionCount > 0) {
									// This local list of question id strings shadows the field of
									// opening seconds, which stays unchanged.
									ArrayList<String> selectedIds = new ArrayList<String>();
									HashMap<String, QuestionItem> questionMap = new HashMap<String, QuestionItem>();
									for (int i = 0; i < questionCount; i++) {

										QuestionItem question = new QuestionItem();
										JSONObject questionObj = questionArr
												.getJSONObject(i);
										question.setGroupId(questionObj
												.optString("questionID"));
										question.setParentId(questionObj
												.optString("parentID"));
										// A missing quesType or optionList throws, and the outer
										// catch then discards the whole response.
										question.setType(questionObj
												.getInt("quesType"));
										question.setViewType(questionObj
												.optString("quesViewType"));
										question.setContent(questionObj
												.optString("content"));
										question.setRightAnswer(questionObj
												.optString("rightAnswer"));
										question.setResolve(questionObj
												.optString("analysis"));

										// score and splitScore share one try, so an empty or
										// non-numeric score (optString gives "") also skips
										// splitScore, leaving both at whatever QuestionItem holds.
										try {
											float score = Float
													.valueOf(questionObj
															.optString("score"));
											question.setScore(score);
											float splitScore = Float
													.valueOf(questionObj
															.optString("splitScore"));
											question.setSplitScore(splitScore);
										} catch (Exception e) {
											e.printStackTrace();
										}
										JSONArray optionArr = questionObj
												.getJSONArray("optionList");
										int optionCount = optionArr.length();
										ArrayList<OptionItem> optionList = new ArrayList<OptionItem>();
										for (int j = 0; j < optionCount; j++) {
											OptionItem optionItem = new OptionItem();
											JSONObject obj = optionArr
													.getJSONObject(j);
											optionItem.setOption(obj
													.optString("quesOption"));
											optionItem.setSequence(obj.optInt("sequence"));
											optionItem.setValue(obj
													.optString("quesValue"));
											optionList.add(optionItem);
										}
										question.setOptions(optionList);
										// The list keeps server order while the map finds
										// questions by id; a repeated questionID appears twice in
										// the list but maps to the later question.
										selectedIds.add(question.getGroupId());
										questionMap
												.put(question.getGroupId(), question);
									}

									// onTestShown fires before the controller is built and shown.
									if (listener != null) {
										listener.onTestShown();
									}
									// The controller gets the ordered ids and map, is shown in the
									// fl_player_layout view, then receives its title and this
									// manager with the test, in that order.
									dialog = new PointTestController(activity,
											selectedIds, questionMap, courseId);
									dialog.setListener(listener);
									ViewGroup root = (ViewGroup) activity
											.findViewById(R.id.fl_player_layout);
									dialog.show(root);
									dialog.setTitle(pointTest.getTitle());
									dialog.init(PointTestManager.this, pointTest);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						try {
							Logger.log("url", error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
		// 获取考试试题
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 提交结果
	 */
	public void submitResult(PaperInfo pointTest, String questionsInfo) {
		// Without a network nothing is sent and the answers are not kept for a later attempt.
		if (!NetUtil.isNetworkAvailable(activity)) {
			return;
		}
		String time = DateUtils.formatTime(new Date());
		String pkey = EncryptUtils.encrypt(pointTest.getTestId() + "1"

				+ AppUtils.getVersionName(activity) + time
				+ AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3")

		+ AccountStore.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", AccountStore.getUserId());
		params.put("cwID", courseId);
		params.put("testID", pointTest.getTestId());
		params.put("pointOpenType", pointTest.getPointOpenType());
		// siteCourseID comes from the local course data for courseId.
		params.put("siteCourseID", CourseDao.getBoardId(courseId));
		params.put("questionsInfo", questionsInfo);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("version", AppUtils.getVersionName(activity));
		params.put("platformSource", "1");
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = RequestBuilder.appendParams(AppConfig.getInstance().getProperties().getProperty("courseapi")
				+ "/mobile/qzexam/record/savePointTestQzResult.shtm", params);
		Logger.log("url", url);
		StringRequest request = new StringRequest(url,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseResponse((String) response);
					}

					// The reply is only logged; nothing reaches the listener or dialog.
					public void parseResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							Logger.log("url", response);
							jsObj.optInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						try {
							Logger.log("url", error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 构造试题json
	 */
	public static String buildQuestionsJson(ArrayList<QuestionResult> results) {
		// Output looks like {"questions":[{"questionID":...,"userAnswer":...,...}]}; an empty list
		// gives {"questions":[]}.
		JSONObject params = new JSONObject();
		JSONArray questions = new JSONArray();

		try {

			for (QuestionResult questionResult : results) {
				JSONObject question = new JSONObject();
				question.put("questionID", questionResult.getQuestionId());
				question.put("userAnswer", questionResult.getUserAnswer());
				question.put("rightAnswer", questionResult.getCorrectAnswer());
				question.put("userScore", questionResult.getUserScore());
				question.put("score", questionResult.getScore());
				question.put("splitScore", questionResult.getSplitScore());
				question.put("quesType", questionResult.getType());
				questions.put(question);
			}

			// The array is attached only after the loop, so any exception, including a null list,
			// returns "{}".
			params.put("questions", questions);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params.toString();
	}
}
