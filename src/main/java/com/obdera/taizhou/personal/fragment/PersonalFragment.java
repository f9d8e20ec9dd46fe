package com.obdera.taizhou.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.download.down.DownloadService;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.ApiCache;
import com.obdera.frame.update.Updater;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.DisplayScale;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.personal.AboutActivity;
import com.obdera.taizhou.personal.FeedbackActivity;
import com.obdera.taizhou.personal.PersonalInfoActivity;
import com.obdera.taizhou.personal.PersonalPaymentActivity;
import com.obdera.taizhou.personal.SettingMainActivity;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.jpush.db.JpushProvider;
import com.obdera.taizhou.phone.jpush.ui.MsgActivity;
import com.obdera.taizhou.phone.ui.login.LoginActivity;
import com.obdera.taizhou.phone.util.MobclickClickListener;
import com.obdera.taizhou.phone.util.PromptUtil;
import com.obdera.taizhou.phone.util.UnreadObserver;
import com.obdera.taizhou.shopping.task.ClickThrottle;

import java.util.HashSet;

/**
 * 用于个人中心的Fragment
 */
public class PersonalFragment extends Fragment {
	LinearLayout contentLayout;
	ScrollView scrollView;
	UnreadObserver syncObserver;
	LinearLayout itemsLayout;// 个人中心items的父容器
	LinearLayout logoutLayout;// 退出按钮的父容器
	private Updater updateChecker;

	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a boxed Integer holding a badge view id (item index + 9528); any
			// other type throws when it is unboxed.
			int fromType = (int) msg.obj;// 角标所在item的view id
			switch (msg.what) {
			// 6576 hides the badge and 9876 shows it; other what values are ignored.
			case 6576:
				setItemBadge(View.GONE, fromType);
				break;
			case 9876:
				setItemBadge(View.VISIBLE, fromType);
				break;

			}
		}
	};

	/**
	 * 设置item上的new标记
	 */
	private void setItemBadge(int type, int fromType) {
		// Badge ids are item index + 9528, so subtracting gives the row index, e.g. id 9529 means
		// row 1 ("消息"). The try block swallows a missing row or badge view.
		fromType -= 9528;
		try {
			itemsLayout.getChildAt(fromType).findViewById(fromType + 9528)
					.setVisibility(type);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 构建布局
		buildLayout();
		// 构建个人中心items
		buildMenuItems();
		// 构建设置items
		buildSettingItem();
		// 构建退出按钮
		buildLogoutButton();
		// 检查更新
		updateChecker = new Updater(getActivity(), "SETTING");
		return scrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 注册数据观察者
		registerDataObserver();
	}

	/**
	 * onDestroy取消注册在activity上的观察者
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when onActivityCreated never ran, so there is nothing to unregister.
		if (syncObserver != null) {
			getActivity().getContentResolver()
					.unregisterContentObserver(syncObserver);
		}
	}

	/**
	 * 构建布局
	 */
	private void buildLayout() {
		contentLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(lp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(createDivider(0));

		scrollView = new ScrollView(getActivity());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(contentLayout);
	}

	/**
	 * 注册数据观察者
	 */
	private void registerDataObserver() {
		// On every change to the push history, both the read and count badges are recomputed and
		// posted through messageHandler.
		syncObserver = new UnreadObserver(getActivity(), messageHandler) {

			@Override
			public void onChange(boolean selfChange) {
				notifyAllReadStatus(PersonalFragment.this.getActivity(), messageHandler);
				notifyCountStatus(PersonalFragment.this.getActivity(), messageHandler);
			}

		};
		// Run once right away so the badges are correct before the first change arrives.
		syncObserver.notifyAllReadStatus(getActivity(), messageHandler);
		syncObserver.notifyCountStatus(getActivity(), messageHandler);
		getActivity().getContentResolver().registerContentObserver(
				JpushProvider.URI_JPUSH_HISTORY, true, syncObserver);
	}

	/**
	 * fragment处于就绪状态，重新设置角标和登录注册按钮状态
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Everything is rebuilt from scratch on each resume, so the user name and login state stay
		// current. This also throws away the top divider added in buildLayout.
		contentLayout.removeAllViews();
		// 构建个人中心items
		buildMenuItems();
		// 构建设置items
		buildSettingItem();
		// 构建退出按钮
		buildLogoutButton();
		if (AccountStore.isLogin()) {//处于登陆状态
			logoutLayout.setVisibility(View.VISIBLE);
		} else {//处于未登陆
			logoutLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 构建menu的items
	 */
	private void buildMenuItems() {
		itemsLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setLayoutParams(lp);
		contentLayout.addView(itemsLayout);
		// res and itemString are matched by index, and bindMenuClicks switches on the same
		// positions; reorder all three together.
		int[] res = { R.drawable.phone_my_about,
				R.drawable.phone_my_message,
				R.drawable.phone_my_about,
				R.drawable.phone_my_payment,
				R.drawable.phone_my_feedback,
				R.drawable.phone_my_update };

		String[] itemString = { AccountStore.getDomain() + "的个人资料",
				"消息", "关于我们", "缴费记录", "问题反馈", "检查更新" };

		int len = itemString.length;
		for (int i = 0; i < len; i++) {
			View view = View.inflate(getActivity(), R.layout.phone_personal_item, null);
			itemsLayout.addView(view);
			// Only "消息" (1) and "缴费记录" (3) get a badge view, so setItemBadge for other indices
			// hits the catch.
			if (i == 1 || i == 3) {
				//如果是消息和缴费记录，添加new标记
				RelativeLayout layout = (RelativeLayout) view;
				addNewBadge(layout, i);
			}
			if (i == len-1) {
				//版本出现在检查更新后面
				TextView version = (TextView) view.findViewById(R.id.version);
				String versionName = "V" + AppUtils.getVersionName(getActivity());
				version.setText(versionName);
				version.setVisibility(View.VISIBLE);
			}
			TextView msg = (TextView) view.findViewById(R.id.item_name);
			msg.setText(itemString[i]);
			msg.setCompoundDrawablesWithIntrinsicBounds(getActivity()
					.getResources().getDrawable(res[i]), null, null, null);
		}
		// 给个人中心添加点击监听事件
		bindMenuClicks(itemsLayout);
	}

	/**
	 * 添加角标
	 */
	private void addNewBadge(RelativeLayout rl, int index) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(lp);
		// The margins are set after setLayoutParams, but they still apply because lp is the same
		// object.
		lp.leftMargin = DisplayScale.dip2px(38);
		lp.topMargin = DisplayScale.dip2px(8);
		// The id encodes the row index, which setItemBadge decodes by subtracting 9528.
		imageView.setId(index + 9528);
		imageView.setImageResource(R.drawable.my_ico_new);
		rl.addView(imageView);
	}

	/**
	 * 构建退出按钮
	 */
	private void buildLogoutButton() {
		logoutLayout = new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (DisplayScale.density * 40);
		lp.leftMargin = (int) (DisplayScale.density * 30);
		lp.rightMargin = (int) (DisplayScale.density * 30);
		lp.bottomMargin = (int) (DisplayScale.density * 40);
		logoutLayout.setLayoutParams(lp);
		logoutLayout.setClickable(true);
		logoutLayout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(getActivity());
		tv.setTextColor(Color.WHITE);
		tv.setText("退   出");
		tv.setPadding(15, 15, 15, 15);
		tv.setGravity(Gravity.CENTER);
		logoutLayout.addView(tv);
		logoutLayout.setGravity(Gravity.CENTER);
		logoutLayout.setBackgroundResource(R.drawable.login_button);
		contentLayout.addView(logoutLayout);
		logoutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ExitDialog dialog=new ExitDialog(getActivity());
				dialog.show();
				dialog.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						logout();
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 构建设置item
	 */
	private void buildSettingItem() {
		View view = View.inflate(getActivity(), R.layout.phone_personal_item,
				null);
		TextView txtview = (TextView) view.findViewById(R.id.item_name);
		txtview.setText("设置");
		Drawable drawable = getActivity().getResources().getDrawable(
				R.drawable.phone_my_setting);
		txtview.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		contentLayout.addView(view);
		View line = view.findViewById(R.id.line);
		line.setVisibility(View.INVISIBLE);
		contentLayout.addView(createDivider(0));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(SettingMainActivity.class);
			}
		});
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		if (NetUtil.isNetworkAvailable(getActivity())) {
			if (StringUtils.isNotEmpty(AppUtils.getChannel(getActivity()))
					&& !ClickThrottle.isRapidClick(1500)) {
				updateChecker.checkUpdate();
			}

		} else {
			PromptUtil.showPromptRes(getActivity(), PromptUtil.PromptType.WARNING,
					R.string.global_no_internet);
		}
	}

	/**
	 * 创建分割线
	 */
	private View createDivider(int marginTop) {
		View divider = new View(getActivity());
		divider.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.topMargin = marginTop;
		divider.setLayoutParams(lp);
		return divider;
	}

	/**
	 * 清除用户数据
	 * 
	 * @param context
	 */
	public static void clearUserData(Context context) {
		// Login flags and credentials are cleared first, outside the try block, so they are reset
		// even if clearing the cache or unbinding push fails.
		AccountStore.setLogin(false);
		AccountStore.setUid("");
		AccountStore.setPassword("");
		AccountStore.setAutoLogin(false);
		try {
			ApiCache.clear();
			context.stopService(new Intent(context, DownloadService.class));
			// 取消极光推送绑定关系
			JPushInterface.setAlias(context, "", null);
			JPushInterface.setTags(context, new HashSet<String>(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启activity
	 * 
	 * @param target
	 */
	private void openActivity(Class<?> target) {
		Intent intent = new Intent(getActivity(), target);
		getActivity().startActivity(intent);
	}

	/**
	 * 给item设置监听事件
	 */
	private void bindMenuClicks(LinearLayout itemsLayout) {
		for (int index = 0; index < itemsLayout.getChildCount(); index++) {
			final int position = index;
			itemsLayout.getChildAt(index).setOnClickListener(
					new MobclickClickListener(getActivity()) {
						@Override
						public void onClick(View v) {
							switch (position) {
							case 0:/* 个人资料 */
								startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
								break;
							case 1:/* 消息 */
								openActivity(MsgActivity.class);
								break;
							case 2:/* 关于我们 */
								Intent intent = new Intent(getActivity(), AboutActivity.class);
								intent.putExtra("title", "关于我们");
								getActivity().startActivity(intent);
								break;
							case 3:/* 缴费记录 */
								// check is always true here, so the payment page opens without a
								// login prompt.
								openActivityIfLoggedIn(true,
										PersonalPaymentActivity.class);
								break;
							case 4:/* 问题反馈 */
								openActivity(FeedbackActivity.class);
								break;
							case 5:/* 检查更新 */
								checkUpdate();
								break;

							default:
								break;
							}
							// Runs after the navigation, so MobclickClickListener's own handling
							// happens for every item.
							super.onClick(v);
						}
					});
		}
	}

	/**
	 * 登陆判断并跳转
	 * 
	 * @param check
	 * @param target
	 */
	private void openActivityIfLoggedIn(boolean check, final Class<?> target) {
		if (check) {
			openActivity(target);
		} else {
			final ExitDialog dialog=new ExitDialog(getActivity());
			dialog.show();
			ExitDialog.ExitDialogView exitView = dialog.getExitView();
			exitView.title.setText("请先登录");
			exitView.ok.setText("登录");
			dialog.setOkListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// The target class is passed to LoginActivity as the CLASS_EXTRA extra.
					intent.putExtra("CLASS_EXTRA", target);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 退出
	 */
	private void logout() {
		if (getActivity() != null) {
			// 清除用户数据
			clearUserData(getActivity());
			// User data is cleared and other activities are finished before the login screen is
			// launched.
			BaseApplication.getInstance().exit();
		}
		// 登录对话框
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets login start in a fresh task while the existing activities
		// are being finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}
}
