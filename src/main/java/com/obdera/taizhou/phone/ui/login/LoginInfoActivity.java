/*
 * Shows the profile-completion screen with its title set and the right title view hidden, hosting
 * a LoginInfoFragment; LoginActivity opens it with the login reply as extras.
 */
package com.obdera.taizhou.phone.ui.login;

import android.os.Bundle;
import android.view.View;

import com.obdera.taizhou.phone.ui.BaseTitleActivity;
import com.obdera.taizhou.phone.ui.login.widget.LoginInfoFragment;

public class LoginInfoActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("完善个人信息");
        getRightView().setVisibility(View.GONE);
        replaceFragment(new LoginInfoFragment());
    }
}
