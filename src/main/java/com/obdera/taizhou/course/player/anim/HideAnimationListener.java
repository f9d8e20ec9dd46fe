/*
 * Animation listener that makes the view passed to its constructor visible when the animation
 * ends; start and repeat events do nothing.
 */
package com.obdera.taizhou.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * 显示动画
 * 
 */
public class HideAnimationListener implements Animation.AnimationListener {
	private View view;

	public HideAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
