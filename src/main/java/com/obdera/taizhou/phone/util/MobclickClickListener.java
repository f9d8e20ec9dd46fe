package com.obdera.taizhou.phone.util;

import android.content.Context;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * A click listener that reports its event to the analytics service; subclasses do the click's
 * work after calling super.onClick.
 */
public class MobclickClickListener implements View.OnClickListener {
	private final Context context;
	private final String eventName;

	public MobclickClickListener(Context context) {
		// With an empty event name nothing is reported.
		this(context, "");
	}

	public MobclickClickListener(Context context, String eventName) {
		this.context = context;
		this.eventName = eventName;
	}

	@Override
	public void onClick(View v) {
		// eventName must not be null; an empty name skips the report.
		if (eventName.length() > 0) {
			MobclickAgent.onEvent(context, eventName);
		}
	}
}
