package com.obdera.taizhou.phone.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables made in code.
 */
public class DrawableUtil {

	/** Shows pressed while the view is pressed, normal otherwise. */
	public static Drawable newSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		// The empty state set matches every state, so it must come after the pressed state;
		// StateListDrawable uses the first match.
		selector.addState(new int[]{}, normal);
		return selector;
	}
}
