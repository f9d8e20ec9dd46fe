/*
 * Screen listing the questions of one paper. It reads the paper id, view id, name and question ids
 * from the intent and hands them, with the cmd value, to a QuestionListPanel. A cmd of 1 shows the
 * paper name as the title and the image back button. Any other value, including the -1 default,
 * shows a fixed title and the text back button. The activity adds itself to ExamUtils.activities
 * in readIntent and removes itself in onDestroy.
 */
package com.obdera.taizhou.exam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.phone.ui.ModelApplication;
import com.obdera.taizhou.phone.ui.widget.LoadingLayout;
import com.obdera.taizhou.phone.ui.widget.ShareBoardView;

import java.util.ArrayList;

public class QuestionListActivity extends BaseActivity implements View.OnClickListener {
	private LoadingLayout loadingLayout;
	private int commandType;
	private String paperName = "";
	private QuestionListPanel questionListLoader;
	private ModelApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);
		// 1,加载数据
		application = (ModelApplication) getApplicationContext();
		commandType = getIntent().getIntExtra("cmd", -1);
		// paperId arrives as a string and must be a decimal integer; a missing or non-numeric
		// value makes parseInt throw.
		int paperId = Integer.parseInt(getIntent().getStringExtra("paperId"));
		String paperViewId = getIntent().getStringExtra("paperViewId");
		paperName = getIntent().getStringExtra("paperName");
		ArrayList<String> questions = getIntent().getStringArrayListExtra("questionIds");

		questionListLoader = new QuestionListPanel(this, commandType, paperId, paperViewId, questions);

		TextView questionIdText = (TextView) findViewById(R.id.titlebarTextView);

		if (commandType == 1) {
			questionIdText.setText(paperName);
		} else {
			questionIdText.setText("做题概况");
		}

		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		// The loading view starts hidden.
		loadingLayout.setVisibility(View.GONE);
		Button backButton = (Button) findViewById(R.id.backButton);
		ViewUtil.expandTouchArea(backButton, 20, 20, 80, 80);
		ImageButton backButton2 = (ImageButton) findViewById(R.id.backButton2);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		if (commandType == 1) {
			backButton.setVisibility(View.GONE);
			backButton2.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			backButton2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Both back buttons close the screen.
		switch (v.getId()) {
		case R.id.backButton:
		case R.id.backButton2:
			finish();
			break;
		case R.id.actionButton:
			ShareBoardView.showSharePop(this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ExamUtils.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void readIntent() {
		// Pairs with the removal in onDestroy.
		ExamUtils.activities.add(this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {

	}
}
