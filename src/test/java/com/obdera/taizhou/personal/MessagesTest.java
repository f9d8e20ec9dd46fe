/*
 * Checks push messages through JPushInterface. It covers the settings screen that stops and
 * restarts push, the inbox and detail screens that show pushed messages, and JpushService, which
 * sets the user's alias, tags and hours after log in. The push state is read back from the
 * jpush_stand_in shared preferences, where the alias, the tags and the start and end values are
 * kept.
 */
package com.obdera.taizhou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obdera.Network;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.jpush.db.DatabaseTools;
import com.obdera.taizhou.phone.jpush.entity.PushMessage;
import com.obdera.taizhou.phone.jpush.service.JpushService;
import com.obdera.taizhou.phone.jpush.ui.MsgActivity;
import com.obdera.taizhou.phone.jpush.ui.MsgDetailActivity;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void pushIsStoppedAndStartedAgainWithTheUserAsAlias() {
		AccountStore.setUid("1001");
		SettingMessageActivity screen = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		CheckBox receive = (CheckBox) screen.findViewById(R.id.notificationType);
		CheckBox quiet = (CheckBox) screen.findViewById(R.id.disturbType);

		// Ticking and then unticking gives the listener a real change to off, which stops push and
		// clears the receive setting.
		receive.setChecked(true);
		receive.setChecked(false);
		assertTrue(JPushInterface.isPushStopped(screen));
		assertFalse(AppPreferences.getInstance().isReceiveMsg());

		// The quiet box is ticked before push is turned back on. The restart then stores 1001 as
		// the alias and 8 as the start.
		quiet.setChecked(true);
		receive.setChecked(true);
		assertFalse(JPushInterface.isPushStopped(screen));
		assertEquals("1001", screen.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", ""));
		assertEquals(8, screen.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getInt("start", 0));
	}

	@Test
	public void aPushedNotificationLandsInTheInboxAndOpensItsDetail() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		JPushInterface.init(app);
		// push returns true when the message is delivered, and the new message is unread.
		assertTrue(JPushInterface.push(app, "20261214", "开课通知", "新课程已上线", "{}"));
		assertFalse(DatabaseTools.isAllRead(app));

		org.robolectric.android.controller.ActivityController<MsgActivity> inboxScreen = Robolectric.buildActivity(MsgActivity.class).setup();
		MsgActivity inbox = inboxScreen.get();
		// Idling the main looper lets the inbox's load reach the list before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) inbox.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(inbox).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("开课通知", ((PushMessage) detail.getSerializableExtra("msg")).getTitle());

		// a recreated inbox (the screen turned) still shows a message that arrives
		shadowOf(Looper.getMainLooper()).idle();
		// recreate gives a new activity, and the list is taken from it. A push that arrives
		// afterwards must reach this new list.
		ListView turned = (ListView) inboxScreen.recreate().get().findViewById(R.id.list);
		assertTrue(JPushInterface.push(app, "20261216", "考试通知", "考试已开放", "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, turned.getAdapter().getCount());

		// one tap on the notification opens one detail screen
		while (shadowOf(app.getApplication()).getNextStartedActivity() != null) {
		}
		JPushInterface.open(app, "20261214", "开课通知", "新课程已上线", "{}");
		int details = 0;
		// Counts the detail screens among everything open started. Exactly one is expected.
		for (Intent opened; (opened = shadowOf(app.getApplication()).getNextStartedActivity()) != null;) {
			details += opened.getComponent().getClassName().endsWith("MsgDetailActivity") ? 1 : 0;
		}
		assertEquals(1, details);

		JPushInterface.stopPush(app);
		// Once push is stopped, push returns false and the message is not delivered.
		assertFalse(JPushInterface.push(app, "20261215", "又一条", "不会送到", "{}"));
	}
	@Test
	public void afterLogInThePushServiceGivesTheUserAliasServerTagsAndHours() throws Exception {
		Network.startServer();
		Network.connect(ConnectivityManager.TYPE_WIFI);
		AccountStore.setUid("1001");
		AccountStore.setLogin(true);
		JpushService service = Robolectric.buildService(JpushService.class,
				new Intent(RuntimeEnvironment.getApplication(), JpushService.class)).create().get();
		// The service stops itself when its work is done, so the wait ends there.
		Network.await(() -> shadowOf(service).isStoppedBySelf());
		SharedPreferences push = service.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		assertEquals("1001", push.getString("alias", ""));
		// The three tags and the end of 23 are what the service set for user 1001 after asking the
		// server.
		assertEquals(new HashSet<String>(Arrays.asList("taizhou_teacher", "class_1", "VersionCode_1")),
				push.getStringSet("tags", null));
		assertEquals(23, push.getInt("end", 0));
	}
}
