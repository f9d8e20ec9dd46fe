package com.obdera.taizhou.phone.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.tool.DataChangeHelper;
import com.obdera.frame.util.AppUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.course.player.service.StudyActionDb;
import com.obdera.taizhou.course.ui.CourseActivity;
import com.obdera.taizhou.exam.ui.ExamHomeActivity;
import com.obdera.taizhou.personal.PersonalActivity;
import com.obdera.taizhou.phone.jpush.db.JpushProvider;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.widget.picker.TabBar;
import com.obdera.taizhou.phone.util.UnreadObserver;
import com.obdera.taizhou.shopping.ui.SelectActivity;

/**
 * 首页框架(TabActivity)
 * <p>
 * —————>课程<p>
 * —————>选课<p>
 * —————>练习<p>
 * —————>我<p>
 * 
 */
@SuppressWarnings("deprecation")
public class TabMainActivity extends TabActivity {
	/** TabBar控件 */
	private TabBar tabBar;
	private UnreadObserver historyObserver;
	private DataChangeHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ModelApplication.getInstance().getActivityManager().addActivity(this);
		setContentView(R.layout.tab_main);

		activityContext = this;
		// 初始化tab
		initTabs();
		helper = new DataChangeHelper();

		historyObserver = new UnreadObserver(this, handler);
		getContentResolver().registerContentObserver(
				JpushProvider.URI_JPUSH_HISTORY, true, historyObserver);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// These message codes come from UnreadObserver: 9876 shows the tab bar marker and 6576
			// hides it.
			case 9876:
				updateTabBar(true);
				break;
			case 6576:
				updateTabBar(false);
				break;
			default:
				break;
			}
		}
	};

	private void updateTabBar(boolean result) {
		tabBar.setBadgeVisible(result);
	}

	/**
	 * 初始化Tabs
	 */
	private void initTabs() {
		LinearLayout main = (LinearLayout) this.findViewById(R.id.content);
		// 初始化按钮
		tabBar = new TabBar(this);
		// The tab bar is inserted as the fourth child of the content layout.
		main.addView(tabBar.getItemView(), 3);
		tabBar.setOnTabSelectListener(new TabBar.TabBarListener() {
			@Override
			public void onTabSelected(int index) {
				getTabHost().setCurrentTab(index);
			}
		});

		Intent[] intents = this.createTabIntents();

		// TabBar.tabTitles must have at least as many entries as there are intents, and the tab
		// order has to match the order in createTabIntents.
		for (int i = 0; i < createTabIntents().length; i++) {
			TabHost.TabSpec spec = this.getTabHost()
					.newTabSpec(TabBar.tabTitles[i])
					.setIndicator(TabBar.tabTitles[i]).setContent(intents[i]);
			this.getTabHost().addTab(spec);
		}
		try {
			// The last selected tab is restored only for a logged-in user. If that fails, the
			// first tab is selected instead.
			int lastTabIndex = AccountStore.isLogin() ? PreferenceStore
					.getInstance().getInt("LAST_TAB", 0) : 0;
			selectTab(lastTabIndex);
		} catch (Exception e) {
			selectTab(0);
			e.printStackTrace();
		}
	}

	/**
	 * 创建 TabIntents
	 */
	private Intent[] createTabIntents() {
		Intent[] intents = new Intent[] {
				new Intent(this, CourseActivity.class),
				new Intent(this, SelectActivity.class),
				new Intent(this, ExamHomeActivity.class),
				new Intent(this, PersonalActivity.class) };
		return intents;
	}

	/** 选中指定的Tab */
	public void selectTab(int index) {
		tabBar.selectTab(index);
		this.getTabHost().setCurrentTab(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ModelApplication.getInstance().getActivityManager().removeActivity(this);
		if (historyObserver != null)
			getContentResolver().unregisterContentObserver(historyObserver);

	}

	private Context activityContext;

	private void showExitDialog() {
		final ExitDialog dialog = new ExitDialog(this);
		dialog.show();
		ExitDialog.ExitDialogView exitView = dialog.getExitView();
		exitView.title.setText("您确定退出应用吗?");
		if (StudyActionDb.hasStudyRecords()) {
			exitView.showMessage();
		}
		exitView.ok.setText("退出");
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ModelApplication.getInstance().exit();
				AppUtils
						.exitApp(activityContext);

			}
		});
		dialog.setCancelable(false);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught at dispatch level and only on the first press, so holding the key does
		// not open several dialogs. Returning false means no key event gets any further handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.hasExtra("EXTRA_TAB_INDEX")) {
			// If the extra is present but holds no int, index 1 is used.
			selectTab(intent.getIntExtra("EXTRA_TAB_INDEX", 1));
		}
	}
}
