package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 调用流程 1在{@link #init(Context)}中 调用 {@link #initUiParams()}
 * 2调用{@link #setUiParams(int, int, int)} 初始化 params 参数 3在
 * 调用{@link #initViews(Context)} 初始化view 4调用 addView
 *
 */
public abstract class BaseRelative extends RelativeLayout {
	/**
	 * null unless a subclass calls setUiParams from initUiParams.
	 */
	protected LayoutParams params;
	protected Context mContext;

	public BaseRelative(Context context) {

		super(context);
		init(context);
	}

	public BaseRelative(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public BaseRelative(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * 初始化 {@link #params} 和 view
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		initUiParams();
		initViews(context);

	}

	/**
	 * 初始化 view 参数 调用addView
	 * 
	 * @param context
	 */
	protected abstract void initViews(Context context);

	/**
	 * 初始化最外层曾的 宽和高
	 */
	protected void initUiParams() {
	};

	/**
	 * Replaces params each call, and each call applies a single rule.
	 */
	protected void setUiParams(int width, int height, int rule) {
		params = new LayoutParams(width, height);
		params.addRule(rule);
	}

	public void setText(TextView view, String text) {
		view.setText(text);
	}

	/**
	 * view 文字颜色
	 * 
	 * @param view
	 * @param color
	 */
	public void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	}

	/**
	 * view 文字大小
	 * 
	 * @param view
	 * @param size
	 */
	public void setTextSize(TextView view, float size) {
		view.setTextSize(size);
	}

	/**
	 * 设置加载图片
	 * 
	 * @param id
	 *            背景图片id
	 */
	public void setLoadImage(int id) {

	};

	/**
	 * @param id
	 * @return 根据 Resource id 获取 Drawable
	 */
	public Drawable getDrawable(int id) {
		return mContext.getResources().getDrawable(id);
	}

	public String getResourcesString(int id) {
		return mContext.getResources().getString(id);
	}

	public int getResourcesColor(int id) {
		return mContext.getResources().getColor(id);
	}

	/**
	 * 设置 view 不显示
	 * 
	 * @param views
	 */
	public void gone(View... views) {
		setVisibility(View.GONE, views);
	}

	public void visble(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	public void invisble(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	/**
	 * A null or empty array does nothing. A null element throws.
	 */
	private void setVisibility(int visibility, View... views) {
		if (views != null && views.length > 0) {
			int i = 0;
			int length = views.length;
			for (; i < length; i++) {
				views[i].setVisibility(visibility);
			}
		}
	}

	/**
	 * The context must implement OnClickListener, or the cast throws ClassCastException.
	 */
	protected void setListener(View... views) {
		if (views != null && views.length > 0) {
			int i = 0;
			int length = views.length;
			for (; i < length; i++) {
				views[i].setOnClickListener((OnClickListener) mContext);
			}
		}
	}

	/**
	 * 重写 设置点击事件 无法设置
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
	};

	/**
	 * Empty here, so these calls have no effect unless a subclass overrides them.
	 */
	public void setPullRefreshEnable(boolean enable) {
	};

	public void setPullLoadEnable(boolean enable) {
	};

	public void setStopRefresh() {
	};

	public void setStopLoadMore() {
	};
}
