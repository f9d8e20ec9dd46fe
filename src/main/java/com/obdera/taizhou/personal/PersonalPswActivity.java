/*
 * Password reset screen that sets its title, hides the title bar's right button and adds a
 * ChangePswFragment.
 */
package com.obdera.taizhou.personal;

import android.os.Bundle;
import android.view.View;

import com.obdera.taizhou.personal.fragment.ChangePswFragment;
import com.obdera.taizhou.phone.ui.BaseTitleActivity;

public class PersonalPswActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("重置密码");
		getRightView().setVisibility(View.GONE);
		addFragment(new ChangePswFragment());
	}

}
