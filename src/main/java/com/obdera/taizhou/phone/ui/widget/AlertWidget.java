/*
 * Builds a vertical alert body in code, stacked in this order: a title, a divider, a message, a
 * container for caller-supplied checkable items, another divider, and a row with cancel and ok
 * buttons. Callers fill it through the setters, add items and attach the two button handlers.
 * select keeps the items behaving as a single-choice list.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.taizhou.R;

import java.util.List;

public class AlertWidget extends BaseLinearLayout {
	protected TextView title;
	View line;
	protected TextView message;
	protected LinearLayout itemsLayout;
	protected LinearLayout bottomLayout;
	protected TextView cancel;
	protected TextView ok;

	public AlertWidget(Context context) {
		super(context);
		initView(context);
	}

	public AlertWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Each init step appends to the vertical stack, so changing the call order changes the order
	 * of the dialog's rows.
	 */
	private void initView(Context context) {
		setBackgroundResource(R.drawable.alert_dialog_bg);
		setOrientation(LinearLayout.VERTICAL);
		initTitle(context);
		initTitleLine(context);
		initMessage(context);// 初始化message内容
		initItems(context);// 初始化itemslayout
		initLine(context);
		initCancel(context);
	}

	/**
	 * 初始化 items
	 * 
	 * @param context
	 */
	private void initItems(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
	}

	/**
	 * 底下的layout
	 * 
	 * @param context
	 */
	protected void initCancel(Context context) {
		bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		cancel = new TextView(context);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextColor(Color.parseColor("#238CFF"));
		cancel.setText("取消");
		cancel.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
		ok = new TextView(context);
		ok.setGravity(Gravity.CENTER);
		ok.setTextColor(Color.parseColor("#238CFF"));
		ok.setText("确定");
		ok.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
		// Both buttons share one params object with weight 1 and MATCH_PARENT width, so the row
		// splits its width evenly between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		cancel.setLayoutParams(params);
		ok.setLayoutParams(params);
		bottomLayout.addView(cancel);
		bottomLayout.addView(ok);
		addView(bottomLayout);
	}

	/**
	 * 添加 items 组件
	 * 
	 * @param items
	 */
	public void addItems(List<CheckableItemLayout> items) {
		if (items != null) {
			int i = 0, length = items.size();
			for (; i < length; i++) {
				itemsLayout.addView(items.get(i), i);
			}
		}
	}

	private void initMessage(Context context) {
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.BLACK);
		message.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		message.setLayoutParams(params);
		addView(message);

	}

	private void initTitle(Context context) {
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		addView(title);
	}

	private View initLine(Context context) {
		View view = new View(context);
		view.setBackgroundColor(Color.parseColor("#C8C8C8"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params);
		addView(view);
		return view;
	}

	private void initTitleLine(Context context) {
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#C8C8C8"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(params);
		addView(line);
	}

	public void cancel(OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}

	public void ok(OnClickListener listener) {
		ok.setOnClickListener(listener);
	}

	/**
	 * Hides only the divider under the title; with GONE it also takes no space.
	 */
	protected void hideTitleLine() {
		line.setVisibility(View.GONE);
	}

	public void setTitle(CharSequence mess) {
		title.setText(mess);
	}

	public void setMessage(CharSequence mess) {
		message.setText(mess);
	}

	/**
	 * Unchecks every item whose tag differs from positon and leaves the matching item as it is, so
	 * checking it is up to the caller. Every child must be a CheckableItemLayout whose tag's
	 * string form parses as an int, or the cast or the parse throws. Example: tags 0, 1 and 2 with
	 * positon 1 clear items 0 and 2.
	 */
	public void select(int positon) {
		int count = itemsLayout.getChildCount();
		if (count == 0) {
			return;
		}
		int i = 0;
		for (; i < count; i++) {
			CheckableItemLayout layout = (CheckableItemLayout) itemsLayout.getChildAt(i);
			int tag = Integer.valueOf(layout.getTag().toString());
			if (positon != tag) {
				layout.getCheckBox().setChecked(false);
				layout.postInvalidate();
			}
		}

	}
}
