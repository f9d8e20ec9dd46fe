package com.obdera.taizhou.phone.ui;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdera.taizhou.phone.inject.ViewBinder;
import com.obdera.taizhou.phone.ui.widget.LoadingDialog;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;

/**
 * A screen's view: its layout inflated and its ViewId fields filled at construction (and set as
 * the activity's content when shouldInject says so), with the prompts and the loading dialog the
 * screen shows. Clicks on the views given to setClickViews go to the activity.
 */
public abstract class BaseView extends ViewBinder {
	private LoadingDialog loading;

	public BaseView(Context context) {
		super(context);
		// This runs before any subclass constructor body, so subclass fields are still at their
		// defaults while it runs.
		createView(context);
	}

	protected abstract boolean shouldInject();

	protected abstract void onViewClick(int id);

	public abstract CharSequence getInputText();

	@Override
	protected boolean shouldSetContentView() {
		return shouldInject();
	}

	protected void setClickViews(View... views) {
		for (View view : views) {
			// The context must be an activity that implements View.OnClickListener; any other
			// context makes this cast throw.
			view.setOnClickListener((View.OnClickListener) context);
		}
	}

	/** A short prompt with an icon. */
	public void showTip(int icon, int message) {
		new PromptDialog(context).setIconRes(icon).setMessageRes(message).showToast();
	}

	/** A short prompt; the second argument is its icon (0 for none). */
	public void showPopup(int message, int icon) {
		// The arguments come in the opposite order from showTip: message first here, icon first
		// there.
		showTip(icon, message);
	}

	public void showLoading(String message) {
		// Dismissing the earlier dialog first means only one loading dialog is ever held.
		hideLoading();
		loading = LoadingDialog.createDialog(context);
		// This guard leaves loading null when no dialog comes back, and then nothing is shown.
		if (loading != null) {
			loading.setMessage(message).show();
		}
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// This is cleared even when the dialog was not showing, so showLoading always starts from
		// a fresh dialog.
		loading = null;
	}

	public void hideKeyboard(IBinder windowToken) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(windowToken, 0);
	}

	/** Shows the view anew, with no loading dialog over it. */
	public void refresh() {
		hideLoading();
	}

	public void release() {
		hideLoading();
	}
}
