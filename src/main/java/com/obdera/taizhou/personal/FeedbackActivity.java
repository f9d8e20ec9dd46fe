package com.obdera.taizhou.personal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.analysis.FeedbackSubmitter;
import com.obdera.frame.bean.FeedbackInfo;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;
import com.obdera.taizhou.phone.util.PromptUtil;

public class FeedbackActivity extends BaseActivity {
	private TextView titleView;
	private TextView leftButton;
	private EditText contentEdit;
	private EditText phoneEdit;
	// 右上角提交按钮
	private TextView rightButton;
	private String content;
	private String phone;

	@Override
	protected void setLayout() {
		setContentView(R.layout.setting_feedback);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("问题反馈");
		leftButton = (TextView) findViewById(R.id.leftButton);
		ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		contentEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();

		InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentEdit, 0);

		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setText("提交");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundDrawable(null);
		phoneEdit = (EditText) findViewById(R.id.feedbackPhoneEditText);
		// Limits the width of the phone field to 11 ems, the length of a mainland mobile number;
		// it does not cap the number of characters typed.
		phoneEdit.setMaxEms(11);
	}

	@Override
	protected void addListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
                overridePendingTransition(R.anim.course_major_anim,R.anim.course_activity_left_out);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkAvailable(context)) {
					content = contentEdit.getText().toString().trim();
					phone = phoneEdit.getText().toString().trim();
					// Content must be non-empty and between 6 and 300 characters after trimming.
					int counts = content.length();
					if ("".equals(content)) {
						PromptUtil.showPromptRes(context, PromptUtil.PromptType.WARNING, R.string.setting_feedback_input_content);
					} else if (300 < counts) {
						PromptUtil.showPromptRes(context, PromptUtil.PromptType.WARNING, R.string.setting_feedback_max);
					} else if (6 > counts) {
						PromptUtil.showPromptRes(context, PromptUtil.PromptType.WARNING, R.string.setting_feedback_min);
					} else if ("".equals(phone)) {
						// An empty phone shows a tip and stops there, so submission always needs a
						// contact.
						showTip(R.string.setting_feed_back_input_phone1, R.string.setting_feed_back_input_phone2);
					} else {
						// The contact must be an email or a mobile number to submit; the isNotNull
						// check cannot pass here because empty input was handled above.
						if (!StringUtils.isNotNull(phone) || StringUtils.isEmail(phone) || StringUtils.isMobile(phone)) {
							FeedbackInfo feedbackContent = new FeedbackInfo(content, phone);
							FeedbackSubmitter analysis = new FeedbackSubmitter(context);
							analysis.submit(feedbackContent);
						} else {
							PromptUtil.showPromptRes(context, PromptUtil.PromptType.WARNING,
									R.string.setting_feedback_input_email);
						}
					}
				} else {
					PromptUtil.showPromptRes(context, PromptUtil.PromptType.WARNING, R.string.global_no_internet);
				}
			}
		});
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void release() {
	}

	public void showTip(int title, int message) {
		new PromptDialog(context).setMessageRes(title).setSubMessageRes(message).showToast();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(0, R.anim.activity_down_out);
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}
}
