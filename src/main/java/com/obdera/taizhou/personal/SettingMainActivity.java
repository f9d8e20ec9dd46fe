/*
 * Settings screen that puts a SettingFragment in the title activity and closes with a custom exit
 * animation when back is pressed.
 */
package com.obdera.taizhou.personal;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obdera.taizhou.R;
import com.obdera.taizhou.personal.fragment.SettingFragment;
import com.obdera.taizhou.phone.ui.BaseTitleActivity;

/**
 * 
 * 设置页面
 */
public class SettingMainActivity extends BaseTitleActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        SettingFragment settingFragment  =  new SettingFragment();
        replaceFragment(settingFragment);
    }
 

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is consumed here and returns true, so the activity finishes with the
        // activity_down_out exit animation instead of the default handling; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0, R.anim.activity_down_out);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
