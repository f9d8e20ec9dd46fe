/*
 * Shows the registration form fragment under a title bar titled for registration, with the right
 * title button hidden.
 */
package com.obdera.taizhou.phone.ui.register;

import android.os.Bundle;
import android.view.View;

import com.obdera.taizhou.phone.ui.BaseTitleActivity;

public class RegisterActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册");
		getRightView().setVisibility(View.GONE);
		replaceFragment(new RegisterFragment());
	}
}
