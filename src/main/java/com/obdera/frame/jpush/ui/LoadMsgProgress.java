/*
 * Builds a loading indicator in code: an image stacked above a centred row holding a spinning
 * progress bar and a grey caption. Relative-layout rules tie the pieces together through the fixed
 * ids below. onLoading and onFinish just toggle the visibility of the whole view.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.util.ResourceUtils;
import com.obdera.frame.widget.BaseRelativeLayout;

/**
 * 加载通用控件
 * 
 * 
 */
public class LoadMsgProgress extends BaseRelativeLayout {

	/**
	 * These ids are local anchors for RelativeLayout rules: the caption sits right of ID_BAR, and
	 * the image sits above ID_LOAD_CONTENT.
	 */
	private static final int ID_BAR = 899;
	private static final int ID_LOAD_CONTENT = 999;
	private ImageView load_view;
	private TextView load_text;
	private ProgressBar load_bar;

	public LoadMsgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMsgProgress(Context context) {
		super(context);
	}

	@Override
	protected void initViews(Context context) {
		// initImage runs first, yet its ABOVE rule still works because RelativeLayout resolves ids
		// at layout time, after initLoad has assigned ID_LOAD_CONTENT.
		initImage(context);
		initLoad(context);
	}

	private void initImage(Context context) {
		// -2 is WRAP_CONTENT for both width and height.
		RelativeLayout.LayoutParams img_rel = new RelativeLayout.LayoutParams(-2, -2);
		img_rel.addRule(RelativeLayout.ABOVE, ID_LOAD_CONTENT);
		img_rel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		load_view = new ImageView(context);
		load_view.setImageResource(AppResources.DrawableRes.common_load);
		load_view.setLayoutParams(img_rel);
		addView(load_view);
	}

	public void setLoadImage(int drawable) {
		load_view.setImageResource(drawable);
	}

	public void setLoadText(CharSequence text) {
		load_text.setText(text);
	}

	public void setLoadText(int textID) {
		load_text.setText(ResourceUtils.getString(textID));
	}

	private void initLoad(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		// This id is what the image's ABOVE rule points at; changing it means changing
		// ID_LOAD_CONTENT's use in initImage too.
		layout.setId(ID_LOAD_CONTENT);
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(-2, -2);
		// Centring this row in the parent fixes the position of the whole widget; the image is
		// then placed relative to the row.
		rel.addRule(RelativeLayout.CENTER_IN_PARENT);
		rel.topMargin = getIntForScalX(15);
		layout.setLayoutParams(rel);
		// --【ProgressBar】--
		RelativeLayout.LayoutParams bar = new RelativeLayout.LayoutParams(getIntForScalX(30),
				getIntForScalX(30));
		load_bar = new ProgressBar(context);
		// The bar is square, with the same scaled value for width and height, and is vertically
		// centred in the row.
		bar.addRule(RelativeLayout.CENTER_VERTICAL);
		load_bar.setLayoutParams(bar);

		load_bar.setIndeterminateDrawable(ResourceUtils
				.getDrawable(AppResources.DrawableRes.progress_rotate));
		// The id must be set so the caption's RIGHT_OF rule can find the bar inside the same inner
		// layout.
		load_bar.setId(ID_BAR);
		// --【TextView】--
		load_text = new TextView(context);
		RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(-2, -2);
		text.addRule(RelativeLayout.CENTER_VERTICAL);
		text.addRule(RelativeLayout.RIGHT_OF, ID_BAR);
		text.leftMargin = getIntForScalX(15);
		load_text.setLayoutParams(text);
		load_text.setTextColor(Color.parseColor("#CCCCCC"));
		// This default caption stays until setLoadText replaces it.
		load_text.setText("正在加载数据");
		layout.addView(load_bar);
		layout.addView(load_text);
		addView(layout);
	}

	/**
	 * 加载
	 */
	public void onLoading() {
		// Visibility is the only state involved; the progress bar's indeterminate drawable
		// animates on its own once the view is shown.
		this.setVisibility(VISIBLE);
	}

	/**
	 * 加载完成
	 */
	public void onFinish() {
		this.setVisibility(GONE);
	}

}
