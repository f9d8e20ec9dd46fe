/*
 * Screen of four player switches bound to AppPreferences: fillViews copies each saved flag into
 * its box, addListeners then attaches one listener, and each later tap writes the new value
 * straight back. findViews must run before both, since they use the boxes it finds.
 */
package com.obdera.taizhou.course.player;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.prefs.AppPreferences;

/**
 * Player settings: the system player, RGB display, play only on Wi-Fi, point tests while playing.
 */
public class PlayerSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox systemBox, rgbBox, wifiBox, pointTestBox;

	@Override
	protected void setLayout() {
		setContentView(R.layout.player_setting_layout);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.bar_title)).setText("播放设置");
		systemBox = (CheckBox) findViewById(R.id.player_system);
		rgbBox = (CheckBox) findViewById(R.id.player_rgb);
		wifiBox = (CheckBox) findViewById(R.id.player_wifi_only);
		pointTestBox = (CheckBox) findViewById(R.id.player_point_test);
	}

	@Override
	protected void fillViews() {
		AppPreferences prefs = AppPreferences.getInstance();
		// If the listener were attached first, each setChecked here would write the same value
		// back through onCheckedChanged.
		systemBox.setChecked(prefs.isUseSysMediaPlayer());
		rgbBox.setChecked(prefs.isUseRgbDisplay());
		wifiBox.setChecked(prefs.isPlayCheck());
		pointTestBox.setChecked(prefs.isUseExamCheck());
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.bar_left).setOnClickListener(this);
		for (CheckBox box : new CheckBox[]{systemBox, rgbBox, wifiBox, pointTestBox}) {
			box.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		AppPreferences prefs = AppPreferences.getInstance();
		if (box == systemBox) {
			prefs.setUseSysMediaPlayer(checked);
		} else if (box == rgbBox) {
			prefs.setUseRgbDisplay(checked);
		} else if (box == wifiBox) {
			prefs.setPlayCheck(checked);
		} else {
			prefs.setUseExamCheck(checked);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
