/*
 * Hosts the profile-completion fragment under a title bar with its right button hidden. The left
 * title button and the back key both return the user to the login screen.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.taizhou.phone.ui.BaseTitleActivity;
import com.obdera.taizhou.phone.ui.login.LoginActivity;

public class RegiesterInfoActivity extends BaseTitleActivity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("完善个人信息");
		getRightView().setVisibility(View.GONE);
		getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToLogin();
			}
		});
		replaceFragment(new RegiesterInfoFragment());
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens login and finishes this screen, and the event is still passed to
		// super for default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLogin();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Finishing after starting LoginActivity keeps this screen off the back stack.
	 */
	public void backToLogin() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
