/*
 * Slides three views in and out together, firstView at the top, secondView at the right and
 * thirdView at the bottom, each over 80 pixels in 500 ms. The constructor builds the animations
 * and bindViews attaches the views and listeners, so bindViews must come before show or hide. Each
 * slide-in carries a HideAnimationListener and each slide-out a ShowAnimationListener for the same
 * view.
 */
package com.obdera.taizhou.course.player.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.taizhou.course.player.anim.HideAnimationListener;
import com.obdera.taizhou.course.player.anim.ShowAnimationListener;

public class SlideAnimator {

	private TranslateAnimation slideInFromTop;
	private TranslateAnimation slideOutToTop;
	private TranslateAnimation slideInFromRight;
	private TranslateAnimation slideOutToRight;
	private TranslateAnimation slideInFromBottom;
	private TranslateAnimation slideOutToBottom;
	private TranslateAnimation slideInWide;
	private TranslateAnimation slideOutWide;

	private View firstView;
	private View secondView;
	private View thirdView;

	public SlideAnimator() {
		if (slideInFromTop == null)
			slideInFromTop = new TranslateAnimation(0, 0, -80, 0);
		// Deltas are pixels from the view's own position: (0, 0, -80, 0) starts 80 pixels above
		// and ends in place.
		slideInFromTop.setDuration(500);

		if (slideOutToTop == null)
			slideOutToTop = new TranslateAnimation(0, 0, 0, -80);
		slideOutToTop.setDuration(500);

		if (slideInFromRight == null)
			slideInFromRight = new TranslateAnimation(80, 0, 0, 0);
		slideInFromRight.setDuration(500);

		if (slideOutToRight == null)
			slideOutToRight = new TranslateAnimation(0, 80, 0, 0);
		slideOutToRight.setDuration(500);

		if (slideInFromBottom == null)
			slideInFromBottom = new TranslateAnimation(0, 0, 80, 0);
		slideInFromBottom.setDuration(500);

		if (slideOutToBottom == null)
			slideOutToBottom = new TranslateAnimation(0, 0, 0, 80);
		slideOutToBottom.setDuration(500);

		// A 300-pixel horizontal pair, also tied to secondView in bindViews.
		if (slideInWide == null)
			slideInWide = new TranslateAnimation(300, 0, 0, 0);
		slideInWide.setDuration(500);

		if (slideOutWide == null)
			slideOutWide = new TranslateAnimation(0, 300, 0, 0);
		slideOutWide.setDuration(500);
	}

	public void bindViews(View firstView, View secondView, View thirdView) {
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
		// A later bindViews call replaces these listeners, since each animation holds only one
		// listener.
		slideOutToRight.setAnimationListener(new ShowAnimationListener(this.secondView));
		slideInFromRight.setAnimationListener(new HideAnimationListener(this.secondView));
		slideOutToTop.setAnimationListener(new ShowAnimationListener(this.firstView));
		slideInFromTop.setAnimationListener(new HideAnimationListener(this.firstView));
		slideOutToBottom.setAnimationListener(new ShowAnimationListener(this.thirdView));
		slideInFromBottom.setAnimationListener(new HideAnimationListener(this.thirdView));
		slideOutWide.setAnimationListener(new ShowAnimationListener(this.secondView));
		slideInWide.setAnimationListener(new HideAnimationListener(this.secondView));
	}

	/**
	 * Starts all three slide-ins at once; each view runs its own animation object.
	 */
	public void show() {
		thirdView.startAnimation(slideInFromBottom);
		firstView.startAnimation(slideInFromTop);
		secondView.startAnimation(slideInFromRight);
	}

	public void hide() {
		thirdView.startAnimation(slideOutToBottom);
		firstView.startAnimation(slideOutToTop);
		secondView.startAnimation(slideOutToRight);
	}
}
