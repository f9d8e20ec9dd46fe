/*
 * Animation listener that clears the view's animation and sets the view INVISIBLE when the
 * animation ends; start and repeat events do nothing.
 */
package com.obdera.taizhou.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

public class ShowAnimationListener implements Animation.AnimationListener {
	private View view;

	public ShowAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing first detaches the finished animation before the visibility changes.
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
