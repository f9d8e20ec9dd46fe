/*
 * Robolectric tests of the way into the app against the local test server: splash routing, online
 * and offline log-in, the two registration steps, completing a profile that lacks a field,
 * password retrieval and the tabbed main screen. setUp starts the server, connects Wi-Fi and sets
 * the server's latest version code to 1 before each test. The helpers act as a user does. logIn
 * fills in and submits the log-in form, fromLogIn opens a screen through a log-in button, and
 * awaitNext polls until a screen has been started. toast reads the latest toast even when it has
 * its own view, and pick works an option chooser.
 */
package com.obdera.taizhou.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.Network;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.course.ui.CourseActivity;
import com.obdera.taizhou.exam.ui.ExamHomeActivity;
import com.obdera.taizhou.personal.PersonalActivity;
import com.obdera.taizhou.personal.PersonalInfoActivity;
import com.obdera.taizhou.personal.PersonalPswActivity;
import com.obdera.taizhou.shopping.ui.SelectActivity;
import cn.jpush.android.api.JPushInterface;
import com.obdera.taizhou.personal.data.LoginData;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.sence.service.SyllabusCourseTimeService;
import com.obdera.taizhou.phone.service.LoginDao;
import com.obdera.taizhou.phone.ui.login.LoginActivity;
import com.obdera.taizhou.phone.ui.login.LoginInfoActivity;
import com.obdera.taizhou.phone.ui.login.RetrievePswActivity;
import com.obdera.taizhou.phone.ui.register.RegiesterInfoActivity;
import com.obdera.taizhou.phone.ui.register.RegisterActivity;
import com.obdera.taizhou.phone.ui.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import server.SchoolService;
import server.UpdateService;

/** The start: splash, log-in, registering, retrieving the password, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	@Before
	public void setUp() throws Exception {
		Network.startServer();
		Network.connect(ConnectivityManager.TYPE_WIFI);
		// Set again before each test, because another suite raises this shared value to offer an
		// update.
		UpdateService.latest.setProperty("vercode", "1");
	}

	private static Intent next() {
		return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
	}

	private static Intent awaitNext() throws InterruptedException {
		return awaitNext(null);
	}

	/** The next screen started, by the app or by the given screen. */
	private static Intent awaitNext(Activity from) throws InterruptedException {
		Intent[] started = new Intent[1];
		Network.await(() -> (started[0] = from == null ? next() : shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The text of the latest toast, also of one that shows its own view. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
	}

	private static String texts(View view) {
		// The walk is depth-first in child order, with no separator between the texts.
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	/**
	 * Returns the log-in screen so that awaitNext can watch what it starts.
	 */
	private static Activity logIn(String name, String password) {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.user_editText)).setText(name);
		((TextView) login.findViewById(R.id.psw_editText)).setText(password);
		login.findViewById(R.id.login_btn_submit).performClick();
		return login;
	}

	@Test
	public void theSplashOpensLogInOrTheMainScreenByTheAccountState() throws Exception {
		// When logged out, the splash opens the log-in screen.
		AccountStore.setLogin(false);
		Robolectric.setupActivity(SplashActivity.class);
		assertEquals(LoginActivity.class.getName(), awaitNext().getComponent().getClassName());

		// a kept session: offline straight to the main screen, online after logging in again
		LoginData kept = new LoginData();
		// Saved log-in data together with the stored account state make up the kept session.
		kept.setName("zhangsan");
		kept.setPassword("123456");
		kept.setToken("1001");
		LoginDao.saveLoginData(kept);
		AccountStore.setToken("zhangsan");
		AccountStore.setPassword("123456");
		AccountStore.setLogin(true);
		// Network.connect(-1) is used for the offline case.
		Network.connect(-1);
		Robolectric.setupActivity(SplashActivity.class);
		Intent offline = awaitNext();
		assertEquals(TabMainActivity.class.getName(), offline.getComponent().getClassName());
		// The extra tells the main screen that it was reached from the splash.
		assertTrue(offline.getBooleanExtra("fromSplash", false));

		Network.connect(ConnectivityManager.TYPE_WIFI);
		Robolectric.setupActivity(SplashActivity.class);
		// After the splash's own log-in online, the uid is 1001.
		assertEquals(TabMainActivity.class.getName(), awaitNext().getComponent().getClassName());
		assertEquals("1001", AccountStore.getUid());
		List<String> services = new ArrayList<String>(); // the session's, the timetable among them
		// Drains every service the start queued; only the timetable service is required.
		for (Intent started; (started = shadowOf(BaseApplication.getInstance()).getNextStartedService()) != null;) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.contains(SyllabusCourseTimeService.class.getName()));
	}

	@Test
	public void logInChecksThePasswordOnlineAndOfflineThenOpensTheMainScreen() throws Exception {
		logIn("zhangsan", "wrong1");
		Network.await(() -> "密码错误".equals(toast()));
		// A wrong password online shows 密码错误 and leaves the account logged out.
		assertFalse(AccountStore.isLogin());

		logIn("zhangsan", "123456");
		assertEquals(TabMainActivity.class.getName(), awaitNext().getComponent().getClassName());
		assertTrue(AccountStore.isLogin());

		// offline, the password is checked against the stored account
		AccountStore.setLogin(false);
		Network.connect(-1);
		ShadowToast.reset();
		// 654321 does not match the stored 123456, so a toast shows and no screen starts.
		logIn("zhangsan", "654321");
		Network.await(() -> toast() != null);
		assertFalse(AccountStore.isLogin());
		assertEquals(null, next());
		logIn("zhangsan", "123456");
		assertEquals(TabMainActivity.class.getName(), awaitNext().getComponent().getClassName());
	}

	/** Opens a screen with a button of the log-in screen, as a user does. */
	private static <T extends Activity> T fromLogIn(int button, Class<T> type) {
		// Each call builds a new log-in screen and then the screen its button started.
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(button).performClick();
		return Robolectric.buildActivity(type, next()).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registeringTakesTwoStepsAndThenOpensTheApp() throws Exception {
		Activity first = fromLogIn(R.id.login_register_btn, RegisterActivity.class);
		type(first, R.id.usernameEditText, "zhaoliu");
		type(first, R.id.realnameEditText, "赵六");
		type(first, R.id.cardnumberEditText, "331002199105201231"); // wrong check digit
		first.findViewById(R.id.regist_button).performClick();
		// The ID number is checked before the birthday.
		assertEquals("证件号码有误", toast());

		type(first, R.id.cardnumberEditText, "331002199105201230");
		first.findViewById(R.id.regist_button).performClick(); // no birthday yet: asked for, and the check stops there
		assertEquals("请选择出生日期", toast());
		first.findViewById(R.id.birthdayText).performClick(); // the birthday wheels, confirmed
		((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
		type(first, R.id.sexText, "男");
		type(first, R.id.emailEditText, "zhaoliu@example.com");
		type(first, R.id.worksiteEditText, "台州市第三中学");
		type(first, R.id.phoneEditText, "13912345678");
		type(first, R.id.userPasswordEditText, "zl1234");
		first.findViewById(R.id.regist_button).performClick();

		Intent secondIntent = awaitNext();
		assertEquals(RegiesterInfoActivity.class.getName(), secondIntent.getComponent().getClassName());
		// The account already exists on the server after the first step.
		assertTrue(SchoolService.account("adminName", "zhaoliu") != null);
		Activity second = Robolectric.buildActivity(RegiesterInfoActivity.class, secondIntent).setup().get();
		// Each option field takes its first choice through pick.
		pick(second, R.id.competentDepartmentText);
		pick(second, R.id.contyText);
		pick(second, R.id.educationText);
		pick(second, R.id.positionText);
		type(second, R.id.addressText, "台州市路桥区");
		type(second, R.id.postcodeText, "318050");
		second.findViewById(R.id.preserve_button).performClick();
		assertEquals(TabMainActivity.class.getName(), awaitNext().getComponent().getClassName());
		assertEquals("台州市路桥区", SchoolService.account("adminName", "zhaoliu").getString("address"));
		assertTrue(AccountStore.isLogin());

		// the completed profile is not asked for again, and its information loads with its names
		AccountStore.setLogin(false);
		// A second log-in goes straight to the main screen, because the profile is complete.
		assertEquals(TabMainActivity.class.getName(), awaitNext(logIn("zhaoliu", "zl1234")).getComponent().getClassName());
		Activity info = Robolectric.setupActivity(PersonalInfoActivity.class);
		// The info screen is expected to show the names of the picked options once its data loads.
		Network.await(() -> texts(info.getWindow().getDecorView()).contains("台州市教育局"));
	}

	@Test
	public void anIncompleteProfileIsCompletedBeforeTheMainScreen() throws Exception {
		// An empty address makes the stored profile incomplete; the finally block puts the address
		// back even when an assertion fails.
		SchoolService.account("adminName", "zhangsan").put("address", "");
		try {
			Intent info = awaitNext(logIn("zhangsan", "123456"));
			assertEquals(LoginInfoActivity.class.getName(), info.getComponent().getClassName());
			Activity complete = Robolectric.buildActivity(LoginInfoActivity.class, info).setup().get();
			ViewGroup rows = (ViewGroup) complete.findViewById(R.id.login_level_root);
			assertEquals(2, rows.getChildCount()); // the ID row (hidden: the number is known) and the empty field
			((TextView) rows.getChildAt(1).findViewById(R.id.item_content)).setText("台州市黄岩区");
			complete.findViewById(R.id.login_commit_button).performClick();
			assertEquals(TabMainActivity.class.getName(), awaitNext(complete).getComponent().getClassName());
			assertEquals("台州市黄岩区", SchoolService.account("adminName", "zhangsan").getString("address"));
		} finally {
			SchoolService.account("adminName", "zhangsan").put("address", "台州市椒江区");
		}
	}

	@Test
	public void aForgottenPasswordIsResetAfterTheNameAndIdNumberMatch() throws Exception {
		Activity retrieve = fromLogIn(R.id.login_getback_btn, RetrievePswActivity.class);
		type(retrieve, R.id.ret_name, "张三");
		type(retrieve, R.id.ret_card, "331002198001011230");
		// A name with the wrong ID number gets a toast and opens no screen.
		retrieve.findViewById(R.id.ret_submit).performClick();
		Network.await(() -> toast() != null);
		assertEquals(null, next());

		type(retrieve, R.id.ret_card, "331002198001011235");
		retrieve.findViewById(R.id.ret_submit).performClick();
		// With a matching name and ID number, the retrieve screen opens the password screen.
		assertEquals(PersonalPswActivity.class.getName(), awaitNext(retrieve).getComponent().getClassName());

		// the user leaves before the answer comes: it opens nothing, and nothing breaks
		ActivityController<RetrievePswActivity> left = Robolectric.buildActivity(RetrievePswActivity.class).setup();
		type(left.get(), R.id.ret_name, "张三");
		type(left.get(), R.id.ret_card, "331002198001011235");
		// holdServer keeps the server's answer back until the latch is counted down, so the screen
		// can be destroyed while its request is still open.
		CountDownLatch release = Network.holdServer();
		left.get().findViewById(R.id.ret_submit).performClick();
		left.pause().stop().destroy();
		release.countDown();
		// Waits until the request queue's mCurrentRequests set is empty, that is, until the held
		// request has finished after its screen was destroyed.
		Network.await(() -> ((Set<?>) ReflectionHelpers.getField(BaseApplication.getRequestQueue(), "mCurrentRequests")).isEmpty());
	}

	@Test
	public void theMainScreenHoldsTheFourTabsMarksUnreadMessagesAndAsksBeforeLeaving() throws Exception {
		AccountStore.setLogin(true);
		TabMainActivity main = Robolectric.setupActivity(TabMainActivity.class);
		assertEquals(CourseActivity.class.getName(), tabIntent(main, 0));
		assertEquals(SelectActivity.class.getName(), tabIntent(main, 1));
		assertEquals(ExamHomeActivity.class.getName(), tabIntent(main, 2));
		assertEquals(PersonalActivity.class.getName(), tabIntent(main, 3));

		// A push message delivered through JPushInterface must make the badge visible.
		JPushInterface.push(main, "9", "开课通知", "新课程已上线", "{}");
		View badge = main.findViewById(1000); // the personal tab's new-message mark
		Network.await(() -> badge.getVisibility() == View.VISIBLE);

		// Back on the main screen asks through an ExitDialog instead of finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出应用吗?", exit.getExitView().title.getText().toString());
		assertFalse(main.isFinishing());
	}

	private static String tabIntent(TabMainActivity main, int index) {
		// Calls the private createTabIntents by reflection on every use, so renaming it breaks
		// this helper.
		Intent[] tabs = ReflectionHelpers.callInstanceMethod(main, "createTabIntents");
		return tabs[index].getComponent().getClassName();
	}

	/**
	 * Opens an option field's chooser and takes its first option. Without a key the first load is
	 * refused with a new key, so the user taps again once the new key has come.
	 */
	private static void pick(Activity screen, int field) throws InterruptedException {
		// The popup shown before the tap is the reference; a chooser counts as opened only when a
		// different popup is the latest.
		PopupWindow before = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		// At most three taps, stopping as soon as a new popup shows.
		for (int taps = 0; taps < 3 && shadowOf(BaseApplication.getInstance()).getLatestPopupWindow() == before; taps++) {
			String key = AccountStore.getDeviceToken();
			ShadowToast.reset();
			screen.findViewById(field).performClick();
			// Each tap waits for either the chooser or a toast; the toast is reset first so that
			// an earlier one does not end the wait.
			Network.await(() -> shadowOf(BaseApplication.getInstance()).getLatestPopupWindow() != before
					|| ShadowToast.getLatestToast() != null);
			// No chooser means the load was refused, so the next tap waits until the device token
			// has changed.
			if (shadowOf(BaseApplication.getInstance()).getLatestPopupWindow() == before) {
				Network.await(() -> !key.equals(AccountStore.getDeviceToken()));
			}
		}
		PopupWindow chooser = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		AbsListView options = (AbsListView) chooser.getContentView().findViewById(R.id.register_area_list);
		if (options instanceof GridView) { // levels: the grid's own item buttons
			options.getAdapter().getView(0, null, options).findViewById(R.id.levelitem1).performClick();
		} else {
			// A list takes its first option through an item click with no view.
			options.performItemClick(null, 0, 0);
		}
		// The chooser's ok button applies the choice to the field.
		chooser.getContentView().findViewById(R.id.regiester_area_ok).performClick();
	}
}
