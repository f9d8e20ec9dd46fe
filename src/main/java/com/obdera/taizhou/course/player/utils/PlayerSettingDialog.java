/*
 * A dialog pinned to the bottom of the screen, as wide as the display, with four option buttons
 * and a cancel button. initData sizes and places the window, sets its animation style, then looks
 * up the buttons. setButtons needs that lookup to have run, or the button fields are still null.
 */
package com.obdera.taizhou.course.player.utils;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.widget.CustomDialog;

public class PlayerSettingDialog extends CustomDialog {

	public PlayerSettingDialog(Context context, int style) {
		super(context, style);
	}

	@Override
	public void initView() {
		setContentView(R.layout.player_setting_dialog);
	}

	@Override
	public void initData() {
		Window dialogWindow = getWindow();
		Display display = dialogWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The display's full width in pixels, so the dialog spans the screen.
		int width = display.getWidth();
		lp.width = width;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
		bindButtons();
	}

	private Button itemOneButton;
	private Button itemTwoButton;
	private Button itemThreeButton;
	private Button itemFourButton;
	private Button cancelButton;

	private void bindButtons() {
		itemOneButton = (Button) findViewById(R.id.item_one_one);
		itemTwoButton = (Button) findViewById(R.id.item_two_two);
		itemThreeButton = (Button) findViewById(R.id.item_three_three);
		itemFourButton = (Button) findViewById(R.id.item_four_four);
		cancelButton = (Button) findViewById(R.id.item_setting_cancel);
	}

	/**
	 * texts needs at least four entries, mapped in order to the four option buttons; fewer throws
	 * ArrayIndexOutOfBoundsException, and extras are ignored. Cancel keeps its layout text but
	 * shares the listener, so the listener must tell buttons apart by view.
	 */
	public void setButtons(View.OnClickListener listener, CharSequence... texts) {
		itemOneButton.setOnClickListener(listener);
		itemOneButton.setText(texts[0]);
		itemTwoButton.setOnClickListener(listener);
		itemTwoButton.setText(texts[1]);
		itemThreeButton.setOnClickListener(listener);
		itemThreeButton.setText(texts[2]);
		itemFourButton.setOnClickListener(listener);
		itemFourButton.setText(texts[3]);
		cancelButton.setOnClickListener(listener);
	}
}
