/*
 * Hosts the question overview screen. It reads the "cmd" extra (defaulting to -1) and the
 * "partName" extra, then hands them with the activity to a new QuestionListController. The
 * activity adds itself to ExamUtils.activities when its layout is set and removes itself in
 * onDestroy. The back button finishes the screen, and the action button is hidden but still wired
 * to the share popup.
 */
package com.obdera.taizhou.exam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.phone.ui.widget.LoadingLayout;
import com.obdera.taizhou.phone.ui.widget.ShareBoardView;

/**
 * 做考试题概览
 */
public class ExamQuestionListActivity extends BaseActivity {

    /** 标题view */
    private TextView titleTextView;

    /** 返回按钮 */
    private Button backButton;

    /** 右上角按钮 */
    private Button actionButton;

    /** loading界面 */
    private LoadingLayout loadingLayout;

    /** 标识 name */
    private String partName = "";

    /** parts */
    private int partCmd;

    @Override
    protected void readIntent() {
        setContentView(R.layout.homework_questionlist_layout);
        ExamUtils.activities.add(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        partCmd = bundle.getInt("cmd", -1);
        partName = bundle.getString("partName");

        // The controller is not kept in a field, so whatever it does here must start from its
        // constructor.
        new QuestionListController(this, partCmd, partName);
    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        backButton = (Button) findViewById(R.id.backButton);
        actionButton = (Button) findViewById(R.id.actionButton);

        titleTextView.setText("做题概况");
        loadingLayout.setVisibility(View.GONE);
        // Widens the back button's touch area by 80 on each side so it is easier to hit than its
        // drawn bounds.
        ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        actionButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.actionButton:
                ShareBoardView.showSharePop(ExamQuestionListActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in readIntent, so the shared list does not keep holding this
        // destroyed activity.
        ExamUtils.activities.remove(this);
        super.onDestroy();
    }

    @Override
    protected void releaseResources() {
    }
}
