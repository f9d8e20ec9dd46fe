/*
 * Error panel with a message text, an icon drawn above the text and a retry button. initViews
 * builds the text first, because setLoadImage needs it, and then the button. The text sits above
 * the button through the fixed id, and the button is centered in the layout. The public setters
 * change text, colors, sizes and visibility, and they all assume initViews has already run.
 */
package com.obdera.taizhou.course.data;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DisplayScale;
import com.obdera.frame.util.ResourceUtils;
import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.taizhou.R;

/**
 * 负责显示加载错误信息
 * 
 */
public class LoadErrLayout extends BaseRelativeLayout {
	private TextView load_err;
	private Button btn_retry;
	/**
	 * Id given to the retry button so the text's ABOVE rule can refer to it. RelativeLayout
	 * resolves the id at layout time, so the button may be added after the text.
	 */
	private static final int ID_RETRY = 89;

	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrLayout(Context context) {
		super(context);
	}

	private void initLoadText(Context cont) {
		load_err = new TextView(cont);
		load_err.setText("很抱歉,数据加载失败,请稍后重试");
		load_err.setTextColor(Color.parseColor("#CCCCCC"));
		setLoadImage(R.drawable.load_err);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, ID_RETRY);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Gap between the top icon set by setLoadImage and the message, scaled through
		// getIntForScalX.
		load_err.setCompoundDrawablePadding(getIntForScalX(15));
		load_err.setLayoutParams(lp);
		this.addView(load_err);
	}

	private void initRetryButton(Context cont) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.topMargin = getIntForScalX(15);
		btn_retry = new Button(cont);
		btn_retry.setText("重试");
		btn_retry.setLayoutParams(lp);
		btn_retry.setBackgroundResource(R.drawable.course_personal_login_selector);
		btn_retry.setId(ID_RETRY);
		btn_retry.setTextColor(Color.WHITE);
		this.addView(btn_retry);
	}

	@Override
	protected void initViews(Context ctx) {
		initLoadText(ctx);
		initRetryButton(ctx);
	}

	public void setLoadImage(int drawableId) {
		Drawable dr = ResourceUtils.getDrawable(drawableId);
		load_err.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
	}

	public void setErrText(CharSequence text) {
		load_err.setText(text);
	}

	public void setRetryText(CharSequence text) {
		btn_retry.setText(text);
	}

	public void setErrText(int resId) {
		load_err.setText(ResourceUtils.getString(resId));
	}

	public void setRetryText(int resId) {
		btn_retry.setText(ResourceUtils.getString(resId));
	}

	public void onRetry(OnClickListener listener) {
		btn_retry.setOnClickListener(listener);
	}

	public void setRetryImage(int resId) {
		btn_retry.setBackgroundResource(resId);
	}

	// 设置字体颜色
	public void setErrTextcolor(int color) {
		load_err.setTextColor(color);
	}

	public void setRetryTextcolor(int color) {
		btn_retry.setTextColor(color);
	}

	// 设置字体颜色选择器
	public void setRetryTextColorSelector(int resId) {
		// A null list leaves the button's current text color unchanged.
		ColorStateList colorStateList = mContext.getResources()
				.getColorStateList(resId);
		if (colorStateList != null) {
			btn_retry.setTextColor(colorStateList);
		}
	}

	// 设置字体大小
	public void setErrTextSize(float size) {
		// setTextSize(float) takes scaled pixels, so the design size is scaled by scaleX and
		// divided by density. For example, 30 with scaleX 0.5 and density 2 gives 7.5.
		load_err.setTextSize(size * DisplayScale.scaleX / DisplayScale.density);
	}

	public void setRetryTextSize(float size) {
		btn_retry.setTextSize(size * DisplayScale.scaleX / DisplayScale.density);
	}

	public void onErr(boolean state) {
		if (state) {
			this.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the whole panel from layout, so it takes no space while there is no
			// error.
			this.setVisibility(View.GONE);
		}
	}

	public void showRetryBtn(boolean state) {
		if (state) {
			btn_retry.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the message laid out above
			// it does not move.
			btn_retry.setVisibility(View.INVISIBLE);
		}
	}
}
