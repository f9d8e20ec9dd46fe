/*
 * Exercises the frame's push centre end to end: JPushInterface.push and open deliver messages to
 * MessageReceiver, which setUp registers as a host manifest would. The tests check what lands in
 * DatabaseTools, which screen or service is started, and what MsgDetailActivity's WebView loads
 * from the replacement server. The update path runs from the push through DownLoadDailog and
 * UpdateDownAppService into a shadowed DownloadManager, whose query is replaced by Downloads.
 * Screens the app starts are only recorded by Robolectric, so each test drains them with started()
 * and builds the one it wants from the recorded intent.
 */
package com.obdera.frame.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.Network;
import com.obdera.frame.jpush.core.DatabaseTools;
import com.obdera.frame.jpush.core.MessageReceiver;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.ui.MsgInfoFragment;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.frame.widget.AdvertisementView;
import com.obdera.taizhou.phone.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowQuery;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import server.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class PushCentreTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Ends holds and drops the shared Volley queue left by earlier tests before any push asks
		// the server for a detail.
		Network.startServer();
		app = RuntimeEnvironment.getApplication();
		JPushInterface.init(app);
		// the frame's push centre takes the pushes where a host declares its receiver, as this
		// host's manifest would
		ActivityInfo receiver = new ActivityInfo();
		receiver.packageName = app.getPackageName();
		receiver.name = MessageReceiver.class.getName();
		shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
		// The filter names the three push actions and the app's package as category, matching what
		// a host manifest declares for this receiver.
		IntentFilter pushes = new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED);
		pushes.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		pushes.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		pushes.addCategory(app.getPackageName());
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(app, MessageReceiver.class), pushes);
	}

	/** The host's download manager, with a full cursor over its requests (its own lacks isAfterLast). */
	@Implements(DownloadManager.class)
	public static class Downloads extends ShadowDownloadManager {
		/**
		 * Builds a fresh cursor on each query from the requests the shadow recorded, keeping only
		 * rows that match the query's id filter and status mask.
		 */
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
					DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
					DownloadManager.COLUMN_TOTAL_SIZE_BYTES });
			// Null when the query set no id filter; otherwise only the first id is compared.
			long[] ids = Shadow.<ShadowQuery>extract(query).getIds();
			// Read by reflection from the framework Query; null means no status filter, otherwise
			// it is a bit mask tested with & against each request's status.
			Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
			// Request ids run from 0 up to the count, the same ids the test uses with
			// getRequest(0) and EXTRA_DOWNLOAD_ID 0.
			for (long id = 0; id < getRequestCount(); id++) {
				ShadowRequest request = Shadow.extract(getRequest(id));
				if ((ids == null || ids[0] == id) && (statuses == null || (statuses & request.getStatus()) != 0)) {
					cursor.addRow(new Object[] { id, request.getUri().toString(), request.getStatus(),
							request.getBytesSoFar(), request.getTotalSize() });
				}
			}
			return cursor;
		}
	}

	/**
	 * Wraps an action and its data as the push extra; data goes in as a string, so extra("x",
	 * "{}") gives {"action":"x","data":"{}"}, with the inner JSON quoted.
	 */
	private static String extra(String action, String data) throws Exception {
		return new JSONObject().put("action", action).put("data", data).toString();
	}

	/**
	 * Pops every activity start recorded so far; calling it before a step discards older starts,
	 * so startedOf sees only what that step launched.
	 */
	private List<Intent> started() {
		List<Intent> intents = new ArrayList<Intent>();
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			intents.add(next);
		}
		return intents;
	}

	/**
	 * Drains the starts through started() and returns the first whose class matches; the other
	 * drained intents are lost, so a screen can be found only once per drain.
	 */
	private Intent startedOf(Class<?> screen) {
		for (Intent intent : started()) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		throw new AssertionError(screen.getName() + " not started");
	}

	@Test
	public void aPushedTextMessageIsStoredOnceAndOpensItsDetailFromTheServer() throws Exception {
		String data = new JSONObject().put("pushID", "11").put("pushDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("categoryName", "通知").toString();
		String extra = extra("command_action_text", data);
		assertTrue(JPushInterface.push(app, "501", "继续教育学时要求", "请查看学时要求", extra));
		// The same pushID sent twice must still leave one stored row, as the count below checks.
		assertTrue(JPushInterface.push(app, "501", "继续教育学时要求", "请查看学时要求", extra));
		PushMessage stored = stored("11");
		assertEquals("继续教育学时要求", stored.getPushTitle());
		assertEquals(1, count("11"));
		assertFalse(stored.isHasRead());

		// Drains the starts from the pushes so startedOf finds only what opening started.
		started();
		JPushInterface.open(app, "501", "继续教育学时要求", "请查看学时要求", extra);
		Intent detail = startedOf(MsgDetailActivity.class);
		// Opening marks the stored message read before its detail screen is built.
		assertTrue(stored("11").isHasRead());

		MsgDetailActivity screen = Robolectric.buildActivity(MsgDetailActivity.class, detail).setup().get();
		WebView page = (WebView) screen.findViewById(AppResources.IdRes.detail_view);
		// The detail text comes from the server, so the main looper is idled until the page has
		// been given its HTML.
		Network.await(() -> shadowOf(page).getLastLoadData() != null);
		String body = shadowOf(page).getLastLoadData().data;
		assertTrue(body, body.contains("今年须完成 90 学时"));
		// The image address must appear quoted and absolute in the HTML.
		assertTrue(body, body.contains("\"http://m.site-one.example/images/rule.jpg\""));
	}

	@Test
	@Config(shadows = Downloads.class)
	public void anUpdatePushAsksThenDownloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
		// The download address is the one the update service advertises, so the same value can be
		// compared at each later stage.
		String url = UpdateService.latest.getProperty("Downloadpath");
		String data = new JSONObject().put("url", url).put("msg", "新版本 1.1").toString();
		assertTrue(JPushInterface.push(app, "502", "版本更新", "有新版本", extra("command_action_update", data)));
		// An update push is not kept in the message history.
		for (PushMessage message : DatabaseTools.getMessageData(app)) {
			assertFalse("an update is not kept", "502".equals(message.getMsgId()));
		}
		started();
		JPushInterface.open(app, "502", "版本更新", "有新版本", extra("command_action_update", data));
		Intent ask = startedOf(DownLoadDailog.class);

		DownLoadDailog dialog = Robolectric.buildActivity(DownLoadDailog.class, ask).setup().get();
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提醒", shadowOf(question).getTitle().toString());
		// Confirming the dialog starts UpdateDownAppService with the address and the push title;
		// idling runs any posted work first.
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(dialog).getNextStartedService();
		assertEquals(url, download.getStringExtra(UpdateDownAppService.URL));
		assertEquals("版本更新", download.getStringExtra(UpdateDownAppService.TITLE));

		// startCommand(0, 1) passes no flags and start id 1; the service then queues its download,
		// which the Downloads shadow records as request 0.
		UpdateDownAppService service = Robolectric.buildService(UpdateDownAppService.class, download).create()
				.startCommand(0, 1).get();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = Shadow.<Downloads>extract(manager).getRequest(0);
		assertEquals(url, Shadow.<ShadowRequest>extract(request).getUri().toString());
		assertEquals("application/vnd.android.package-archive", Shadow.<ShadowRequest>extract(request).getMimeType());
		assertEquals("版本更新", Shadow.<ShadowRequest>extract(request).getTitle().toString());

		// 50 of 200 bytes is 50 × 100 / 200 = 25 percent, which the progress notification must
		// show once the downloads content URI reports a change.
		Shadow.<ShadowRequest>extract(request).setTotalSize(200);
		Shadow.<ShadowRequest>extract(request).setBytesSoFar(50);
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(25, shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getProgress());

		// The completion broadcast carries id 0, the request made above, and must lead to an
		// install view of the APK and the service stopping itself.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void anOpenedPushRunsTheCommandOfItsAction() throws Exception {
		// A web action opens its url directly in the detail view rather than loading text.
		String page = "http://course.taizhou.example/news/1.html";
		started();
		JPushInterface.open(app, "503", "新闻", "点击查看", extra("command_action_web", new JSONObject().put("url", page).toString()));
		MsgDetailActivity web = Robolectric.buildActivity(MsgDetailActivity.class, startedOf(MsgDetailActivity.class)).setup().get();
		assertEquals(page, shadowOf((WebView) web.findViewById(AppResources.IdRes.detail_view)).getLastLoadedUrl());

		// two messages without a pushID: opening one leaves the other as it was
		JPushInterface.push(app, "504", "提醒", "今晚八点直播", extra("", "{}"));
		// Both pushes have an empty action and no pushID, so only their other fields tell the
		// stored rows apart.
		JPushInterface.push(app, "506", "另一条", "明天考试", extra("", "{}"));
		JPushInterface.open(app, "504", "提醒", "今晚八点直播", extra("", "{}"));
		MsgDetailActivity text = Robolectric.buildActivity(MsgDetailActivity.class, startedOf(MsgDetailActivity.class)).setup().get();
		// A message without an action shows its own content as the page.
		assertEquals("今晚八点直播", shadowOf((WebView) text.findViewById(AppResources.IdRes.detail_view)).getLastLoadData().data);
		PushMessage other = null;
		// Keeps the last stored row with the second message's title.
		for (PushMessage message : DatabaseTools.getMessageData(app)) {
			other = "另一条".equals(message.getPushTitle()) ? message : other;
		}
		assertFalse(other.isHasRead());

		// The open-app action starts the host's splash screen.
		JPushInterface.open(app, "505", "欢迎", "回来学习", extra("command_action_open_app", "{}"));
		assertEquals("com.obdera.taizhou.phone.ui.SplashActivity", startedOf(SplashActivity.class).getComponent().getClassName());
	}

	@Test
	public void theMessageListShowsTheServersMessagesWithTheirCategoriesAndOpensOne() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions makes the commit run now, so the fragment's list exists when
		// it is looked up below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgInfoFragment(host, "1001")).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) host.findViewById(AppResources.IdRes.lv);
		// The list fills from the server for user 1001; the test waits until its adapter holds
		// three rows.
		Network.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 1 is the second message, whose category shows in brackets.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("[课程]", ((TextView) row.findViewById(AppResources.IdRes.jpush_msg_type)).getText().toString());
		assertEquals("新课程上线", ((TextView) row.findViewById(AppResources.IdRes.jpush_msg_title)).getText().toString());

		started();
		// Position 1 and id 1 select the same row, which opens its detail screen with text loaded
		// from the server.
		list.performItemClick(row, 1, 1);
		MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, startedOf(MsgDetailActivity.class)).setup().get();
		WebView page = (WebView) detail.findViewById(AppResources.IdRes.detail_view);
		Network.await(() -> shadowOf(page).getLastLoadData() != null);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("公需课第二讲已上线"));
	}

	@Test
	public void theAdvertisementLiesOverTheScreenUntilClosed() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		screen.setContentView(new TextView(screen));
		AdvertisementView ad = new AdvertisementView(screen, "http://course.taizhou.example/ad.html");
		ad.showAdvertisement();
		// The advertisement adds a WebView as its second child over the existing content; closing
		// removes it again and leaves the screen's content in place.
		assertEquals(2, ad.getChildCount());
		assertEquals("http://course.taizhou.example/ad.html", shadowOf((WebView) ad.getChildAt(1)).getLastLoadedUrl());
		ad.closeAdvertisement();
		assertEquals(1, ad.getChildCount());
		assertNotNull(screen.findViewById(android.R.id.content));
	}

	/**
	 * Scans every stored message and fails the test when no row has the pushID.
	 */
	private PushMessage stored(String pushID) {
		for (PushMessage message : DatabaseTools.getMessageData(app)) {
			if (pushID.equals(message.getPushID())) {
				return message;
			}
		}
		throw new AssertionError("no message " + pushID);
	}

	/**
	 * Counts the rows with the pushID, so duplicates from repeated pushes show as more than 1.
	 */
	private int count(String pushID) {
		int count = 0;
		for (PushMessage message : DatabaseTools.getMessageData(app)) {
			count += pushID.equals(message.getPushID()) ? 1 : 0;
		}
		return count;
	}
}
