/*
 * Lays out a full-screen guide page with three parts: a center area whose background is the
 * current picture, a row of four indicator dots near the bottom, and an image button. All three
 * are placed by RelativeLayout rules tied to the dot row's id. Callers swap the center background,
 * the dot images and the button image, and attach the button's click handler through start.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.taizhou.R;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends BaseRelativeLayout {
	/**
	 * Fixed id for the dot row. The center area and the button use it in ABOVE rules, so it must
	 * stay unique among this layout's children.
	 */
	private static final int DOT_LAYOUT = 11211;
	private LinearLayout dotLayout;
	private List<ImageView> dotViews;
	/**
	 * This one instance is shared by all four dots, so changing it changes the spacing of every
	 * dot.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private RelativeLayout middle;
	private android.widget.ImageView button;
    private Context context;

	public GuideView(Context context) {
		super(context);
		// The context field must be set before initView, since every init step builds its views
		// from it.
		this.context = context;
		initView();
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();

	}

	private void initView() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// The center area is added before the dot row it refers to. RelativeLayout resolves rules
		// by id across siblings, so the order only affects which child is drawn on top.
		initMiddle();
		initDotLayout();
	}

	private void initDotLayout() {
		dotLayout = new LinearLayout(context);
		dotLayout.setId(DOT_LAYOUT);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setPadding(getIntForScalX(15), 0, getIntForScalX(15), 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
		params.bottomMargin = getIntForScalY(25);
		params.topMargin = getIntForScalY(25);
		dotLayout.setLayoutParams(params);
		addView(dotLayout);
		addDotView();
        addButton();
	}

	/**
	 * 添加四个点
	 */
	private void addDotView() {
		dotViews = new ArrayList<ImageView>();
		for (int i = 0; i < 4; i++) {
			ImageView image = new ImageView(context);
			dotViews.add(image);
			params.leftMargin = getIntForScalX(5);
            params.rightMargin = getIntForScalX(5);
			image.setImageResource(R.drawable.point_normal);
			image.setLayoutParams(params);
			dotLayout.addView(image);
		}
	}

	/**
	 * 添加中间几张选择图
	 */
	private void initMiddle() {
		middle = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
		params.addRule(ABOVE, DOT_LAYOUT);
		params.topMargin = getIntForScalY(35);
		middle.setLayoutParams(params);
		addView(middle);
	}

    private void addButton() {
        button = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ABOVE, DOT_LAYOUT);
        params.bottomMargin = getIntForScalY(120);
        button.setLayoutParams(params);
        addView(button);
    }
	/*********************对外接口************************/
	/**
	 * 设置 指示图片
	 * @param position 位置
	 * @param res 图片资源id
	 */
	public void setDotViewRes(int position,int res){
		if(dotViews==null||dotViews.size()==0){
			return ;
		}
		dotViews.get(position).setImageResource(res);
	}

	/**
	 * 设置中间变换图片
	 * @param res
	 */
	public void setMiddleView(int res){
		if(middle!=null){
			middle.setBackgroundResource(res);
		}
	}
	/**
	 * 设置按钮图片
	 * @param res
	 */
	public void setButton(int res){
		if(button!=null){
			button.setImageResource(res);
		}
	}
	public List<ImageView> getDotViews() {
		return dotViews;
	}

	/**
	 * Replacing the list does not touch the dots already shown; later setDotViewRes calls act on
	 * the new list.
	 */
	public void setDotViews(List<ImageView> dotViews) {
		this.dotViews = dotViews;
	}

	public void start(OnClickListener listener) {
		button.setOnClickListener(listener);
	}


}
