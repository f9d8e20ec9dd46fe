/*
 * Robolectric tests of the personal centre against the local test server: showing and editing the
 * profile, changing the password, feedback, payment records, cropping the avatar, the update
 * check, clearing the cache and logging out. setUp starts the server and marks user 1001 as logged
 * in on Wi-Fi. Screens are reached the way a user reaches them. tap finds a view by its text or
 * hint through find and clicks its nearest clickable ancestor, and next takes the activity the
 * application started so the test can build it. Tests that change server accounts set the old
 * value back at their end.
 */
package com.obdera.taizhou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.Network;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.TabMainActivity;
import com.obdera.taizhou.phone.ui.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.SchoolService;
import server.ShopService;
import server.UpdateService;

/** The personal centre: information, password, avatar, feedback, payment records, settings, log-out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void setUp() throws Exception {
		Network.startServer();
		AccountStore.setUid("1001");
		AccountStore.setToken("zhangsan");
		AccountStore.setLogin(true);
		Network.connect(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Read from the application shadow, so it sees a start from any screen; each call takes one
	 * intent off the queue.
	 */
	private static Intent next() {
		return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
	}

	/** The clickable view that holds the text (or hint), as a user taps it. */
	private static View tap(View root, String text) {
		// A label is often a plain TextView inside a clickable row, so the search climbs through
		// the parents until one has a click listener.
		View view = find(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		return view;
	}

	private static View find(View view, String text) {
		// The search is depth-first in child order and the first match wins; String.valueOf turns
		// a missing hint into the string null, so the hint check never throws.
		if (view instanceof TextView && (((TextView) view).getText().toString().contains(text)
				|| String.valueOf(((TextView) view).getHint()).contains(text))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	@Test
	public void theInformationIsShownAndAFieldIsSavedOnTheServer() throws Exception {
		Activity centre = Robolectric.setupActivity(PersonalActivity.class);
		// Part of the header text is enough, since find matches by containment.
		tap(screen(centre), "的个人资料");
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class, next()).setup().get();
		// The school name appearing means the profile has come from the server.
		Network.await(() -> find(screen(info), "台州市第一中学") != null);
		assertTrue(find(screen(info), "33100********11235") != null); // the ID number comes masked
		// The label's parent is its row, so the log-in name is searched only within that row.
		View userNameRow = (View) find(screen(info), "用  户 名").getParent();
		assertTrue(find(userNameRow, "zhangsan") != null); // the log-in name; the 姓名 row shows 张三

		tap(screen(info), "工作单位");
		// The edit screen is started for a result, so it is read from that queue, not through
		// next().
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		Activity modify = Robolectric.buildActivity(PersonalModifyActivity.class, edit).setup().get();
		EditText field = (EditText) find(screen(modify), "台州市第一中学");
		field.setText("台州市第二中学");
		tap(screen(modify), "保存");
		Network.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("台州市第二中学", SchoolService.account("userID", "1001").getString("unitName"));
		// Puts the server value back so later tests find the original.
		SchoolService.account("userID", "1001").put("unitName", "台州市第一中学");
	}

	@Test
	public void theNewPasswordIsCheckedThenSavedAndTheUserLogsInAgain() throws Exception {
		Activity reset = Robolectric.setupActivity(PersonalPswActivity.class);
		EditText first = (EditText) find(screen(reset), "请输入您的新密码");
		EditText second = (EditText) find(screen(reset), "请确认您的新密码");
		first.setText("abcdef");
		second.setText("abcdeg");
		// A mismatch is reported before the characters are checked.
		tap(screen(reset), "保存");
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		first.setText("abc#ef"); // a sign other than a letter, digit or _ is refused
		second.setText("abc#ef");
		tap(screen(reset), "保存");
		assertEquals("请输入6-15位数字，字母", ShadowToast.getTextOfLatestToast());

		first.setText("abcdef");
		second.setText("abcdef");
		tap(screen(reset), "保存");
		Network.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abcdef", SchoolService.account("userID", "1001").getString("passwd"));
		// After saving, the user is sent back to the log-in screen.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		SchoolService.account("userID", "1001").put("passwd", "123456");
	}

	@Test
	public void feedbackNeedsSixCharactersAndAContactThenReachesTheServer() throws Exception {
		// Feedback entries are shared, so this count marks where the new one will land.
		int before = SchoolService.feedback.size();
		Activity centre = Robolectric.setupActivity(PersonalActivity.class);
		tap(screen(centre), "问题反馈");
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next()).setup().get();
		((EditText) feedback.findViewById(R.id.feedbackMessageEditText)).setText("太短");
		// A message under six characters is not sent.
		feedback.findViewById(R.id.rightButton).performClick();
		((EditText) feedback.findViewById(R.id.feedbackMessageEditText)).setText("视频播放时讲义不能翻页");
		((EditText) feedback.findViewById(R.id.feedbackPhoneEditText)).setText("not-a-contact");
		feedback.findViewById(R.id.rightButton).performClick();
		// Gives any request that might have gone out time to reach the server before the count is
		// checked.
		Network.await(() -> true);
		assertEquals(before, SchoolService.feedback.size()); // neither was sent

		((EditText) feedback.findViewById(R.id.feedbackPhoneEditText)).setText("13812345678");
		feedback.findViewById(R.id.rightButton).performClick();
		Network.await(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("视频播放时讲义不能翻页", SchoolService.feedback.get(before).getString("content"));
	}

	@Test
	public void paymentRecordsListThePaidOrdersOverHttps() throws Exception {
		// Creates an order on the test shop service and sends the payment notice for its order
		// number, so a paid order exists before the records screen loads.
		JSONObject order = new JSONObject(ShopService.order(new java.util.HashMap<String, String>() {
			{
				put("userID", "1001");
				put("courseIDS", "12:80");
			}
		}));
		java.util.Map<String, String> notice = new java.util.HashMap<String, String>();
		notice.put("out_trade_no", order.getString("productOrderNum"));
		ShopService.aliCallback(notice);

		Activity centre = Robolectric.setupActivity(PersonalActivity.class);
		tap(screen(centre), "缴费记录");
		Activity records = Robolectric.buildActivity(PersonalPaymentActivity.class, next()).setup().get();
		ExpandableListView list = (ExpandableListView) records.findViewById(R.id.historyListView);
		// A group in the adapter means the records have loaded; populateItems builds the rows so
		// that find can see the course name.
		Network.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		shadowOf(list).populateItems();
		assertTrue(find(screen(records), "财经法规") != null);
	}

	@Test
	public void anAvatarPictureIsCroppedSquareAndKept() throws Exception {
		File photo = new File(BaseApplication.appContext.getCacheDir(), "camera.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 400 by 300 picture is not square, so a square result shows that the crop took
			// place.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent camera = new Intent(BaseApplication.appContext, CropImageActivity.class)
				.putExtra("type", "camera").putExtra("path", photo.getPath());
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, camera).setup().get();
		crop.findViewById(R.id.btn_crop).performClick();
		Bitmap avatar = shadowOf(crop).getResultIntent().getParcelableExtra("extra-data");
		assertEquals(avatar.getWidth(), avatar.getHeight());
		assertTrue(avatar.getWidth() <= 160);
		// The file name carries the uid 1001 set in setUp.
		assertTrue(new File(BaseApplication.appContext.getFilesDir(), "avatar_1001.jpg").exists());
	}

	@Test
	public void updatesAreCheckedTheCacheClearedAndLoggingOutLeadsToTheLogin() throws Exception {
		// The main screen is started first so the test can check that logging out finishes it.
		Activity main = Robolectric.setupActivity(TabMainActivity.class);
		Activity centre = Robolectric.setupActivity(PersonalActivity.class);
		// Sets the server's latest version code to 2 so the check finds an update; the dialog is
		// then searched for a version name.
		UpdateService.latest.setProperty("vercode", "2");
		tap(screen(centre), "检查更新");
		Network.await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "V1.1") != null);

		tap(screen(centre), "设置");
		Activity settings = Robolectric.buildActivity(SettingMainActivity.class, next()).setup().get();
		tap(screen(settings), "清除缓存");
		// The check is only that some toast was shown.
		assertTrue(ShadowToast.getLatestToast() != null);

		// The log-out asks through an ExitDialog, and its ok button confirms.
		tap(screen(centre), "退   出");
		((ExitDialog) ShadowDialog.getLatestDialog()).getExitView().ok.performClick();
		assertFalse(AccountStore.isLogin());
		assertTrue(main.isFinishing()); // nothing of the session stays behind the log-in screen
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}
}
