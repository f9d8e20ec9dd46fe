/*
 * Builds the answer-card screen of an exam paper, in one of two modes picked by the constructor's
 * mode argument. The constructor gathers the answers, finished-question ids, the paper's parts and
 * question info from the launching intent and the query classes, then setup binds views and draws
 * either the in-progress card or the result card. Both cards walk the paper's parts, group the
 * question ids of each part under a generated title, and add one four-column grid per non-empty
 * part. Grid taps and the two result buttons either start ExamQuesActivity or hand a question id
 * back to an open one.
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
import com.obdera.taizhou.exam.dao.MemberScoreQuery;
import com.obdera.taizhou.exam.dao.PaperQuestionLoader;
import com.obdera.taizhou.exam.entity.PaperPart;
import com.obdera.taizhou.exam.entity.QuestionInfo;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.exam.widget.MyGridView;
import com.obdera.taizhou.exam.widget.RoundProgressBar;
import com.obdera.taizhou.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 答题模式面板
 * 
 */

public class QuestionListPanel implements View.OnClickListener {
	public static int count;
	private int mode;// 0为答题中，1为答题后
	private ArrayList<GridView> gridViews;
	private LinearLayout questionListLayout;
	private RelativeLayout bottomSubmitLayout, doUndoLayout;
	private TextView doCountView, undoCountView;
	public HashMap<String, ArrayList<Integer>> optionAnswers;// 用户选择的选项结果
	/**
	 * 参加考试的试题id
	 */
	private ArrayList<String> questionIds;
	/** 所有试题的分组 */
	private ArrayList<PaperPart> questionGroups;
	/** 所有试题信息 */
	private HashMap<String, QuestionInfo> questionInfos;
	/**
	 * 错题的试题ids
	 */
	private ArrayList<String> errorIds;
	/**
	 * 已经做答的试题ids
	 */
	private ArrayList<String> doneIds = new ArrayList<String>();
	/**
	 * Host screen; its intent supplies nearly all extras read below, and its views are looked up
	 * by id, so the layout must contain every id used here.
	 */
	private QuestionListActivity activity;
	private String paperName;
	/**
	 * 获得成绩的scoreId
	 */
	private int paperScoreId;
	/**
	 * Taken from the "cmd_record" extra; falls back to mode when there are no extras or the value
	 * is negative.
	 */
	private int recordCmd;
	private int allScore;
	/**
	 * Kept as text because it is parsed as a float before it reaches the progress bar.
	 */
	private String totalScore;

	private int paperId;

	/**
	 * All data is loaded before setup runs, because both display paths read questionGroups,
	 * questionInfos and the id lists. The doneIds field starts as an empty list but is replaced
	 * here by the "doneQuestionIds" extra.
	 */
	public QuestionListPanel(QuestionListActivity activity, int mode,
			int paperId, String paperName, ArrayList<String> questionIds) {
		super();
		this.activity = activity;
		this.mode = mode;
		this.paperId = paperId;
		this.paperName = paperName;
		this.questionIds = questionIds;
		this.optionAnswers = (HashMap<String, ArrayList<Integer>>) activity
				.getIntent().getSerializableExtra("optionSelectAnswerMap");
		// Stays -1 when the extra is absent; the MemberScoreQuery fallbacks in showResult are then
		// asked with -1.
		this.paperScoreId = activity.getIntent().getIntExtra("paperScoreID", -1);
		this.questionGroups = MemberScoreQuery.getPartList(paperId + "");
		this.doneIds = activity.getIntent().getStringArrayListExtra(
				"doneQuestionIds");
		this.questionInfos = PaperQuestionLoader.loadQuestions(paperId);
		setup();
	}


	/**
	 * bindViews must come first, since showResult and showDoing use the layout fields it fills in.
	 */
	private void setup() {
		initEmpty();
		bindViews(activity);
		if (mode == 1) {
			showResult();
		} else {
			this.showDoing();
		}
	}

	/**
	 * The clicked item is turned into a string and used as the question id. If an ExamQuesActivity
	 * is already in ExamUtils.activities, this screen returns the id with RESULT_OK and closes;
	 * otherwise it starts a new one with the same extras plus the id.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String questionPosition = parent.getAdapter().getItem(position)+"";
			Activity currentActiviy = null;
			Iterator<Activity> it = ExamUtils.activities.iterator();
			boolean isFinded = false;
			while (it.hasNext()) {
				currentActiviy = it.next();
				if (currentActiviy.getClass().equals(ExamQuesActivity.class)) {
					isFinded = true;
					break;
				}
			}
			if (!isFinded) {
				Intent intent = new Intent(activity, ExamQuesActivity.class);
				intent.putExtras(activity.getIntent().getExtras());
				intent.putExtra("questionId", questionPosition);
				activity.startActivity(intent);
			} else {
				// 从答题情况来的 返回
				Intent backIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("questionId", questionPosition);
				backIntent.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, backIntent);
				activity.finish();
			}

		}

	};
	/**
	 * 提交的listener
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		// Nothing happens when optionAnswers is null; an empty map only shows a toast. Otherwise
		// it assumes the application's current activity is an ExamQuesActivity and asks it for the
		// submit dialog, passing whether the network is up.
		@Override
		public void onClick(View v) {

			ModelApplication modelApplication = ((ModelApplication) activity
					.getApplicationContext());
			if (optionAnswers != null) {
				if (optionAnswers.size() > 0) {
					if (NetUtil.isNetworkAvailable(activity)) {
						((ExamQuesActivity) modelApplication.getCurrentActivity())
								.showSubmitDialog(activity, true);
					} else {
						((ExamQuesActivity) modelApplication.getCurrentActivity())
								.showSubmitDialog(activity, false);
					}
				} else {
					ToastUtils.showCenteredToastRes(activity,
							R.string.exam_not_do_question);
				}
			}

		}
	};

	/**
	 * Result mode: hides the submit and count bars, wires the two result buttons to this panel's
	 * onClick, and adds the score header above the part grids.
	 */
	@SuppressLint("InflateParams")
	private void showResult() {
		// 答题后 界面逻辑执行
		bottomSubmitLayout.setVisibility(View.GONE);
		doUndoLayout.setVisibility(View.GONE);
		activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
		View mistake_ques = activity.findViewById(R.id.btnMistake);
		View allques = activity.findViewById(R.id.btnAllRecord);
		mistake_ques.setOnClickListener(this);
		allques.setOnClickListener(this);
		questionListLayout.addView(LayoutInflater.from(activity).inflate(
				R.layout.home_score_view, null));
		Bundle bundle = activity.getIntent().getExtras();
		ArrayList<String> rightQuestionIds = bundle
				.getStringArrayList("rightQuestionIds");
		errorIds = bundle.getStringArrayList("errorQuestionIds");
		ArrayList<String> halfQuestionIds = activity.getIntent()
				.getStringArrayListExtra("doneQuestionIds");
		// When the right ids are not in the extras, the right, wrong and half lists are all
		// reloaded from the score record instead.
		if (rightQuestionIds == null) {
			rightQuestionIds = MemberScoreQuery.getRightQuestionIds(paperScoreId);
			errorIds = MemberScoreQuery.getWrongQuestionIds(paperScoreId);
			halfQuestionIds = MemberScoreQuery.getHalfQuestionIds(paperScoreId);
		}

		int spendTime = bundle.getInt("useTime", -1);
		totalScore = bundle.getString("totalScore");
		allScore = bundle.getInt("allscore");
		int doneNums = bundle.getInt("doneNums", -1);
		int wrongNums = errorIds.size();
		int rightNums = rightQuestionIds.size();
		// If any of time, answered count or score is missing, all three are reloaded together from
		// the score record.
		if (spendTime == -1 || doneNums == -1 || totalScore == null) {
			spendTime = MemberScoreQuery.getSpendTime(paperScoreId);
			totalScore = MemberScoreQuery.getTotalScore(paperScoreId);
			doneNums = MemberScoreQuery.getAnsweredCount(paperScoreId);
		}

		TextView useTimeText = (TextView) activity
				.findViewById(R.id.usedTimeTextView);
		RoundProgressBar bar = (RoundProgressBar) activity
				.findViewById(R.id.roundProgressBar1);
		bar.setMax(allScore);
		// The score is truncated toward zero, so "87.5" gives progress 87 against a maximum of
		// allScore.
		bar.setProgress((int) Float.parseFloat(totalScore));
		TextView rightText = (TextView) activity
				.findViewById(R.id.rightTextView);
		TextView wrongText = (TextView) activity
				.findViewById(R.id.wrongTextView);
		TextView rightRateText = (TextView) activity
				.findViewById(R.id.rightRateTextView);
		// 做题用时
		useTimeText.setText(Html.fromHtml(ExamUtils
				.formatUsedTime(spendTime)));
		// 正确题目数
		rightText.setText(Html.fromHtml(rightQuestionIds.size()
				+ ExamUtils.getPercentSuffix("题")));
		// 错误题目数
		wrongText.setText(Html.fromHtml(wrongNums
				+ ExamUtils.getPercentSuffix("题")));
		gridViews = new ArrayList<GridView>();
		int noNum = 0;
		for (int i = 0; i < questionGroups.size(); i++) {
			ArrayList<String> rowQuestionIds = new ArrayList<String>();
			for (String qid : questionIds) {
				if (MemberScoreQuery.hasPartQuestion(questionGroups.get(i)
						.getPartId(), qid)) {
					rowQuestionIds.add(qid);
				}
				// Runs only on the first part's pass, so each id is checked once and noNum is the
				// count of non-group questions, the divisor of the correct rate.
				if (i == 0 && !MemberScoreQuery.isGroupQuestion(qid)) {
					noNum++;
				}
			}
			if (!rowQuestionIds.isEmpty()) {
				LinearLayout.LayoutParams titlePamas = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams gridPamas = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 200);
				TextView title = createTitleView(titlePamas);
				GridView gridView = createGridView(gridPamas);
				int qLen = rowQuestionIds.size();
				// The per-question score shown in the title is taken from the last question of the
				// part.
				int score = MemberScoreQuery.getQuestionScore(rowQuestionIds
						.get(rowQuestionIds.size() - 1));
				// With one part only the name is shown; with several a numeral is added, so a
				// second part named 单选题 with 5 questions of 2 points reads "二、单选题(5题，每题2分)".
				title.setText((questionGroups.size() == 1 ? questionGroups.get(
						i).getName() : toChineseNumber(i + 1) + "、"
						+ questionGroups.get(i).getName())
						+ "(" + qLen + "题，每题" + score + "分)");
				gridView.setAdapter(new AnswerCardAdapter(rowQuestionIds,
						activity, rightQuestionIds, errorIds, halfQuestionIds,
						questionInfos));
			}
		}
		// 正确率的格式化
		double rate = 0.0;
		// The rate stays 0.0 when no question was marked right or wrong.
		if (wrongNums + rightNums > 0)
			rate = rightNums * 100.0 / noNum;
		// Rounds to two places: 2 right of 3 gives 66.666…, times 100 is 6666.66, rounded to 6667,
		// shown as 66.67.
		double rateNum = (int) Math.round(rate * 100) / 100.0;
		String formateStr = ExamUtils.getPercentSuffix("%");
		rightRateText.setText(Html.fromHtml(rateNum + formateStr));
	}

	private void bindViews(Activity activity) {
		questionListLayout = (LinearLayout) activity
				.findViewById(R.id.questionListLayout);
		bottomSubmitLayout = (RelativeLayout) activity
				.findViewById(R.id.rl_bottom_submit);
		doUndoLayout = (RelativeLayout) activity
				.findViewById(R.id.rl_do_undo);
		doCountView = (TextView) activity.findViewById(R.id.tv_do_count);
		undoCountView = (TextView) activity.findViewById(R.id.tv_undo_count);
		Bundle extras = this.activity.getIntent().getExtras();
		if (extras != null)
			recordCmd = extras.getInt("cmd_record", -1);
		else
			recordCmd = mode;
		if (recordCmd < 0)
			recordCmd = mode;
		
	}

	/**
	 * Adds the grid to the list layout and to gridViews, then a 2-pixel separator view below it;
	 * gridViews must already be created, which both display paths do first. Every grid shares
	 * itemClickListener.
	 */
	public GridView createGridView(LinearLayout.LayoutParams gridPamas) {
		GridView gridView = new MyGridView(activity);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 以列宽度拉升
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(8);
		gridView.setVerticalSpacing(10);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(itemClickListener);
		gridPamas.bottomMargin = 2;
		gridPamas.leftMargin = 30;
		gridPamas.rightMargin = 30;
		questionListLayout.addView(gridView, gridPamas);
		gridViews.add(gridView);
		View view = new View(activity);
		LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		sepParams.bottomMargin = 5;
		questionListLayout.addView(view, sepParams);
		return gridView;

	}

	/**
	 * Called before createGridView in both paths, so each title lands directly above its grid.
	 */
	public TextView createTitleView(LinearLayout.LayoutParams titlePamas) {
		TextView title = new TextView(activity);
		title.setTextColor(Color.BLACK);
		title.setTextAppearance(activity, R.style.exam_normal_text);
		titlePamas.topMargin = 20;
		titlePamas.bottomMargin = 20;
		titlePamas.leftMargin = 20;
		questionListLayout.addView(title, titlePamas);
		return title;
	}

	/**
	 * 显示答题中的界面
	 */
	private void showDoing() {
		bottomSubmitLayout.setVisibility(View.VISIBLE);
		doUndoLayout.setVisibility(View.VISIBLE);
		doCountView.setText(doneIds.size() + "");
		undoCountView.setText((questionIds.size() - doneIds.size()) + "");
		bottomSubmitLayout.setOnClickListener(submitClickListener);
		gridViews = new ArrayList<GridView>();
		for (int i = 0; i < questionGroups.size(); i++) {
			ArrayList<String> rowQuestionIds = new ArrayList<String>();
			for (String qid : questionIds) {
				if (MemberScoreQuery.hasPartQuestion(questionGroups.get(i)
						.getPartId(), qid)) {
					rowQuestionIds.add(qid);
				}
			}
			if (rowQuestionIds != null && rowQuestionIds.size() > 0) {
				LinearLayout.LayoutParams titlePamas = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams gridPamas = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 200);
				TextView title = createTitleView(titlePamas);
				GridView gridView = createGridView(gridPamas);
				int qLen = rowQuestionIds.size();
				int score = MemberScoreQuery.getQuestionScore(rowQuestionIds
						.get(rowQuestionIds.size() - 1));
				title.setText((questionGroups.size() == 1 ? questionGroups.get(
						i).getName() : toChineseNumber(i + 1) + "、"
						+ questionGroups.get(i).getName())
						+ "(" + qLen + "题，每题" + score + "分)");
				// Unlike the result grid, this adapter only gets the done ids, not right or wrong
				// lists.
				gridView.setAdapter(new HomeworkQuestionAdapter(rowQuestionIds,
						activity, doneIds, questionInfos));
			}

		}

	}

	private void initEmpty() {

	}

	/**
	 * 数字转中文
	 * 
	 */
	public static String toChineseNumber(int num) {
		String[] array = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九",
				"十", "十一", "十二" };
		return num >= 0 && num < array.length ? array[num] : "" + num;
	}

	@Override
	public void onClick(View id) {
		switch (id.getId()) {
		// Wrong-answer review; does nothing but show a toast when there are no wrong ids.
		case R.id.btnMistake:
			// 错题解析
			if(errorIds == null || errorIds.isEmpty()){
				ToastUtils.showShortToast(activity, "没有错题");
				return;
			}
			
			ArrayList<String> errorQuestionIds = new ArrayList<String>();
			// Filtering questionIds keeps the paper's order and drops wrong ids that are not in
			// this paper.
			for (String qeustionId : questionIds) {
				if (errorIds.contains(qeustionId)) {
					errorQuestionIds.add(qeustionId);
				}
			}
			Intent mistakeIntent = new Intent(activity, ExamQuesActivity.class);
			mistakeIntent.putExtras(activity.getIntent().getExtras());
			// Put after the copied extras so this list overrides any "questionIds" already there.
			mistakeIntent.putStringArrayListExtra("questionIds", errorQuestionIds);
			activity.startActivity(mistakeIntent);
			break;
		// Full review: closes this screen to go back to an open ExamQuesActivity, or starts one
		// with the same extras when none is open.
		case R.id.btnAllRecord:
			// 做题解析
			Activity currentActiviy = null;
			Iterator<Activity> it = ExamUtils.activities.iterator();
			boolean isFinded = false;
			while (it.hasNext()) {
				currentActiviy = it.next();
				if (currentActiviy.getClass().equals(ExamQuesActivity.class)) {
					isFinded = true;
					break;
				}
			}
			if (!isFinded) {
				Intent intent = new Intent(activity, ExamQuesActivity.class);
				intent.putExtras(activity.getIntent().getExtras());
				activity.startActivity(intent);
			} else {
				activity.finish();
			}
			break;

		default:
			break;
		}
	}
}
