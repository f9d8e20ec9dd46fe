package com.obdera.taizhou.personal;

import android.os.Bundle;
import android.view.View;

import com.obdera.taizhou.phone.ui.BaseTitleActivity;

public class PersonalMessageActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息");
		// The right title button is hidden for this screen.
		getRightView().setVisibility(View.GONE);
	}

}
