/*
 * A full-screen popup with exit and cancel buttons over a translucent black background, opening
 * with the AnimBottom animation.
 */
package com.obdera.taizhou.course.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdera.taizhou.R;

/**
 * 类描述：退出对话框
 */
public class ExitPopup extends PopupWindow {
	private View contentView;
	private Button exitButton;
	private Button cancelButton;

	public ExitPopup(Context context, View.OnClickListener click) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.player_popup_exit, null);
		exitButton = (Button) contentView.findViewById(R.id.bt_exit);
		cancelButton = (Button) contentView.findViewById(R.id.bt_cancel);

		// Both buttons share the caller's listener, which must tell them apart by view id (bt_exit
		// or bt_cancel); this class never dismisses the popup itself.
		exitButton.setOnClickListener(click);
		cancelButton.setOnClickListener(click);

		setContentView(contentView);
		// 设置宽度
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// 设置动画
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置背景色
		ColorDrawable dw = new ColorDrawable(0x44000000);
		// 0x44000000 is black with alpha 0x44, about 27% opaque, dimming the screen behind the
		// popup.
		this.setBackgroundDrawable(dw);

	}

}
