/*
 * Message settings screen with two checkboxes, do-not-disturb and push-enabled. Each checkbox is
 * saved to AppPreferences and applied to the JPush wrapper as soon as it changes. fillViews sets
 * both boxes from the stored preferences. Turning push on also sends the account alias and a
 * version tag, and sends the push time window that matches the current do-not-disturb setting. The
 * title bar's right button is moved into a new right-aligned wrapper and hidden.
 */
package com.obdera.taizhou.phone.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.jpush.util.AppUtils;
import com.obdera.frame.jpush.util.JPush;
import com.obdera.frame.util.ViewUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.util.HashSet;
import java.util.Set;

public class SettingMessageActivity extends BaseActivity {

	private TextView titleView;
	private TextView leftView;
	private TextView rightView;
	private CheckBox disturbCheckBox;
	private CheckBox notificationCheckBox;

	@Override
	protected void setLayout() {
		setContentView(R.layout.setting_message_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftView = (TextView) findViewById(R.id.bar_left);
		rightView = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(leftView, 80, 80, 80, 80);
		// The cast requires rightView's parent to be a RelativeLayout. The button is then moved
		// into a full-width wrapper, centred vertically and aligned right, and the wrapper is
		// added at the end of that parent.
		RelativeLayout layout = (RelativeLayout) rightView.getParent();
		layout.removeView(rightView);
		RelativeLayout layout2 = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout2.setLayoutParams(params);
		layout2.addView(rightView);
		layout.addView(layout2);
		ViewUtil.expandTouchArea(rightView, 80, 80, 80, 80);
		// A view set to GONE gets no clicks, so the listener attached in addListeners stays
		// inactive until the button is shown.
		rightView.setVisibility(View.GONE);
		disturbCheckBox = (CheckBox) findViewById(R.id.disturbType);
		notificationCheckBox = (CheckBox) findViewById(R.id.notificationType);
	}

	@Override
	protected void addListeners() {
		// Passing this requires BaseActivity to be a View.OnClickListener.
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.course_major_anim,
						R.anim.course_activity_left_out);
			}
		});
		disturbCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The two windows, 8 to 22 and 0 to 23, are the same values that
						// updatePushTime uses, so both paths apply the same setting.
						if (isChecked) {
							AppPreferences.getInstance().setNoDisturb(true);
							JPush.getInstance().setTime(context, 8, 22);
						} else {
							AppPreferences.getInstance().setNoDisturb(false);
							JPush.getInstance().setTime(context, 0, 23);
						}
					}
				});
		notificationCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// After push is restarted, the alias, tags and time window are sent again
						// so the service gets the current account and do-not-disturb setting.
						if (isChecked) {
							AppPreferences.getInstance().setPushEnabled(true);
							JPush.getInstance().start(context);
							setJPushAlias(); // 设置标签与别名
							updatePushTime(); // 设置推送时间段
						} else {
							AppPreferences.getInstance().setPushEnabled(false);
							JPush.getInstance().stopPush(context);
						}
					}
				});
	}

	@Override
	protected void fillViews() {
		titleView.setText("消息设置");

		// setChecked runs a listener that is already attached only when the state actually
		// changes, and the listener then stores and applies the same value again.
		if (AppPreferences.getInstance().isNoDisturb()) {
			disturbCheckBox.setChecked(true);
		} else {
			disturbCheckBox.setChecked(false);
		}
		if (AppPreferences.getInstance().isPushEnabled()) {
			notificationCheckBox.setChecked(true);
		} else {
			notificationCheckBox.setChecked(false);
		}
	}

	@Override
	protected void release() {
	}

	/** 设置标签与别名 */
	private void setJPushAlias() {
		Set<String> vc_list = new HashSet<String>();
		// The tag comes from the app's version code, so version 42 gives "VersionCode_42", and it
		// is the only tag sent with the alias.
		String vCord = String.format("VersionCode_%d",
				AppUtils.getVersionCode(context));
		vc_list.add(vCord);
		JPush.getInstance().setAliasAndTags(context, AccountStore.getAlias(),
				vc_list);
	}

	/** 更新推送时间段 */
	private void updatePushTime() {
		// Reads the stored do-not-disturb flag rather than the checkbox, so the preference must
		// already be saved.
		if (AppPreferences.getInstance().isNoDisturb()) {
			JPush.getInstance().setTime(context, 8, 22);
		} else {
			JPush.getInstance().setTime(context, 0, 23);
		}
	}
}
