/*
 * A full-screen popup for choosing the paper text size, in which five size buttons and the
 * surrounding layout report to one listener from the caller. getTextSizeLabel turns the stored
 * paper text size into the label for the current setting.
 */
package com.obdera.taizhou.course.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.taizhou.R;

/**
 * 类描述：字号设置对话框
 */
public class TextSizePopup extends PopupWindow {

	private View contentView;
	public Button smallButton, normalButton, bigButton,biggerButton, smallerButton;
	private Context context;
	private LinearLayout settingLayout;

	public TextSizePopup(Context context, View.OnClickListener click) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.text_size_popwindow, null);
		smallButton = (Button) contentView.findViewById(R.id.player_txt_small);
		normalButton = (Button) contentView
				.findViewById(R.id.player_txt_normal);
		bigButton = (Button) contentView.findViewById(R.id.player_txt_big);
		biggerButton = (Button) contentView.findViewById(R.id.player_txt_bigger);
		smallerButton = (Button) contentView.findViewById(R.id.player_txt_smaller);
		// The settings layout also takes the listener, so taps on the panel itself reach the
		// caller with video_setting_lin as the id.
		settingLayout = (LinearLayout) contentView.findViewById(R.id.video_setting_lin);
		
		bigButton.setOnClickListener(click);
		smallButton.setOnClickListener(click);
		normalButton.setOnClickListener(click);
		bigButton.setOnClickListener(click);
		biggerButton.setOnClickListener(click);
		smallerButton.setOnClickListener(click);
		settingLayout.setOnClickListener(click);
		setContentView(contentView);
		// 设置宽度
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		
		// 设置动画
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置背景色
		ColorDrawable dw = new ColorDrawable(0x44000000);
		this.setBackgroundDrawable(dw);
		// 主要设置触摸的时候其他不响应
		setTouchable(true);
		
		// ACTION_OUTSIDE is consumed; any other touch falls through to the popup's normal
		// handling.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Maps the values 40, 70, 100, 130 and 160 from PlayerSettings.getPaperTextSize to 超小, 小, 中, 大
	 * and 超大; any other value, such as 85, also gives 中.
	 */
	public static String getTextSizeLabel() {
		String textSizeText = "中";
		switch (PlayerSettings.getPaperTextSize()) {
		case 40:
			textSizeText = "超小";
			break;
		case 70:
			textSizeText = "小";
			break;
		case 100:
			textSizeText = "中";
			break;
		case 130:
			textSizeText = "大";
			break;
		case 160:
			textSizeText = "超大";
			break;
		}
		return textSizeText;
	}
	
}
