package com.obdera.frame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.update.Updater;

/**
 * The start screen: checks for a new version, and once that check is done (message 8 from the
 * Updater) hands on to launchCompleteDoNext.
 */
public abstract class BaseSplashActivity extends BaseActivity implements Handler.Callback {
	/** 本界面发出的请求的标记 */
	protected String requestTag = getClass().getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Updater is handed this screen and reports the end of its check as message 8.
		new Updater(this, "SPLASH").checkUpdate();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// If the check ends after the screen has started closing, the next step does not run. Any
		// other message is also reported as handled.
		if (msg.what == 8 && !isFinishing()) {
			launchCompleteDoNext();
		}
		return true;
	}

	/** 启动完成后的下一步 */
	protected abstract void launchCompleteDoNext();
}
