/*
 * Shows a loading indicator: an image above a centered row made of a spinning progress bar and a
 * text label. onLoading and onFinish show or hide the whole layout, and the image and text can be
 * replaced while it shows.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ResourceUtils;
import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.taizhou.R;

public class LoadingLayout extends BaseRelativeLayout {
	/**
	 * These ids let the RIGHT_OF and ABOVE rules find the bar and the centered row.
	 */
	private static final int ID_BAR = 899;
	private static final int ID_LOAD_CONTENT = 999;
	private ImageView load_view;
	private TextView load_text;
	private ProgressBar load_bar;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public LoadingLayout(Context context) {

		super(context);
	}

	/**
	 * The image is built before the row. Its ABOVE rule still resolves because RelativeLayout
	 * matches rules by id, not by the order children are added.
	 */
	@Override
	protected void initViews(Context context) {
		initImage(context);
		initLoad(context);

	}

	/**
	 * 添加 在加载标题上方的 图片
	 *
	 * @param context
	 */
	private void initImage(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(ABOVE, ID_LOAD_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		load_view = new ImageView(context);
		load_view.setImageResource(R.drawable.common_load);
		load_view.setLayoutParams(params);
		addView(load_view);
	}

	public void setLoadImage(int res) {
		load_view.setImageResource(res);
	}

	public void setLoadText(CharSequence text) {
		load_text.setText(text);
	}

    public void setLoadText(int id) {
        load_text.setText(ResourceUtils.getString(id));
    }
	private void initLoad(Context context) {
		RelativeLayout load_content = new RelativeLayout(context);
		load_content.setId(ID_LOAD_CONTENT);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		params.topMargin = getIntForScalX(15);
		load_content.setLayoutParams(params);
		// The bar is a square 30 scaled units wide, vertically centered in the row, and uses the
		// progress_rotate drawable as its indeterminate animation.
		LayoutParams params2 = new LayoutParams(getIntForScalX(30),
				getIntForScalX(30));
		load_bar = new ProgressBar(context);
		params2.addRule(CENTER_VERTICAL);
		load_bar.setLayoutParams(params2);
		Drawable drawable = ResourceUtils.getDrawable(R.drawable.progress_rotate);
		load_bar.setIndeterminateDrawable(drawable);
		load_bar.setId(ID_BAR);

		load_text = new TextView(context);

		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The label sits to the right of the bar, found by id, with a scaled gap between them.
		params3.addRule(RIGHT_OF, ID_BAR);
		params3.addRule(CENTER_VERTICAL);
		params3.leftMargin = getIntForScalX(15);
		load_text.setLayoutParams(params3);
		load_text.setTextColor(Color.parseColor("#cccccc"));
		load_text.setText("正在加载数据");
		load_content.addView(load_bar);
		load_content.addView(load_text);
		addView(load_content);
	}

	/**
	 * 显示加载
	 */
	public void onLoading() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载
	 */
	public void onFinish() {
		// GONE rather than INVISIBLE, so the hidden indicator frees its space.
		setVisibility(View.GONE);
	}
}
