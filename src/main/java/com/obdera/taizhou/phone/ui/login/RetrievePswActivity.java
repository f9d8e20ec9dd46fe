/*
 * Shows the forgotten-password screen with its title set and the right title view hidden, hosting
 * a RetrievePswFragment; LoginActivity opens it from its get-back button.
 */
package com.obdera.taizhou.phone.ui.login;

import android.os.Bundle;
import android.view.View;

import com.obdera.taizhou.phone.ui.BaseTitleActivity;
import com.obdera.taizhou.phone.ui.login.widget.RetrievePswFragment;

public class RetrievePswActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("忘记密码");
        getRightView().setVisibility(View.GONE);
        replaceFragment(new RetrievePswFragment());
    }
}
