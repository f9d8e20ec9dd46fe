/*
 * Builds an exam's answer-card screen from the launching activity's intent. It groups consecutive
 * questions of the same type into titled sections, each with a four-column grid. In mode 1 it
 * shows a score summary; otherwise it shows the in-progress view with done and undone counts and a
 * submit button. The constructor fixes the order: extras are read, views are bound, then
 * questionInfoMap is built before any section is added, because every adapter receives that map.
 * Grid taps and the bottom buttons open ExamQuesActivity, or finish this screen when one is
 * already in ExamUtils.activities.
 */
package com.obdera.taizhou.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.adapter.AnswerCardAdapter;
import com.obdera.taizhou.exam.adapter.HomeworkQuestionAdapter;
import com.obdera.taizhou.exam.entity.ExamQuestion;
import com.obdera.taizhou.exam.entity.QuestionInfo;
import com.obdera.taizhou.exam.entity.QuestionResult;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.exam.widget.MyGridView;
import com.obdera.taizhou.exam.widget.RoundProgressBar;
import com.obdera.taizhou.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionListController implements View.OnClickListener {
	public static int sCounter = 0;
	/**
	 * The constructor's cmd; 1 selects the score view, any other value the answering view.
	 */
	private int mode;
	private ExamQuestionListActivity activity;
	private LinearLayout listLayout;
	private RelativeLayout submitLayout;
	private RelativeLayout scoreLayout;
	// 题目集合
	private ArrayList<ExamQuestion> questions;
	// 已做题目集合
	private ArrayList<String> doneQuestionIds = new ArrayList<String>();
	private RelativeLayout doUndoLayout;
	private TextView doCountView;
	private TextView undoCountView;
	private ArrayList<GridView> gridViews;
	/**
	 * Read from the "optionSelectAnswerMap" extra; submit only checks whether it is null or empty.
	 */
	public HashMap<String, ArrayList<Integer>> optionAnswers;
    private String partName;
	/**
	 * Keyed by question id, each entry holds the type name, the 1-based section number and the
	 * 1-based position inside that section, and is handed to every grid adapter.
	 */
	private HashMap<String, QuestionInfo> questionInfoMap;
	private TextView allRecordButton;
	private TextView mistakeButton;
	private RelativeLayout bottomLayout;
	/**
	 * Maximum of the round progress bar; a missing or zero "allScore" extra becomes 100.
	 */
	private int allScore;
	private TextView rightView;
	private TextView wrongView;
	private TextView rightRateView;
	private TextView usedTimeView;
	private ArrayList<String> errorQuestionIds;
	private ArrayList<String> rightQuestionIds;
	private ArrayList<QuestionResult> questionResults;
	private String siteCourseId;
	private String cwId;
	private String cwareId;
	private String partId;
	private int useTime;
	private float totalScore;
	/**
	 * Set to true inside both grouping loops before their first section is added, so addSection
	 * then prefixes titles with a Chinese numeral.
	 */
	private boolean numberedSections = false;

	public QuestionListController(ExamQuestionListActivity activity, int cmd, String testName) {
		this.activity = activity;
		this.mode = cmd;
        this.partName = testName;
        // Kept only so it can be forwarded to the wrong-questions screen.
        siteCourseId = activity.getIntent().getStringExtra("siteCourseID");
		// Must run first: bindViews and setupView read the questions and id lists loaded here.
		loadIntentExtras();
		bindViews();
		setupView();
	}

	@SuppressWarnings("unchecked")
	private void loadIntentExtras() {
		Bundle extras = activity.getIntent().getExtras();
		questions = (ArrayList<ExamQuestion>) extras.getSerializable("questions");
		optionAnswers = (HashMap<String, ArrayList<Integer>>) extras.getSerializable("optionSelectAnswerMap");
		doneQuestionIds = extras.getStringArrayList("doneQuestionIds");
		rightQuestionIds = extras.getStringArrayList("rightQuestionIds");
		errorQuestionIds = extras.getStringArrayList("errorQuestionIds");
		questionResults = (ArrayList<QuestionResult>) extras.getSerializable("questionResults");
		// Falls back to -1 when the extra is absent; the value goes to ExamUtils.formatUsedTime.
		useTime = extras.getInt("useTime", -1);
		cwId = extras.getString("cwID");
		cwareId = extras.getString("cwareID");
		partId = extras.getString("partID");
	}

	private void bindViews() {
		listLayout = (LinearLayout) activity.findViewById(R.id.questionListLayout);
		submitLayout = (RelativeLayout) activity.findViewById(R.id.rl_bottom_submit);
		doUndoLayout = (RelativeLayout) activity.findViewById(R.id.rl_do_undo);
		doCountView = (TextView) activity.findViewById(R.id.tv_do_count);
		undoCountView = (TextView) activity.findViewById(R.id.tv_undo_count);
		bottomLayout = (RelativeLayout) activity.findViewById(R.id.bottomLayout);
		mistakeButton = (TextView) activity.findViewById(R.id.btnMistake);
		allRecordButton = (TextView) activity.findViewById(R.id.btnAllRecord);
	}

	private void setupView() {
		buildQuestionInfo();
		if (mode == 1) {
			// 成绩界面切分题型
			setupScoreView();
		} else {
			// 做题界面的处理
			setupDoingView();
		}

	}

	/**
	 * 初始化题目信息
	 */

	private void buildQuestionInfo() {
		questionInfoMap = new HashMap<String, QuestionInfo>();
		String questionTypeName = null;
        int sectionCount = 0;
        int inSectionIndex = 0;
        // Sections are runs of consecutive questions with the same type name, so a type that
        // reappears later starts a new section. Example: types 1,1,2,1 give section 1 positions 1
        // and 2, section 2 position 1, and section 3 position 1.
        for(int idx = 0; idx < questions.size(); idx++){
            // Incremented first and then reset to 1 when a new section begins, so the first
            // question of every section is numbered 1.
            inSectionIndex++;
        	String name = getQuestionTypeName(Integer.parseInt(questions.get(idx).getQuestionType()));
        	String questionId = questions.get(idx).getQuestionId();
            if(questionTypeName == null || !questionTypeName.equals(name)){
                sectionCount++;
                inSectionIndex = 1;
            }else{
                name = questionTypeName;
            }
        	QuestionInfo questionInfo = new QuestionInfo();
        	questionInfo.setQuestionId(questionId);
        	questionInfo.setTypeName(name);
        	// Every question starts with status 0 here; this method never changes it.
        	questionInfo.setStatus(0);
            questionInfo.setPartIndex(sectionCount);
            questionInfo.setIndexInPart(inSectionIndex);

        	questionInfoMap.put(questionId, questionInfo);
            questionTypeName = name;
        }
	}

	/**
	 * 显示成绩界面
	 */
	@SuppressLint("InflateParams")
	private void setupScoreView() {
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View scoreView = mInflater.inflate(R.layout.home_score_view, null);
		listLayout.addView(scoreView);
		// Looked up only after the inflated score layout has been added to listLayout, since that
		// layout contains it.
		scoreLayout = (RelativeLayout) activity.findViewById(R.id.scoreLayout);
		allScore = activity.getIntent().getExtras().getInt("allScore");
		// Prevents a zero maximum on the progress bar.
		if (allScore == 0) {
			allScore = 100;
		}
		totalScore = activity.getIntent().getExtras().getFloat("totalScore");
		RoundProgressBar progressBar = (RoundProgressBar) activity.findViewById(R.id.roundProgressBar1);
		progressBar.setMax(allScore);
		progressBar.setProgress(totalScore);
		usedTimeView = (TextView) activity.findViewById(R.id.usedTimeTextView);
		rightView = (TextView) activity.findViewById(R.id.rightTextView);
		wrongView = (TextView) activity.findViewById(R.id.wrongTextView);
		rightRateView = (TextView) activity.findViewById(R.id.rightRateTextView);
		submitLayout.setVisibility(View.GONE);
		doUndoLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		mistakeButton.setOnClickListener(this);
		allRecordButton.setOnClickListener(this);
		int wrong = errorQuestionIds.size();
		int right = rightQuestionIds.size();
		double rightRate = 0;
		// With no questions answered right or wrong, the rate stays 0.
		if (right + wrong > 0) {
			// Divides by all questions, not by answered ones: 7 right and 2 wrong out of 10
			// questions gives 70.0.
			rightRate = (double) right * 100 / (double) questions.size();
		}
		// Rounds to two decimals: 66.6666 becomes 6666.66, rounds to 6667, and divides back to
		// 66.67.
		rightRate = (double) (int) Math.round(rightRate * 100) / 100;
		usedTimeView.setText(Html.fromHtml(ExamUtils.formatUsedTime(useTime)));
		rightView.setText(Html.fromHtml(right + ""));
		wrongView.setText(Html.fromHtml(wrong + ""));
		rightRateView.setText(Html.fromHtml(rightRate + ExamUtils.getPercentSuffix("%")));
		gridViews = new ArrayList<GridView>();

		// 按题型分组，每组生成一个区域
		int questionType = 0;
		ArrayList<String> questionIds = new ArrayList<String>();
		int sectionIndex = 0;
		// Flushes the collected ids as a section whenever the type changes; the last run is
		// flushed after the loop. Example: types 1,1,3 give "一、单项选择题(2题)" and "二、判断题(1题)".
		for (int i = 0; i < questions.size(); i++) {
			String questionId = questions.get(i).getQuestionId();
			int questionTypeNew = Integer.parseInt(questions.get(i).getQuestionType());
			if (questionType == 0 || questionType != questionTypeNew) {
                numberedSections = true;
				if (!questionIds.isEmpty()) {
					addScoredSection(rightQuestionIds, doneQuestionIds,
							questionIds, sectionIndex, questionType);
                    sectionIndex++;
				}
				questionIds = new ArrayList<String>();
				questionType = questionTypeNew;
			}
			questionIds.add(questionId);
		}
		if (!questionIds.isEmpty()) {
			addScoredSection(rightQuestionIds, doneQuestionIds, questionIds, sectionIndex, questionType);
		}
	}

	/**
	 * 做题界面以及查看答案界面
	 */

	private void setupDoingView() {
		submitLayout.setVisibility(View.VISIBLE);
		doUndoLayout.setVisibility(View.VISIBLE);
		doCountView.setText(doneQuestionIds.size() + "");
		// Undone count is simply the total minus the done ids.
		undoCountView.setText((questions.size() - doneQuestionIds.size()) + "");
		submitLayout.setOnClickListener(submitClickListener);
		// Filled by createGridView as each section's grid is added.
		gridViews = new ArrayList<GridView>();

		// 按题型分组，每组生成一个区域
		int questionType = 0;
		ArrayList<String> questionIds = new ArrayList<String>();
		int sectionIndex = 0;
		for (int i = 0; i < questions.size(); i++) {
			String questionId = questions.get(i).getQuestionId();
			int questionTypeNew = Integer.parseInt(questions.get(i).getQuestionType());
			// Same consecutive-type grouping as the score view, but the sections get answering
			// adapters without right or wrong lists.
			if (questionType == 0 || questionType != questionTypeNew) {
                numberedSections = true;
				if (!questionIds.isEmpty()) {
					addSection(questionIds, sectionIndex, questionType);
                    sectionIndex++;
				}
				questionIds = new ArrayList<String>();
				questionType = questionTypeNew;
			}
			questionIds.add(questionId);
		}
		if (!questionIds.isEmpty()) {
			addSection(questionIds, sectionIndex, questionType);
		}
	}

	/**
	 * 在成绩界面增加切分题型区域
	 */
	private void addScoredSection(ArrayList<String> rightQuestionIds,
			ArrayList<String> doneQuestionIds, ArrayList<String> questionIds, int sectionIndex, int questionType) {
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams gridviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

		TextView titleView = createTitleView(titleViewParams);
		GridView gridView = createGridView(gridviewParams);

		int size = questionIds.size();
		// sectionIndex is 0-based, so it is shifted to start the numerals at 一.
		String txt = getChineseNumber(sectionIndex + 1) + "、" + getQuestionTypeName(questionType);
		titleView.setText(txt + "(" + size + "题)");
		// The wrong ids come from the field, while the right and done lists come from the
		// parameters.
		AnswerCardAdapter adapter = new AnswerCardAdapter(questionIds, activity,
				rightQuestionIds, errorQuestionIds, doneQuestionIds, questionInfoMap);
		gridView.setAdapter(adapter);
	}

	/**
	 * 在做题界面增加布局
	 */

	private void addSection(ArrayList<String> questionIds, int sectionIndex,
			int questionType) {
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams gridviewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 200);
		TextView titleView = createTitleView(titleViewParams);
		GridView gridView = createGridView(gridviewParams);
		int size = questionIds.size();
		String title = "(" + size + "题)";
		// Decides whether the title carries a section numeral before the type name and count.
		if (numberedSections) {
		    title = getChineseNumber(sectionIndex + 1) + "、" + getQuestionTypeName(questionType) + title;
        }else{
            title = getQuestionTypeName(questionType) + title;
        }
		titleView.setText(title);
		HomeworkQuestionAdapter adapter = new HomeworkQuestionAdapter(
				questionIds, activity, doneQuestionIds, questionInfoMap);
		gridView.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter item is turned into a string and used as the question id.
			String questionId = parent.getAdapter().getItem(position) + "";
			boolean flag = false;
			// Checks whether an ExamQuesActivity is already in ExamUtils.activities.
			for (Activity activity : ExamUtils.activities) {
				if (activity.getClass().equals(ExamQuesActivity.class)) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				Intent i = new Intent(activity, ExamQuesActivity.class);
				Bundle bundle = new Bundle();
				// Replaces the empty bundle with the launching intent's extras, so the question
				// screen gets the same data plus the tapped questionId.
				bundle = activity.getIntent().getExtras();
				bundle.putString("questionId", questionId);
				i.putExtras(bundle);
				activity.startActivity(i);
			} else {
				// An existing question screen is reached by returning RESULT_OK with the tapped
				// questionId and finishing this screen.
				Intent intent = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putString("questionId", questionId);
				intent.putExtras(bundle2);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
	};

	/**
	 * Each view is added to listLayout as soon as it is created, so calling createTitleView before
	 * createGridView puts every title above its grid.
	 */
	public GridView createGridView(LinearLayout.LayoutParams gridviewParams) {
		MyGridView gridView = new MyGridView(activity);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// The grid is laid out in four stretched columns with a transparent selector.
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(8);
		gridView.setVerticalSpacing(10);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(itemClickListener);
		gridviewParams.bottomMargin = 2;
		gridviewParams.leftMargin = 30;
		gridviewParams.rightMargin = 30;
		listLayout.addView(gridView, gridviewParams);
		gridViews.add(gridView);
		return gridView;
	}

	/**
	 * Adds a black title with 20-pixel top, bottom and left margins and returns it for the caller
	 * to set its text.
	 */
	public TextView createTitleView(LinearLayout.LayoutParams textViewParams) {
		TextView titleView = new TextView(activity);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextAppearance(activity, R.style.exam_normal_text);
		textViewParams.topMargin = 20;
		textViewParams.bottomMargin = 20;
		textViewParams.leftMargin = 20;
		listLayout.addView(titleView, textViewParams);

		return titleView;
	}

	/**
	 * Maps type codes 1, 2 and 3 to single-choice, multiple-choice and true/false names; any other
	 * code yields an empty name.
	 */
	private String getQuestionTypeName(int questionType) {
		String typeName = "";
		switch (questionType) {
		case 1:
			typeName = "单项选择题";
			break;
		case 2:
			typeName = "多项选择题";
			break;
		case 3:
			typeName = "判断题";
			break;
		default:
			break;
		}
		return typeName;
	}

	/**
	 * Numbers 0 to 12 become Chinese numerals; anything else falls back to decimal digits, so 13
	 * gives "13" and -1 gives "-1".
	 */
	public static String getChineseNumber(int number) {
		String[] cNumbers = {"零","一","二","三","四","五","六","七","八","九","十","十一","十二"};
		return number >= 0 && number < cNumbers.length ? cNumbers[number] : number + "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMistake:
			// With no wrong ids, a toast is shown and nothing is opened.
			if (errorQuestionIds == null || errorQuestionIds.isEmpty()) {
				ToastUtils.showShortToast(activity, "没有错题");
				return;
			}
			// Keeps the wrong questions in their original exam order.
			ArrayList<ExamQuestion> questionList = new ArrayList<ExamQuestion>();
			for (int i = 0; i < questions.size(); i++) {
				ExamQuestion question = questions.get(i);
				if (errorQuestionIds.contains(question.getQuestionId())) {
					questionList.add(question);
				}
			}
			Intent i = new Intent(activity, ExamQuesActivity.class);
			Bundle bundle = new Bundle();
			// Forwards this screen's mode together with the done ids, results and identifiers the
			// question screen needs.
			bundle.putInt("cmd", mode);
			bundle.putStringArrayList("doneQuestionIds", doneQuestionIds);
			bundle.putSerializable("questionResults", questionResults);
			bundle.putString("cwID", cwId);
            bundle.putString("partName", partName);
			bundle.putString("examPlanName", activity.getIntent().getExtras().getString("examPlanName"));
			bundle.putSerializable("questions", questionList);
			bundle.putString("siteCourseID", siteCourseId);
			// Opens the question screen at the first wrong question of the filtered list.
			bundle.putString("questionId", questionList.get(0).getQuestionId());
			i.putExtras(bundle);
			activity.startActivity(i);

			break;
		case R.id.btnAllRecord:
			boolean flag = false;
			for (Activity activity : ExamUtils.activities) {
				if (activity.getClass().equals(ExamQuesActivity.class)) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				// Reuses i and bundle from the previous case, which share the switch block's
				// scope.
				i = new Intent(activity, ExamQuesActivity.class);
				bundle = activity.getIntent().getExtras();
				@SuppressWarnings("unchecked")
				List<ExamQuestion> questions = (List<ExamQuestion>) bundle.getSerializable("questions");
				// Opens the question screen at the first question of the full exam.
				bundle.putString("questionId", questions.get(0).getQuestionId());
				i.putExtras(bundle);
				activity.startActivity(i);
			} else {
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final ModelApplication application = ((ModelApplication) activity.getApplicationContext());
			// A null map does nothing, and an empty map shows the "answer first" toast.
			if (optionAnswers != null) {
				if (optionAnswers.size() > 0) {
					((ExamQuesActivity) application.getCurrentActivity()).showSubmitDialog(
							application.getCurrentActivity(), NetUtil.isNetworkAvailable(activity));
					activity.finish();
				} else {
					ToastUtils.showCenteredToast(activity, "请先答题后再提交");
				}
			}
		}
	};

}
