/*
 * A RelativeLayout that inflates the player_buffer layout as a wrap-content child and can start a
 * rotation on its image through LoadingAnimationUtil. Every constructor stores the context and
 * runs initView, so loadingRotate works as soon as the view exists.
 */
package com.obdera.taizhou.course.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.util.LoadingAnimationUtil;

/**
 * 播放缓冲提示视图
 */
public class Buffer extends RelativeLayout {

	private Context context;
	private ImageView imageView;

	public Buffer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public Buffer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public Buffer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated with a null parent, so layout params are set by hand before addView.
		View view = View.inflate(context, R.layout.player_buffer, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		addView(view);
	}

	public void loadingRotate() {
		LoadingAnimationUtil.startRotate(context, imageView);
	}
}
