/*
 * Shows a confirm-to-exit dialog built entirely in code: a warning title, an optional second
 * message, a divider, and a row with a cancel button and an exit button. ExitDialog creates its
 * ExitDialogView in onCreate, sizes the window, and wires cancel to dismiss. Callers attach their
 * own handlers through the setters, which work only after onCreate has built the view.
 */
package com.obdera.taizhou.course.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.taizhou.R;

//退出提示框
public class ExitDialog extends BaseDialog{

	public ExitDialog(Context context) {
		super(context);
	}
	/**
	 * Null until onCreate runs; getExitView and both listener setters depend on it.
	 */
	private ExitDialogView exitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exitView=new ExitDialogView(getContext());
		setContentView(exitView);
		// The dialog is three quarters of the display width, e.g. a 1080 px display gives 810.
		int w = this.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		setWidthAndGravity(w,Gravity.CENTER);
		// Default cancel behaviour. setCancelListener replaces this listener, so a replacement has
		// to dismiss the dialog itself if that is wanted.
		exitView.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExitDialog.this.dismiss();
			}
		});
	};
	
	public ExitDialogView getExitView(){
		return exitView;
	}
	
	public void setOkListener(View.OnClickListener listener){
		exitView.ok.setOnClickListener(listener);
	}
	
	public void setCancelListener(View.OnClickListener listener){
		exitView.cancel.setOnClickListener(listener);
	}
	
	public class ExitDialogView extends BaseLinearLayout{
		public TextView title;
		public TextView message;
		public TextView ok;
		public TextView cancel;
		
		public ExitDialogView(Context context) {
			super(context);
		}

		@Override
		protected void initViews(Context context) {
			super.initViews(context);
			setOrientation(VERTICAL);
			setBackgroundResource(R.drawable.course_exit_dialog_bg);
			// Add order sets the vertical order: title, hidden message, divider line, then the
			// button row.
			initTitle(context);
			initMessage(context);
			initLine(context);
			initBottomLayout(context);
		}
		
		private void initTitle(Context context){
			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");
			title.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
		
			android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin=getIntForScalX(25);
			params.rightMargin=getIntForScalX(25);
			title.setLayoutParams(params);	
			addView(title);
		}
		
		/**
		 * message starts as GONE in initMessage, so it shows only after this call, and it must
		 * already have been built.
		 */
		public void showMessage () {
			message.setVisibility(View.VISIBLE);
		}
		
		public void initMessage (Context context) {
			message = new TextView(context);
			message.setGravity(Gravity.CENTER);
			message.setTextColor(Color.parseColor("#1690dc"));
			message.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
			message.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
			
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = getIntForScalX(25);
			params.rightMargin = getIntForScalX(25);
			message.setLayoutParams(params);
			message.setVisibility(View.GONE);
			addView(message);
		}
		
		private void initLine(Context context){
			View view=new View(context);
			view.setBackgroundColor(Color.parseColor("#1690dc"));
			// A one-pixel horizontal divider across the full width.
			LayoutParams params=new LayoutParams( LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params);
			addView(view);
		}

		protected void initBottomLayout(Context context){
			LinearLayout buttomView = new LinearLayout(context);
			buttomView.setOrientation(LinearLayout.HORIZONTAL);
			
			cancel = new TextView(context);
			cancel.setGravity(Gravity.CENTER);
			cancel.setTextColor(Color.parseColor("#1690dc"));
			cancel.setText("取消");
			cancel.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
			// cancel and ok both use weight 1, so they split the row equally on either side of the
			// 1 px vertical separator.
			android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			cancel.setLayoutParams(params);
			
			ok=new TextView(context);
			ok.setGravity(Gravity.CENTER);
			ok.setTextColor(Color.parseColor("#1690dc"));
			ok.setText("退出");
			ok.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
			android.widget.LinearLayout.LayoutParams params2=new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			ok.setLayoutParams(params2);
			
			View vertical=new View(context);
			vertical.setBackgroundColor(Color.parseColor("#1690dc"));
			vertical.setLayoutParams(new android.widget.LinearLayout.LayoutParams(1, getIntForScalX(50)));
			
			buttomView.addView(cancel);
			buttomView.addView(vertical);
			buttomView.addView(ok);
			addView(buttomView);
		}
	}
	
	
}
