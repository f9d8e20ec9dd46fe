/*
 * Lets the user switch push messages on or off and choose a restricted delivery window, saving
 * both choices in AppPreferences and applying them at once through the JPush wrapper. findViews
 * moves the bar's right button into a new right-aligned wrapper layout and then hides it.
 * fillViews restores both checkboxes from the saved preferences. Turning notifications on restarts
 * push, then re-registers the alias and tags and reapplies the delivery window that the disturb
 * checkbox last saved.
 */
package com.obdera.taizhou.personal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.jpush.util.JPush;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * @description 消息设置页面
 * 
 */

public class SettingMessageActivity extends BaseActivity{
	private TextView titleView, rightButton, leftButton;
	private CheckBox disturbCheck, notificationCheck;

	@Override
    protected void setLayout() {
        setContentView(R.layout.setting_message_layout);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViews() {
    	titleView=(TextView)findViewById(R.id.bar_title);
    	leftButton=(TextView)findViewById(R.id.bar_left);
    	rightButton=(TextView)findViewById(R.id.bar_right);
    	ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
    	// The right button is detached from its parent and re-added inside a full-width wrapper
    	// that is centred vertically and aligned to the parent's right edge.
    	RelativeLayout parent = (RelativeLayout) rightButton.getParent();
    	parent.removeView(rightButton);
    	RelativeLayout layout = new RelativeLayout(context);
    	RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	layoutparam.addRule(RelativeLayout.CENTER_VERTICAL);
    	layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	layout.setLayoutParams(layoutparam);
    	layout.addView(rightButton);
    	parent.addView(layout);
    	ViewUtil.expandTouchArea(rightButton, 80, 80, 80, 80);
    	rightButton.setVisibility(View.GONE);
    	
    	disturbCheck=(CheckBox)findViewById(R.id.disturbType);
    	notificationCheck=(CheckBox)findViewById(R.id.notificationType);
    }

    @Override
    protected void initListeners() {
    	
    	rightButton.setOnClickListener(this);
    	leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Plays a custom exit animation after finish() instead of the default transition.
				overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
			}
		});
    	
    	disturbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked limits delivery to hours 8 to 22; unchecked widens it to hours 0 to 23.
				if(isChecked){
					AppPreferences.getInstance().setReadDisturbCheck(true);
					JPush.getInstance().setTime(context, 8, 22); // 接收设为8点之后
				}else{
					AppPreferences.getInstance().setReadDisturbCheck(false);
					JPush.getInstance().setTime(context, 0, 23); // 接收设为全天
				}
			}
		});
    	
    	notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					AppPreferences.getInstance().setReceiveMsg(true);
					JPush.getInstance().start(context);
					
					// Done after start() so the restarted push service gets the user's alias and
					// version tag and the saved time window again.
					setPushAlias();
                    applyPushTime();
					
				}else{
					AppPreferences.getInstance().setReceiveMsg(false);
					JPush.getInstance().stopPush(context);
				}
				
			}
		});
    
    }

    @Override
    protected void fillViews() {
    	titleView.setText("消息设置");
    	if(AppPreferences.getInstance().isReadDisturbCheck()){
    		disturbCheck.setChecked(true);
    	}else{
    		disturbCheck.setChecked(false);
    	}
    	if(AppPreferences.getInstance().isReceiveMsg()){
    		notificationCheck.setChecked(true);
    	}else{
    		notificationCheck.setChecked(false);
    	}
    }

    @Override
    protected void releaseResources() {
    	
    }

    private void setPushAlias() {
        Set<String> tags = new HashSet<String>();
        // A single version tag is used, for example version code 12 becomes "VersionCode_12", and
        // the user id is registered as the alias.
        tags.add(String.format("VersionCode_%d", AppUtils.getVersionCode(context)));
        JPush.getInstance().setAliasAndTags(context,
                AccountStore.getUserId(), tags);
    }

    /**
     * Reads the saved disturb flag instead of the checkbox, so it applies the same window the
     * disturb listener last stored.
     */
    private void applyPushTime() {
        // 定时时间设置
        if (AppPreferences.getInstance().isReadDisturbCheck()) {
            // 开启定时推送 ，startTime：起始时间 ，endTime：结束时间
            JPush.getInstance().setTime(context, 8, 22); // 接收设为8点之后
        } else {
            JPush.getInstance().setTime(context, 0, 23); // 接收设为全天
            
        }

    }
}
