/*
 * Runs a timed exam in two modes picked by the "cmd" extra. In mode 0 the user answers questions:
 * progress is restored from a per-course, per-plan, per-user file, or else the paper is requested
 * over the network, and the questions are then shown in a ViewPager with a one-second countdown.
 * In mode 1 the user reviews finished questions without a timer, starting at a given question id.
 * Chosen option positions live in selectedAnswers, keyed by question id. Pausing, backing out or
 * timing out offline writes that map, the page index, the remaining seconds, the questions and the
 * part to disk. Submitting grades on a worker thread, reports scores in mode 0, and opens the
 * answer list screen with the totals.
 */
package com.obdera.taizhou.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.DialogFactory;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.exam.entity.ExamOption;
import com.obdera.taizhou.exam.entity.ExamPart;
import com.obdera.taizhou.exam.entity.ExamQuestion;
import com.obdera.taizhou.exam.entity.QuestionInfo;
import com.obdera.taizhou.exam.entity.QuestionResult;
import com.obdera.taizhou.exam.request.ExamPaperRequest;
import com.obdera.taizhou.exam.util.ExamUrlBuilder;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.ModelApplication;
import com.obdera.taizhou.phone.ui.widget.LoadingLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试界面
 */
public class ExamQuesActivity extends BaseActivity {

	//是否处在答题状态
	public boolean isActive;

	///加载对话框
	public ProgressDialog progressDialog;

	//把已经做过的题的id存在doneQuestionIds里
	public ArrayList<String> doneQuestionIds;

	//把已经做过的题的问题结果存进questionResults
	public ArrayList<QuestionResult> questionResults;

	//当前所在的页面
	@SuppressWarnings("unused")
	private String currentQuestionId, currentQuestionContent;

	/**
	 * Kept so that anonymous listeners and handlers can pass this activity as a Context.
	 */
	private ExamQuesActivity self;

	/**
	 * Page order in the pager. Indices into this list serve as currentIndex, as the part numbering
	 * in initQuestionInfo, and as the order used for grading lookups.
	 */
	private ArrayList<ExamQuestion> questions;

	/**
	 * Supplies the exam time in minutes as a string, the part name, and the paper id and name. The
	 * timer, the answer card and submission all parse getExamTime(), so this must be set before
	 * any of them run.
	 */
	private ExamPart examPart;

	//任务id
	private String examPlanID;

	private String examPlanName;

	//科目id
	private String courseID;

	/**
	 * 0 means answering and 1 means reviewing. It is read from the extras and defaults to 0.
	 */
	private int cmd;

	private ExamUrlBuilder urlBuilder;

	/**
	 * Filled during submission with the id and user answer of each question not marked right.
	 */
	private List<Map<String, String>> userAnswers = new ArrayList<Map<String, String>>();

	//设置答题卡背景
	private RelativeLayout answerCardLayout;

	//做题的标题
	private TextView partNameTextView;

	//题数
	private TextView countTextView;

	/**
	 * Visible until questions are shown. The answer card button ignores clicks while it is on
	 * screen.
	 */
	private LoadingLayout loadingLayout;

	//viewpager
	private ViewPager viewPager;

	//答题卡
	private TextView cardButton;

	private ExamViewPagerAdapter pagerAdapter;
	/**
	 * Maps a question id to the positions the user selected in that question's getOptions(). Its
	 * size is used as the answered count and as the gate for submitting. Entries with empty lists
	 * count here but are skipped when grading.
	 */
	public HashMap<String, ArrayList<Integer>> selectedAnswers = new HashMap<String, ArrayList<Integer>>();
	/**
	 * Rebuilt from scratch by initQuestionInfo each time questions are shown.
	 */
	private HashMap<String, QuestionInfo> questionInfoMap;
	private int currentIndex = 0;
	private TextView titleTextView;
	private String userId;
	private TextView rightButton;
	private View leftButton;
	/**
	 * Set from examTime × 60 on a fresh load, or read back from disk. Used time everywhere is
	 * examTime × 60 minus this value; for example, 30 minutes with 600 left gives 1200 seconds.
	 */
	private int remainingSeconds;
	/**
	 * Created in loadQuestions on the UI thread; onDestroy removes its pending tick.
	 */
	private Handler timerHandler;
	/**
	 * The countdown only subtracts while this is true, so time spent in the background is not
	 * charged. The tick still reschedules while paused.
	 */
	private boolean isResumed;

	//处理考试时间到的消息
	@SuppressLint("HandlerLeak")
	private Handler timeoutHandler = new Handler() {
		// Picks the dialog variant from network state at the moment time runs out. With a
		// connection the user can submit or exit. Without one, the only choice saves progress and
		// exits.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MessageID.EXAM_TIME_OUT:
					if (NetUtil.isNetworkAvailable(ExamQuesActivity.this)) {
						showTimeOutDialog(ExamQuesActivity.this, true);
					} else {
						showTimeOutDialog(ExamQuesActivity.this, false);
					}
					break;
			}
		}
	};

	//倒计时获取剩余时间
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Each resumed tick shows the new value; for example, 1800 becomes 1799 and the title
			// shows formatTime(1799).
			if (isResumed) {
				remainingSeconds--;
				titleTextView.setText(ExamUtils.formatTime(remainingSeconds));
			}
			// Keeps polling each second while time is left. Once the value reaches 0, it sends
			// EXAM_TIME_OUT once and stops rescheduling.
			if (remainingSeconds > 0) {
				timerHandler.postDelayed(this, 1000);
			} else {
				timeoutHandler.sendEmptyMessage(MessageID.EXAM_TIME_OUT);
			}
		}
	};

	//处理获取试题、部分切换和答题完成的消息
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		// Runs on the main thread. It receives the paper request's outcome and messages from the
		// pager adapter, which is given this handler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageID.GET_EXAM_QUESTIONS_OK: {
				// 成功获得试卷的所有问题
				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				// The success message carries a map with a "questions" list and a "taskQuestion"
				// part.
				questions = (ArrayList<ExamQuestion>) result.get("questions");
				examPart = (ExamPart) result.get("taskQuestion");

				try {

					// The exam time is in minutes; for example, "30" gives 1800 seconds. A
					// non-numeric value leaves remainingSeconds as it was.
					remainingSeconds = Integer.parseInt(ExamQuesActivity.this.examPart.getExamTime()) * 60;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (examPart != null) {
					courseID = examPart.getCourseId();
				}

				// An empty or missing list leaves the loading view up and the submit button
				// hidden.
				if (questions != null && questions.size() > 0) {
					loadQuestions();
					rightButton.setVisibility(View.VISIBLE);
				}
			}
				break;
			case MessageID.GET_EXAM_QUESTIONS_ERROR: {

				// 获取试卷的所有问题出现错误
				ToastUtils.showShortToast(getApplicationContext(),
						"获取题目失败，请重试");
				finish();
			}
				break;
			case MessageID.PART_CHANGED: {
				// 部分改变
				String s = (String) msg.obj;
				// The message object is the part's display name.
				partNameTextView.setText(s);
			}
				break;
			case MessageID.QUESTION_COMPLETE: {

				// The completed question's id is returned to the caller under the extra "message",
				// with QUESTION_COMPLETE as the result code.
				String questionId = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("message", questionId);
				setResult(MessageID.QUESTION_COMPLETE, intent);
				finish();

			}
				break;
			default:break;
			}
		}
	};

	// 显示考试时间到的对话框
	private void showTimeOutDialog( Activity activity, boolean hasNet) {

		// Final copies let the anonymous click listeners below read these arguments.
		final Activity activity_final = activity;
		final boolean hasNet_final = hasNet;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Add the buttons
		int msg_id = 0;
		String neg = "退出";

		// Offline, the negative label stays null, so the builder shows no exit button and the
		// confirm button saves and exits instead.
		if (hasNet) {

			msg_id = R.string.exam_time_out_hasnet;
		} else {
			msg_id = R.string.exam_time_out_nonet;
			neg = null;
		}

		// The dialog cannot be cancelled, so the user must press a button.
		builder.setMessage(msg_id)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// isSubmitting is set before submitting, so the onPause that
								// follows when leaving does not save a submitted exam as progress.
								if (hasNet_final) {
									// 提交考卷
									progressDialog = DialogFactory
											.createProgressDialog(
													activity_final,
													getString(R.string.exam_result_loading));
									progressDialog.show();

									isSubmitting = true;
									submitAnswers(activity_final);

									dialog.cancel();
								} else {
									// 强制退出
									saveProgress();
									activity_final.finish();
								}
							}
						})
				.setNegativeButton(neg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						saveProgress();
						activity_final.finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 初始化布局
	 */
	@SuppressLint("NewApi")
	@Override
	protected void setLayout() {
		// Keeps the screen on for the whole exam so the countdown stays visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.homework_chapter_exam_activity);

		// Relaxes StrictMode so this thread may do disk or network work, such as the progress file
		// reads and writes in onPause and loadData.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Registration lets the answer card check whether an ExamQuestionListActivity is already
		// open; onDestroy removes the entry.
		ExamUtils.activities.add(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}


	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// Every pause in answering mode saves progress, including when the answer card or
		// calculator opens, unless a submission is running.
		if (!isSubmitting) {
			saveProgress();
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		// The launching intent must carry extras; a missing bundle fails at the first getInt.
		self = this;
		Bundle bundle = self.getIntent().getExtras();

		cmd = bundle.getInt("cmd", 0);
		examPlanID = bundle.getString("examPlanID");
		courseID = bundle.getString("courseID");
		examPlanName = bundle.getString("examPlanName");
		userId = AccountStore.getUserId();
		urlBuilder = new ExamUrlBuilder(self);

		// Review mode expects the caller to pass questions, done ids and results. In answering
		// mode these may be absent and come from disk or the network instead.
		questions = (ArrayList<ExamQuestion>) bundle.getSerializable("questions");
		doneQuestionIds = bundle.getStringArrayList("doneQuestionIds");
		questionResults = (ArrayList<QuestionResult>) bundle
				.getSerializable("questionResults");
	}

	/**
	 * 获取控件引用
	 */
	@Override
	protected void findViews() {

		partNameTextView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);

		//返回键
		leftButton = findViewById(R.id.bar_left);
		// Enlarges the back button's tap area on every side.
		ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
		leftButton.setVisibility(View.VISIBLE);
		//标题
		titleTextView = (TextView) findViewById(R.id.bar_title);
		titleTextView.setText(examPlanName);
		//提交
		rightButton = (TextView) findViewById(R.id.bar_right);
		rightButton.setText("交卷");
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		// Submission stays hidden until questions are shown.
		rightButton.setVisibility(View.INVISIBLE);

		//答题卡
		cardButton = (TextView) findViewById(R.id.Button_card);
		cardButton.setText("答题卡");
		cardButton.setVisibility(View.VISIBLE);
		countTextView = (TextView) findViewById(R.id.countTextView);
		answerCardLayout = (RelativeLayout) findViewById(R.id.rl_answer_card_layout);
	}

	/**
	 * activity监听事件
	 */
	@Override
	protected void addListeners() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the current question in step with the visible page. For example, position
				// 4 of 20 shows "5/20".
				currentIndex = position;
				currentQuestionId = questions.get(position).getQuestionId();
				currentQuestionContent = questions.get(position).getContent();
				QuestionInfo info = questionInfoMap.get(currentQuestionId);
				try {
					// Hides any open keyboard when the user swipes away from a page holding focus.
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				countTextView.setText(currentIndex + 1 + "/" + questions.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// All four buttons route to this activity's onClick.
		cardButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		findViewById(R.id.Button_calc).setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	/**
	 * 获取服务器数据
	 */
	@Override
	protected void loadData() {

		switch (cmd) {

			//做题
		case 0:

			// Answering requires a connection up front, even when saved progress exists.
			if (NetUtil.isNetworkAvailable(self)) {

				answerCardLayout.setVisibility(View.VISIBLE);

				isActive = true;
				// restoreProgress may fill questions, examPart, currentIndex and remainingSeconds.
				// The network is skipped only when both the questions and the part came back.
				restoreProgress();
				if (questions != null && questions.size() > 0 && examPart != null) {
					loadQuestions();
					rightButton.setVisibility(View.VISIBLE);
				} else {
					loadExamData();
				}
			} else {
				ToastUtils.showCenteredToastRes(self, R.string.global_no_internet);
				finish();
			}
			break;

			//查看已做过的题
		case 1:

			// In review mode the answer card bar is hidden.
			answerCardLayout.setVisibility(View.GONE);

			isActive = false;
			currentIndex = 0;
			initQuestionInfo();
			// 修改标题信息
			titleTextView.setText(examPlanName);
			countTextView.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.GONE);
			// In review mode the questions must have come in the extras, since nothing is loaded
			// here.
			if (questions.isEmpty()) {
				ToastUtils.showCenteredToast(self, "没有题目信息");
				finish();
				return;
			}

			Intent i = getIntent();
			Bundle bundle = i.getExtras();
			String currentQuestId = bundle.getString("questionId");

			// Finds the page of the requested question. With no match, the index stays 0.
			for (int j = 0; j < questions.size(); j++) {
				if (questions.get(j).getQuestionId().equals(currentQuestId)) {
					currentQuestionId = questions.get(j).getQuestionId();
					currentQuestionContent = questions.get(j)
							.getContent();
					currentIndex = j;
					break;
				}
			}
			hideLoading();
			pagerAdapter = new ExamViewPagerAdapter(questions, self, questionInfoMap,
					messageHandler);
			viewPager.setAdapter(pagerAdapter);
			// The pager jumps only when a question id was supplied.
			if (!StringUtils.isEmpty(currentQuestId)) {
				viewPager.setCurrentItem(currentIndex);
			}
			break;
		default:break;
		}
	}

	/**
	 * 从答题卡返回后跳转到选中的题目
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "-1" is the fallback, so a missing extra matches no question and the page stays
		// unchanged.
		String id = "-1";
		switch (resultCode) {

			// 来自题目选择卡
			case RESULT_OK:
				try {
					// The answer card returns the chosen question's id under "questionId".
					id = data.getExtras().getString("questionId");
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < questions.size(); i++) {
					if (id.equals(questions.get(i).getQuestionId())) {
						currentQuestionId = questions.get(i).getQuestionId();
						currentQuestionContent = questions.get(i).getContent();
						currentIndex = i;
						viewPager.setCurrentItem(currentIndex);
						break;
					}
				}
				break;
			default:break;
		}

	}

	@Override
	protected void onDestroy() {

		ExamUtils.activities.remove(this);
		// Removes the pending tick so the countdown does not run after the activity is gone.
		if (timerHandler != null) {
			timerHandler.removeCallbacks(countdownTask);
		}

		super.onDestroy();
	}

	/**
	 * 展示试题并开始倒计时
	 */
	private void loadQuestions() {

		if (questions != null && questions.size() > 0) {

			initQuestionInfo();

			// A restored index can be out of range for the current list, so it falls back to the
			// first page.
			if (currentIndex >= questions.size()) {
				currentIndex = 0;
			}
			// With no answers the counter shows "1/N". Otherwise it shows answered over total; for
			// example, 3 answered of 20 gives "3/20".
			if (selectedAnswers.size() == 0) {
				countTextView.setText(1 + "/" + questions.size());
			} else {
				countTextView.setText(selectedAnswers.size()
						+ "/" + questions.size());
			}

			// Starts the countdown one second after the questions are shown.
			timerHandler = new Handler();
			timerHandler.postDelayed(countdownTask, 1000);

			currentQuestionId = questions.get(currentIndex).getQuestionId();
			currentQuestionContent = questions.get(currentIndex).getContent();
			hideLoading();
			pagerAdapter = new ExamViewPagerAdapter(questions, self, questionInfoMap,
					messageHandler);
			viewPager.setAdapter(pagerAdapter);
			// Opens on the restored page, or on page 0 for a fresh paper.
			viewPager.setCurrentItem(currentIndex);

		} else {

			// The empty-list message depends on mode and, in mode 0, on whether the failure was
			// due to the network.
			if (cmd == 0) {
				if (NetUtil.isNetworkAvailable(self)) {
					ToastUtils.showCenteredToast(self, "获取题目失败，请重试");
				} else {
					ToastUtils.showCenteredToastRes(self, R.string.global_no_internet);
				}

			} else {
				ToastUtils.showCenteredToast(self, "没有试题");
			}
			finish();
		}
	}

	// / 加载考试数据
	public void loadExamData() {

		// The paper URL comes from the plan and course ids read from the extras.
		String url = urlBuilder.getQuestionsUrl(examPlanID,
				courseID);

		// The request is given messageHandler. A network error posts GET_EXAM_QUESTIONS_ERROR,
		// which shows a toast and closes the screen.
		ExamPaperRequest jsObjRequest = new ExamPaperRequest(messageHandler,
				self, url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				messageHandler
						.sendEmptyMessage(MessageID.GET_EXAM_QUESTIONS_ERROR);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(jsObjRequest);

	}

	/**
	 * Groups consecutive questions of the same type into numbered parts. For example, types
	 * 1,1,2,1 give part and index pairs (1,1), (1,2), (2,1), (3,1), because a type change starts a
	 * new part even if that type appeared before. Unknown type ids share the empty name, so
	 * adjacent unknown types form one part. Each question type must parse as an int, or this
	 * throws.
	 */
	private void initQuestionInfo() {

		questionInfoMap = new HashMap<String, QuestionInfo>();
		String currentQuestionTypeName = null;
		String nextQuestionTypeName = null;
		String nextQuestionId = null;
		int indexInPart = 0;
		int partIndex = 0;
		for (int i = 0; i < questions.size(); i++) {
			indexInPart++;
			nextQuestionTypeName = getQuestionTypeName(Integer
					.parseInt(questions.get(i).getQuestionType()));
			nextQuestionId = questions.get(i).getQuestionId();
			if (nextQuestionTypeName != null
					&& nextQuestionTypeName.equals(currentQuestionTypeName)) {
				nextQuestionTypeName = currentQuestionTypeName;
			} else {
				partIndex++;
				indexInPart = 1;
			}

			QuestionInfo questionInfo = new QuestionInfo();
			questionInfo.setQuestionId(nextQuestionId);
			questionInfo.setTypeName(nextQuestionTypeName);
			// The type id is always stored as 0; only the name tells types apart.
			questionInfo.setTypeId(0);
			questionInfo.setPartIndex(partIndex);
			questionInfo.setIndexInPart(indexInPart);
			questionInfoMap.put(nextQuestionId, questionInfo);

			currentQuestionTypeName = nextQuestionTypeName;
		}

	}

	/**
	 * Ids 1 to 3 map to the single-choice, multiple-choice and true/false names; any other id
	 * gives an empty string.
	 */
	private String getQuestionTypeName(int questionTypeID) {

		String name = "";
		switch (questionTypeID) {
			case 1:
				name = "单项选择题";
				break;
			case 2:
				name = "多项选择题";
				break;
			case 3:
				name = "判断题";
				break;
		}
		return name;
	}

	@Override
	protected void release() {

	}


	/**
	 * True once a submission starts; it stops onPause from writing progress for an exam already
	 * handed in.
	 */
	private boolean isSubmitting = false;

	//存入本地
	public void saveProgress() {

		// Only answering mode persists progress.
		if (cmd == 0) {

			try {
				// The file path is filesDir/courseID/examPlanID-userId, the same path
				// restoreProgress builds. Any old file is deleted and parent folders are created
				// before writing.
				String fullPath = getFilesDir().getAbsolutePath() + "/"
						+ this.courseID + "/" + this.examPlanID + "-"
						+ this.userId;

				File file = new File(fullPath);
				FileUtil.delete(file.getPath());
				FileUtil.mkdirs(file.getParent());
				file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file);

				// The write order must match the read order in restoreProgress: answers map,
				// index, seconds, questions, part. The ints are boxed to Integer.
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(this.selectedAnswers);
				oos.writeObject(this.currentIndex);
				oos.writeObject(this.remainingSeconds);
				oos.writeObject(this.questions);
				oos.writeObject(this.examPart);
				oos.close();
				fos.close();

			} catch (Exception e) {
				// Any failure is only printed, and the previous file may already be deleted.
				e.printStackTrace();
			}
		}

	}

	// 从本地还原
	public void restoreProgress() {

		int cmd = this.cmd;

		try {
			if (cmd == 0) {
				String fullPath = (getFilesDir().getAbsolutePath() + "/"
						+ this.courseID + "/" + this.examPlanID
						+ "-"
						+ this.userId);

				File file = new File(fullPath);
				File anotherPath = null;
				File source;

				if (file.exists()) {

					source = file;
				} else if (anotherPath != null && anotherPath.exists()) {
					source = null;
				} else {
					source = null;
				}

				// Reading happens only when the progress file exists; otherwise every field keeps
				// its current value.
				if (source != null && source.exists()) {

					ObjectInputStream ois = new ObjectInputStream(
							new FileInputStream(source));

					// Each read's cast must match the type written in saveProgress at the same
					// position.
					this.selectedAnswers = (HashMap<String, ArrayList<Integer>>) ois
							.readObject();

					this.currentIndex = (Integer) ois.readObject() ;

					this.remainingSeconds = (Integer) ois.readObject() ;

					this.questions = (ArrayList<ExamQuestion>) ois.readObject();

					this.examPart = (ExamPart) ois.readObject();


					ois.close();

				}
				// This is reached only if reading did not throw. The file is then removed, so
				// saved progress restores once, and the next pause writes it again.
				if (file.exists()) {
					FileUtil.delete(file.getPath());
				}

				if (anotherPath != null && anotherPath.exists()) {
					FileUtil.delete(anotherPath.getAbsolutePath());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void hideLoading() {

		// Stops the loading animation and removes the view. The card button checks this view's
		// visibility.
		loadingLayout.onFinish();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 停止做题的对话框
	 */
	private void showStopDialog() {
		// Confirming saves progress and closes the exam.
		final ExitDialog exitDialog = new ExitDialog(self);
		exitDialog.show();
		ExitDialog.ExitDialogView view = exitDialog.getExitView();
		view.title.setText("你是否要停止做题");
		view.ok.setText("暂停做题");
		exitDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProgress();
				finish();
			}
		});
		exitDialog.setCancelable(false);
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation while answering; in review it just closes.
		if (cmd != 1) {
			showStopDialog();
		} else {
			finish();
		}

	}

	/** 提交试卷 */
	public void showSubmitDialog(final Activity activity, boolean hasString) {

		// hasString is the caller's network check and picks the prompt text.
		final ExitDialog exitDialog = new ExitDialog(self);
		exitDialog.show();
		ExitDialog.ExitDialogView view = exitDialog.getExitView();
		if (hasString) {
			view.title.setText("交卷后对试卷判分，是否交卷");
		} else {
			view.title.setText("网络原因或者关机会自动保存");
		}

		view.ok.setText("交卷");
		exitDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the timer first freezes remainingSeconds, so the used time reported
				// equals the time at submission.
				timerHandler.removeCallbacks(countdownTask);

				// 提交考卷
				progressDialog = DialogFactory
						.createProgressDialog(activity,
								"正在生成考试结果...");
				progressDialog.show();
				submitAnswers(self);
				isSubmitting = true;
				exitDialog.dismiss();

			}
		});
		exitDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

	}

	/** 提交考卷 */
	public void submitAnswers(final Activity activity) {
		// Grading runs on a new thread. allScore sums integer scores; for example, 20 questions
		// scored "5" give 100. A non-integer score string throws and ends the thread.
		new Thread() {
			public void run() {
				ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();
				ArrayList<String> doneQuestions = new ArrayList<String>();
				ArrayList<String> errorQuestions = new ArrayList<String>();
				ArrayList<String> rightQuestions = new ArrayList<String>();
				float totalScore = 0f;
				int allScore = 0;
				// 试卷总分
				for (int i = 0; i < questions.size(); i++) {
					allScore += Integer.parseInt(questions.get(i).getScore());
				}
				// Positions are sorted before their option values are joined, so the order of
				// selection does not matter. For example, positions [2,0] become [0,2], and the
				// values of options 0 and 2 are joined in that order and compared with the answer
				// string.
				for (Map.Entry<String, ArrayList<Integer>> item : selectedAnswers
						.entrySet()) {
					ArrayList<Integer> positions = item.getValue();
					if (!positions.isEmpty()) {
						String questionID = item.getKey();
						StringBuffer userAnswerBF = new StringBuffer();
						Collections.sort(positions);
						ExamQuestion question = null;
						// Scans the whole list, so the last question with a matching id is used.
						for (int i = 0; i < questions.size(); i++) {
							if (questions.get(i).getQuestionId().equals(questionID)) {
								question = questions.get(i);
							}
						}
						for (int position : positions) {
							userAnswerBF.append(question.getOptions()
									.get(position).getQuesValue());
						}
						String userAnswer = userAnswerBF.toString();
						QuestionResult questionResult = buildQuestionResult(
								questionID, userAnswer, question);
						questionResult.setQuestionId(questionID);
						questionResult.setUserAnswer(userAnswer);
						questionResult.setRightAnswer(question.getAnswer());
						questionResult.setQuestionType(Integer.parseInt(question.getQuestionType()));
						questionResult.setFullScore(Float.parseFloat(question.getScore()));
						// An unparseable score is skipped, and totalScore keeps its value.
						try {
							totalScore += Float
									.parseFloat(questionResult.getScore());
						} catch (Exception e) {
							e.printStackTrace();
						}
						questionResults.add(questionResult);
						doneQuestions.add(questionID);
					}
				}
				// A positive right flag means an exact match; every other result is listed as an
				// error and recorded in userAnswers.
				for (int i = 0; i < questionResults.size(); i++) {
					QuestionResult qr = questionResults.get(i);
					if (questionResults.get(i).getRightFlag() > 0) {
						rightQuestions.add(qr.getQuestionId());
					} else {
						Map<String, String> answer = new HashMap<String, String>();
						answer.put("questioinID", qr.getQuestionId());
						answer.put("userAnswer", qr.getUserAnswer());
						userAnswers.add(answer);
						errorQuestions.add(qr.getQuestionId());
					}
				}
				if (cmd == 0) {
					// 交卷后自动回传成绩
					submitToServer(questionResults);
				}

				// Gives this worker thread a message queue before it starts activities and
				// dismisses the dialog. loop() then keeps the thread running afterwards.
				Looper.prepare();
				Intent intent = new Intent(self,
						ExamQuestionListActivity.class);
				Bundle bundle = new Bundle();

				bundle.putInt("cmd", 1);

				bundle.putString("partName", examPart.getPartName());

				// Reports used seconds; for example, 30 minutes with 600 left gives 1200.
				bundle.putInt("useTime", Integer.parseInt(ExamQuesActivity.this.examPart.getExamTime())*60
						- remainingSeconds);
				bundle.putInt("doneNums", doneQuestions.size());

				bundle.putSerializable("questions", questions);
				bundle.putSerializable("questionResults", questionResults);
				bundle.putStringArrayList("errorQuestionIds", errorQuestions);
				bundle.putStringArrayList("rightQuestionIds", rightQuestions);
				bundle.putFloat("totalScore", totalScore);
				bundle.putInt("allScore", allScore);

				bundle.putStringArrayList("doneQuestionIds", doneQuestions);

				bundle.putString("examPlanID", examPlanID);
				bundle.putString("courseID", courseID);
				bundle.putString("examPlanName", examPlanName);

				intent.putExtras(bundle);
				startActivity(intent);
				progressDialog.cancel();
				finish();
				// When the caller is an ExamQuestionListActivity, it is closed as well.
				if (activity instanceof ExamQuestionListActivity) {
					activity.finish();
				}
				Looper.loop();
			}

		}.start();
	}

	// 把试题成绩提交到服务器
	protected void submitToServer(ArrayList<QuestionResult> questionResults) {

		// Scores are sent only when a connection exists. The response is only logged, and failures
		// are not retried.
		if (NetUtil.isNetworkAvailable(self)) {
			String url = urlBuilder.getSubmitUrl(examPlanID, examPart.getPaperId(),
					examPart.getPaperName(),

					ExamUtils.serializeResults(questionResults),
					Integer.parseInt(ExamQuesActivity.this.examPart.getExamTime()) * 60
							- remainingSeconds);
			Logger.debug("url", url);
			StringRequest jsonObjectRequest = new StringRequest(
					Request.Method.POST, url, new Response.Listener() {
				@Override
				public void onResponse(Object obj) {
					String jsonString = (String) obj;
					try {
						JSONObject object = new JSONObject(jsonString);
						Logger.debug("url", jsonString);
						// A code of 1 is logged as success.
						if (object.optInt("code") == 1) {
							Logger.info("ExamQuesActivity", "提交成功");
						}
						else if ("101".equals(object.optString("code"))){

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						Logger.debug("url", error.getStackTrace().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest);
		}
	}

	/**
	 * An exact match of the answer string gives flag 1 and the full score. Otherwise the flag is 0
	 * and calculateScore awards partial credit, with an empty split score treated as 0.
	 */
	public static QuestionResult buildQuestionResult(String questionID,
			String userAnswer, ExamQuestion question) {
		QuestionResult result = new QuestionResult();
		if (question.getAnswer().equals(userAnswer)) {
			result.setRightFlag(1);
			result.setScore(question.getScore() + "");
		} else {
			result.setRightFlag(0);
			float score = calculateScore(
					Integer.parseInt(question.getQuestionType()),
					question.getAnswer(), userAnswer,
					Float.parseFloat(question.getScore()), StringUtils.isEmpty(question.getSplitScore()) ? 0f
							: Float.parseFloat(question.getSplitScore()));

			result.setScore(score + "");
		}
		return result;
	}

	/**
	 * For type 1, a wrong answer falls through to the type 2 rules. For type 2 with parscore > 0,
	 * each user letter is counted once per match in the right answer. If every letter matched, the
	 * mark is parscore × count, capped at score. For example, right "ABC", user "AB", parscore 2
	 * and score 6 give 4. User "AD" gives a count of 1 against length 2, so 0. Type 3 gives score
	 * when correct. Unknown types give 0.
	 */
	public static float calculateScore(int questionTypeId, String rightAnswer,
			String userAnswer, float score, float parscore) {
		float totalMark = 0;
		switch (questionTypeId) {
			// 单选题
			case 1:
				if (userAnswer.equals(rightAnswer)) {// 用户选的答案和正确答案一样
					totalMark = score;
					break;
				}
				// 答错时按多项选择的规则计分
			// 多项选择
			case 2:
				// For a single-choice answer that falls through, such as user "B" against "A", the
				// count is 0 against length 1, so the mark is 0.
				if (!userAnswer.equals(rightAnswer)) {
					if (parscore > 0) {
						int tempNum = 0;
						for (int i = 0; i < userAnswer.length(); i++) {
							String leftAnswer = userAnswer.substring(i, i + 1);
							for (int j = 0; j < rightAnswer.length(); j++) {
								if (leftAnswer.equals(rightAnswer.substring(j, j + 1))) {
									tempNum++;
								}
							}
						}
						if (tempNum == userAnswer.length()) {
							float tempdouble = parscore * tempNum;
							if (tempdouble > score) {
								totalMark = score;
							} else {
								totalMark = tempdouble;
							}
						} else {
							totalMark = 0;
						}
					} else {
						totalMark = parscore;
					}
				} else {
					totalMark = score;
				}
				break;
			case 3:
				totalMark = 0;
				if (!userAnswer.equals(rightAnswer)) {
					if (parscore > 0) {
						totalMark = 0;
					} else {
						// A wrong true/false answer gives parscore when it is not positive, and 0
						// otherwise.
						totalMark = parscore;
					}
				} else {
					totalMark = score;
				}
				break;
			}
		return totalMark;
	}

	/** 点击处理响应函数 */
	@Override
	public void onClick(View v) {

		// Handles the back, submit, answer card and calculator buttons.
		switch (v.getId()) {
			// 返回
			case R.id.bar_left:
				if (cmd != 1) {
					showStopDialog();
				} else {
					finish();
				}
				break;

			// 交卷
			case R.id.bar_right:

				// At least one entry in selectedAnswers is required before the submit dialog
				// appears.
				if (selectedAnswers.size() > 0) {

					showSubmitDialog(this,
							NetUtil.isNetworkAvailable(self));
				} else {
					ToastUtils.showCenteredToast(self, "请先答题后再提交");
				}

				break;

			// 答题卡
			case R.id.Button_card:

				// The answer card ignores clicks until questions are shown.
				if (!loadingLayout.isShown()) {

					Intent i = new Intent(self, ExamQuestionListActivity.class);
					Bundle bundle = new Bundle();
					if (cmd == 1) {

						// In review, if an answer list screen is already open, this screen just
						// closes and returns to it instead of opening a second one.
						boolean isHasActivity = false;
						for (Activity act : ExamUtils.activities) {
							if (act.getClass().equals(
									ExamQuestionListActivity.class)) {
								isHasActivity = true;
								break;
							}

						}
						// 如果已经存在这个Activity则关闭自己
						if (isHasActivity) {

							finish();
							return;
						}

						// Review mode reuses the incoming extras and adds the results field.
						bundle = getIntent().getExtras();
						bundle.putSerializable("questionResults",
								questionResults);
					} else {

						// Done ids are rebuilt from the keys of selectedAnswers, including keys
						// whose selection is empty.
						doneQuestionIds = new ArrayList<String>();
						Set<String> questionSet = selectedAnswers.keySet();
						if (questionSet != null) {
							doneQuestionIds.addAll(questionSet);
						}
						bundle.putSerializable("optionSelectAnswerMap",
								selectedAnswers);
						((ModelApplication) getApplicationContext())
								.setCurrentActivity(this);
					}
					bundle.putSerializable("questions", questions);
					bundle.putStringArrayList("doneQuestionIds", doneQuestionIds);
					// The useTime extra that follows is in seconds: examTime × 60 minus
					// remainingSeconds.
					bundle.putInt("cmd", cmd);
					// 带单位分钟
					bundle.putInt("useTime", Integer.parseInt(examPart.getExamTime()) * 60
							- remainingSeconds);
					bundle.putString("partName", examPart.getPartName());

					i.putExtras(bundle);
					// Request code 1. A RESULT_OK reply carrying a question id moves the pager in
					// onActivityResult.
					startActivityForResult(i, 1);
				}

				break;
			case R.id.Button_calc:
				// Opens the calculator screen; the pause that follows saves progress in answering
				// mode.
				Intent intent = new Intent(this, CalcActivity.class);
				intent.putExtra("sourse", "homework");
				startActivity(intent);
				break;
			default:break;
		}

	}

	// 消息类型
	public final static class MessageID {
		/**
		 * The "what" codes shared by the handlers. QUESTION_COMPLETE is also used as a result
		 * code.
		 */
		public static final int GET_EXAM_QUESTIONS_OK = 1041;
		public static final int GET_EXAM_QUESTIONS_ERROR = 1042;
		public static final int PART_CHANGED = 1022;
		public static final int QUESTION_COMPLETE = 1602;
		public static final int EXAM_TIME_OUT = 1833;
	}

	//实现viewpager翻页，跳到下一题
	@SuppressLint("HandlerLeak")
	public Handler autoNextHandler = new Handler() {

		// Treats the current view's tag as its page index and moves to the next page. On the last
		// page, tag + 1 equals the count, and ViewPager clamps it, so the pager stays put.
		public void handleMessage(Message msg) {

			// 如果当前页面存在，就翻页
			if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
				Integer tag = (Integer) pagerAdapter.getCurrentView().getTag();
				//如果是最后一道题，停留在最后一道题
				if (tag < questions.size()) {
					viewPager.setCurrentItem(tag + 1);
				}
			}
		}
	};

}
