/*
 * Starts an endless, even-speed spin of an image about its own centre.
 */
package com.obdera.taizhou.phone.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Turns a loading image round and round.
 */
public class LoadingAnimationUtil {

	public static void startRotate(Context context, ImageView imageView) {
		// The pivot is half the view's width and height, so the image turns in place.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		// Runs with no end until the caller clears the view's animation; each turn takes a second
		// at constant speed.
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotate);
	}
}
