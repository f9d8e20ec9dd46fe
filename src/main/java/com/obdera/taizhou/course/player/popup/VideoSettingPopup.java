/*
 * A full-screen popup with four background-colour swatches and their surrounding layout, all
 * reporting to one listener from the caller. On construction, the swatch matching
 * PlayerSettings.getBackgroundColor is shown pressed: the four colour checks ignore case, and each
 * match first resets every swatch. If no colour matches, the swatches keep whatever backgrounds
 * the layout gives them. The caller can later use getBackView with a clicked view's id, together
 * with resetBackgrounds, to move the pressed look.
 */
package com.obdera.taizhou.course.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.taizhou.R;

/**
 * 类描述：背景色设置对话框
 */
public class VideoSettingPopup extends PopupWindow {
	
	private View contentView;
	/**
	 * Package-private, so classes in this package can restyle the swatches directly.
	 */
	TextView defaultBackView,secondBackView,thirdBackView,fourthBackView;
	private Context context;
	private LinearLayout settingLayout;

	public VideoSettingPopup(Context context, View.OnClickListener click) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.video_settingpopwindow, null);
		defaultBackView = (TextView) contentView.findViewById(R.id.video_backDefault);
		secondBackView = (TextView) contentView
				.findViewById(R.id.video_backSecond);
		thirdBackView = (TextView) contentView.findViewById(R.id.video_backThrid);
		fourthBackView = (TextView) contentView.findViewById(R.id.video_backFourth);
		settingLayout = (LinearLayout)contentView.findViewById(R.id.video_setting_lin);
		
		defaultBackView.setOnClickListener(click);
		secondBackView.setOnClickListener(click);
		thirdBackView.setOnClickListener(click);
		fourthBackView.setOnClickListener(click);
		settingLayout.setOnClickListener(click);
		
		// The comparison ignores case, so #FFDBBD also selects the second swatch.
		if(PlayerSettings.getBackgroundColor().equalsIgnoreCase("#ffdbbd")){
			resetBackgrounds();
			secondBackView.setBackgroundResource(R.drawable.second_pressed);
		}
		if(PlayerSettings.getBackgroundColor().equalsIgnoreCase("#e5ffae")){
			resetBackgrounds();
			thirdBackView.setBackgroundResource(R.drawable.third_pressed);
		}
		if(PlayerSettings.getBackgroundColor().equalsIgnoreCase("#baffee")){
			resetBackgrounds();
			fourthBackView.setBackgroundResource(R.drawable.fourth_pressed);
		}
		if(PlayerSettings.getBackgroundColor().equalsIgnoreCase("#ecedee")){
			resetBackgrounds();
			defaultBackView.setBackgroundResource(R.drawable.default_press);
		}
		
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
	 * Sets all four swatches to their unpressed drawables; call it before marking a new swatch
	 * pressed so that only one shows pressed.
	 */
	public void resetBackgrounds(){
		secondBackView.setBackgroundResource(R.drawable.second);
		thirdBackView.setBackgroundResource(R.drawable.third);
		defaultBackView.setBackgroundResource(R.drawable.defaut);
		fourthBackView.setBackgroundResource(R.drawable.fourth);
	}
	
	/**
	 * 获取指定索引ID的背景色View
	 * @param index 索引ID
	 * @return 对应的背景色View，无匹配时为null
	 */
	public TextView getBackView(int index){
		// Matches the argument against the four swatch ids, so passing a clicked view's getId()
		// works; the settings layout's id or any other value gives null.
		TextView view = null;
		if(index == R.id.video_backDefault){
			view = defaultBackView;
		}else if(index == R.id.video_backSecond){
			view = secondBackView;
		}else if(index == R.id.video_backThrid){
			view = thirdBackView;
		}else if(index == R.id.video_backFourth){
			view = fourthBackView;
		}
		return view;
	}

}
