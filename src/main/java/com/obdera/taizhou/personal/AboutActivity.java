package com.obdera.taizhou.personal;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;

public class AboutActivity extends BaseActivity {

	private TextView aboutText;
	private TextView titleText;
	private TextView leftButton;
	private String title;
	/**
	 * Holds the uptime of the last six taps on the about text, oldest first.
	 */
	long[] clickTimestamps = new long[6];

	@Override
	protected void setLayout() {
		setContentView(R.layout.setting_about);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
		aboutText = (TextView) findViewById(R.id.about_text2);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
        // Enlarges the tap target of the small back button by 100 on every side.
        ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		// Requires the launching intent to carry extras with a "title" string; getExtras()
		// returning null would throw here.
		title = this.getIntent().getExtras().getString("title");
		titleText.setText(title);
		setSuggestText();
	}

	@Override
	protected void addListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {// 点击返回

					@Override
					public void onClick(View v) {
						AboutActivity.this.finish();
                        overridePendingTransition(R.anim.course_major_anim,R.anim.course_activity_left_out);
					}
				});

		aboutText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shifts the window left by one and appends the newest tap, so index 0 is the tap
				// five taps earlier.
				System.arraycopy(clickTimestamps, 1, clickTimestamps, 0,
						clickTimestamps.length - 1);
				clickTimestamps[clickTimestamps.length - 1] = SystemClock
						.uptimeMillis();
				// Six taps within 1000 ms turn off download encryption and proxy playback; e.g.
				// taps at 0, 150, 300, 450, 600, 750 ms give 750 - 0 <= 1000.
				if (SystemClock.uptimeMillis() - clickTimestamps[0] <= 1000) {
					ToastUtils.showShortToast(AboutActivity.this, "已开启隐藏功能");
					DownloadConfig.setEncrypt(false);
					PlayerSettings.setProxyPlay(false);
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

	private void setSuggestText() {
		aboutText.setText("      " + getResources().getString(R.string.about_suggest1));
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
