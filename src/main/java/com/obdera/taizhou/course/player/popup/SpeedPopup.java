/*
 * A full-screen speed-choice popup in which six speed buttons and their surrounding layout all
 * report to one click listener from the caller. The buttons and layout are public so the caller
 * can compare ids or restyle them. The touch interceptor consumes outside touches.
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

import com.obdera.taizhou.R;

/**
 * 类描述：播放速度对话框
 */
public class SpeedPopup extends PopupWindow {
	public View contentView;
	public Button speedHalfButton, speedOneButton, speedTwoButton,
			speedThreeButton, speedFourButton, speedFiveButton;
	public LinearLayout speedLayout;
	private Context context;

	public SpeedPopup(Context context, View.OnClickListener click) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.player_speedbutton_layout,
				null);
		speedHalfButton = (Button) contentView.findViewById(R.id.speed_btn_half);
		speedOneButton = (Button) contentView.findViewById(R.id.speed_btn_one);
		speedTwoButton = (Button) contentView.findViewById(R.id.speed_btn_two);
		speedThreeButton = (Button) contentView.findViewById(R.id.speed_btn_three);
		speedFourButton = (Button) contentView.findViewById(R.id.speed_btn_four);
		speedFiveButton = (Button) contentView.findViewById(R.id.speed_btn_five);
		speedLayout = (LinearLayout) contentView.findViewById(R.id.speedbutton_layout);
		speedHalfButton.setOnClickListener(click);
		speedOneButton.setOnClickListener(click);
		speedTwoButton.setOnClickListener(click);
		speedThreeButton.setOnClickListener(click);
		speedFourButton.setOnClickListener(click);
		speedFiveButton.setOnClickListener(click);
		// The layout's clicks also reach the listener, so a tap on the panel area not covered by
		// buttons arrives with the speedbutton_layout id.
		speedLayout.setOnClickListener(click);
        
		setContentView(contentView);
		// 设置宽度
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// 设置动画
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置背景色
		ColorDrawable dw = new ColorDrawable(0x44000000);
		// Translucent black, about 27% opaque, behind the panel.
		this.setBackgroundDrawable(dw);
		// 主要设置触摸的时候其他不响应
		setTouchable(true);
		
		// Returning true consumes ACTION_OUTSIDE, so the popup does nothing with it; every other
		// event returns false and is handled by the popup as usual.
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

}
