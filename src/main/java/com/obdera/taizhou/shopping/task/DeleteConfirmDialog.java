/*
 * Shows a confirm-delete dialog built entirely in code. DialogView stacks a title, a message, a
 * divider and a row of two equal-width buttons split by a thin vertical line. The dialog is
 * centered and sized to three quarters of the display width. The negative button dismisses the
 * dialog until a caller replaces its listener. The positive button does nothing until
 * setPositiveListener is called.
 */
package com.obdera.taizhou.shopping.task;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.taizhou.R;

/**
 * 删除确认对话框
 * 
 */
public class DeleteConfirmDialog extends BaseDialog {
	/**
	 * Field initializers run after super(context) returns, so getContext() already holds the
	 * dialog's context when DialogView is built.
	 */
	private DialogView contentView = new DialogView(getContext());

	public DeleteConfirmDialog(Context context) {
		super(context);
		setContentView(contentView);
		WindowManager wm = getWindow().getWindowManager();
		// The width is in pixels. On a 1080-pixel-wide display the dialog gets 1080 * 3 / 4 = 810,
		// and integer division drops any fraction.
		int width = wm.getDefaultDisplay().getWidth();
		setWidthAndGravity(width * 3 / 4, Gravity.CENTER);
		contentView.negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Replaces the dismissing listener set in the constructor. The new listener must call dismiss
	 * itself if the dialog should close.
	 */
	public void setNegativeListener(View.OnClickListener listener) {
		contentView.negative.setOnClickListener(listener);
	}

	public void setPositiveListener(View.OnClickListener listener) {
		contentView.positive.setOnClickListener(listener);
	}
	
	public class DialogView extends BaseLinearLayout {

		public TextView title;
		public TextView content;
		public TextView positive;
		public TextView negative;

		public DialogView(Context context) {
			super(context);
		}

		/**
		 * Each init call appends with addView, so the order of these calls fixes the top-to-bottom
		 * order of the children.
		 */
		@Override
		protected void initViews(Context context) {
			super.initViews(context);

			setOrientation(VERTICAL);
			this.setBackgroundResource(R.drawable.course_exit_dialog_bg);
			initTitle(context);
			initContent(context);
			initLine(context);
			initBottomLayout(context);
		}

		private void initTitle(Context context) {
			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setText("提醒");
			title.setPadding(0, getIntForScalX(10), 0, getIntForScalX(10));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = getIntForScalX(20);
			lp.rightMargin = getIntForScalX(20);
			title.setLayoutParams(lp);
			addView(title);
		}

		private void initContent(Context context) {
			content = new TextView(context);
			content.setGravity(Gravity.CENTER);
			content.setTextColor(Color.BLACK);
			content.setText("确认要删除吗？");
			content.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = getIntForScalX(25);
			lp.rightMargin = getIntForScalX(25);
			content.setLayoutParams(lp);
			addView(content);
		}

		private void initLine(Context context) {
			View lineView = new View(context);
			lineView.setBackgroundColor(Color.parseColor("#C8C8C8"));
			// The height of 1 is raw pixels, unlike the scaled paddings, so the divider stays one
			// pixel thick on every screen.
			lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			addView(lineView);
		}
		
		private void initBottomLayout(Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			negative = new TextView(context);
			negative.setGravity(Gravity.CENTER);
			negative.setTextColor(Color.parseColor("#1690dc"));
			negative.setText("确定");
			negative.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
			// Both buttons get weight 1.0, so they share the row's width equally on either side of
			// the 1-pixel separator.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			negative.setLayoutParams(lp);
			
			positive = new TextView(context);
			positive.setGravity(Gravity.CENTER);
			positive.setTextColor(Color.parseColor("#1690dc"));
			positive.setText("取消");
			positive.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);			
			positive.setLayoutParams(lp1);
			
			View lineView1 = new View(context);
			lineView1.setBackgroundColor(Color.parseColor("#DEDEDE"));
			lineView1.setLayoutParams(new LinearLayout.LayoutParams(1, getIntForScalX(50)));
			
			// Adding negative first puts it on the left, the separator in the middle and positive
			// on the right.
			layout.addView(negative);
			layout.addView(lineView1);
			layout.addView(positive);
			addView(layout);
		}
		
	}

}
