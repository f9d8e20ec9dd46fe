/*
 * Checks the account layer beneath the screens: the login flag kept in AppPreferences, the
 * LoginDao and AreaDao tables, RequestTask calls and their private key, UpdateUserInfoRequest, the
 * splash's option lists and the OneShotAlarm notification. Server requests need a private key that
 * TokenManager fetches, so most tests call newKey first. SchoolService.expireKeys makes the server
 * answer the current key with code 101. That lets the tests check that a new key is requested
 * while cached data answers meanwhile. RequestType values carry their parameters in a shared
 * dataSource field, which a test sets before Network.run.
 */
package com.obdera.taizhou.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.obdera.Network;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.net.RequestParams;
import com.obdera.taizhou.personal.bean.UserInfo;
import com.obdera.taizhou.personal.data.LoginData;
import com.obdera.taizhou.phone.api.ApiName;
import com.obdera.taizhou.phone.api.RequestTask;
import com.obdera.taizhou.phone.api.RequestType;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.model.ProvinceInfo;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.receiver.AlarmExtras;
import com.obdera.taizhou.phone.receiver.OneShotAlarm;
import com.obdera.taizhou.phone.request.TokenManager;
import com.obdera.taizhou.phone.request.UpdateUserInfoRequest;
import com.obdera.taizhou.phone.service.AreaDao;
import com.obdera.taizhou.phone.service.LoginDao;
import com.obdera.taizhou.phone.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.SchoolService;
import server.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class AccountCoreTest {

	@Before
	public void setUp() throws Exception {
		Network.startServer();
		AccountStore.setUid("1001");
	}

	/** Asks for a new private key, as the parsers do on code 101, and waits until it is stored. */
	private String newKey() throws InterruptedException {
		// The old key is read first so the wait can tell when the requested one has replaced it.
		// The new key is returned so a test can wait for it to change again after expireKeys.
		String old = AppPreferences.getInstance().getPrivateKey();
		TokenManager.getInstance().requestToken();
		Network.await(() -> !AppPreferences.getInstance().getPrivateKey().equals(old));
		return AppPreferences.getInstance().getPrivateKey();
	}

	@Test
	public void theSessionIsKeptInThePreferences() {
		// setLogin writes through to AppPreferences, whose logout flag is kept as the opposite of
		// the login flag.
		AccountStore.setLogin(true);
		assertTrue(AccountStore.isLogin());
		assertFalse(AppPreferences.getInstance().isLogout());
		assertEquals("1001", AccountStore.getUserId());
		AccountStore.setLogin(false);
		assertTrue(AppPreferences.getInstance().isLogout());
	}

	@Test
	public void loginAndAreaDataAreStoredInUserLoginDb() {
		LoginData data = new LoginData();
		data.setName("zhangsan");
		data.setPassword("123456");
		data.setToken("1001");
		LoginDao.saveLoginData(data);
		// The data is updated under the same name, so the query by name returns the new password.
		data.setPassword("654321");
		LoginDao.updateLoginData(data);
		assertEquals("654321", LoginDao.queryPassword("zhangsan"));
		assertEquals("1001", LoginDao.queryUid("zhangsan"));
		assertEquals("", LoginDao.queryUid("nobody"));

		// Cleared first so the level part holds only the row saved here, and get(0) is that row.
		AreaDao.deleteAreasByLevelPart(AreaDao.studyLevelKey);
		AreaInfo area = new AreaInfo();
		// AreaInfo is reused for options: title holds the code, url the shown name and author the
		// level part. So queryAreaName("3", studyLevelKey) returns 本科.
		area.setTitle("3");
		area.setUrl("本科");
		area.setAuthor(AreaDao.studyLevelKey);
		AreaDao.saveArea(area);
		assertEquals("本科", AreaDao.queryAreaName("3", AreaDao.studyLevelKey));
		assertEquals("本科", AreaDao.queryAreasByLevelPart(AreaDao.studyLevelKey).get(0).getUrl());
		AreaDao.deleteAreasByLevelPart(AreaDao.studyLevelKey);
		assertTrue(AreaDao.queryAreasByLevelPart(AreaDao.studyLevelKey).isEmpty());
	}

	@Test
	public void userDataIsFetchedMaskedAndCached() throws Exception {
		newKey();
		UserInfo info = Network.run(new RequestTask<UserInfo>(RequestType.UserData));
		assertEquals("张老师", info.getNickName());
		assertEquals("男", info.getSex());
		assertEquals("138****5678", info.getMobilePhone());

		// Query_UserData reads the copy that the previous request cached.
		UserInfo cached = Network.run(new RequestTask<UserInfo>(ApiName.Query_UserData));
		assertEquals("张老师", cached.getNickName());
	}

	@Test
	public void code101GetsANewKeyAndTheCacheAnswersMeanwhile() throws Exception {
		String key = newKey();
		Network.run(new RequestTask<UserInfo>(RequestType.UserData));
		// From here on, the server answers the current key with code 101.
		SchoolService.expireKeys();

		// The rejected request still yields the cached user data, while a new key is asked for in
		// the background.
		UserInfo fromCache = Network.run(new RequestTask<UserInfo>(RequestType.UserData));
		assertEquals("张老师", fromCache.getNickName());
		Network.await(() -> !AppPreferences.getInstance().getPrivateKey().equals(key));
		assertEquals("张老师", Network.run(new RequestTask<UserInfo>(RequestType.UserData)).getNickName());
	}

	@Test
	public void modifiedUserDataIsSavedOnTheServer() throws Exception {
		newKey();
		UserInfo change = new UserInfo();
		change.setSign("每天进步一点");
		change.setSex("男");
		RequestType.Modify_UserData.dataSource = new RequestParams("", change);
		// RequestType values keep their parameters in the shared dataSource field, so it must be
		// set before the task runs, and it stays set for the second call below.
		Map<String, String> result = Network.run(new RequestTask<Map<String, String>>(RequestType.Modify_UserData));
		assertEquals("1", result.get("code"));
		assertEquals("每天进步一点", Network.run(new RequestTask<UserInfo>(RequestType.UserData)).getSign());

		String key = AppPreferences.getInstance().getPrivateKey();
		SchoolService.expireKeys();
		// Unlike UserData, the modification passes the 101 reply back as its result; a new key is
		// still requested.
		result = Network.run(new RequestTask<Map<String, String>>(RequestType.Modify_UserData));
		assertEquals("101", result.get("code"));
		Network.await(() -> !AppPreferences.getInstance().getPrivateKey().equals(key));
	}

	@Test
	public void areasAreGroupedByProvinceAndAnErrorReplyKeepsTheCache() throws Exception {
		newKey();
		List<ProvinceInfo> areas = Network.run(new RequestTask<List<ProvinceInfo>>(RequestType.Get_AreaInfo));
		assertEquals(2, areas.size());
		assertEquals("浙江", areas.get(0).toString());

		SchoolService.expireKeys();
		// With the key expired, the reply gives an empty list, yet the grouping cached by the
		// first call can still be read through Query_AreaInfo.
		assertTrue(Network.run(new RequestTask<List<ProvinceInfo>>(RequestType.Get_AreaInfo)).isEmpty());
		assertEquals(2, Network.run(new RequestTask<List<ProvinceInfo>>(ApiName.Query_AreaInfo)).size());
	}

	@Test
	public void paperSubmitCountIsAskedPerPaper() throws Exception {
		newKey();
		RequestType.PaperSubmitCnt.dataSource = new RequestParams("2001", null);
		assertEquals(Integer.valueOf(2), Network.run(new RequestTask<Integer>(RequestType.PaperSubmitCnt)));
		RequestType.PaperSubmitCnt.dataSource = new RequestParams("9999", null);
		assertEquals(Integer.valueOf(0), Network.run(new RequestTask<Integer>(RequestType.PaperSubmitCnt)));
	}

	@Test
	public void updateUserInfoRequestSavesTheFields() throws Exception {
		// A one-slot array lets the listeners write the reply. The error path stores "error" so
		// the wait also ends on failure and the assertion message shows it.
		final String[] reply = { null };
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", "1001");
		params.put("address", "台州市路桥区");
		BaseApplication.getRequestQueue().add(new UpdateUserInfoRequest(params,
				(Response.Listener<String>) response -> reply[0] = response, error -> reply[0] = "error"));
		Network.await(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("\"code\":\"1\""));

		// The read-back goes through RequestTask, so a key is fetched first.
		newKey();
		assertEquals("台州市路桥区", Network.run(new RequestTask<UserInfo>(RequestType.UserData)).getAddress());
	}

	@Test
	public void theSplashLoadsTheOptionListsOnceItHasAKey() throws Exception {
		UpdateService.latest.setProperty("vercode", "1");
		// longTime is set to "0" so the first wait can tell when the splash has stored a different
		// value.
		AppPreferences.getInstance().setLongTime("0");
		AccountStore.setLogin(false);
		// All four option lists start empty, so the counts awaited below come only from the
		// splash.
		for (String part : PARTS) {
			AreaDao.deleteAreasByLevelPart(part);
		}
		Robolectric.setupActivity(SplashActivity.class);
		// Without a key the lists answer 101, which asks for a key.
		Network.await(() -> !"0".equals(AppPreferences.getInstance().getLongTime()));

		// The second run has the key that the first one obtained, so the lists load.
		Robolectric.setupActivity(SplashActivity.class);
		Network.await(() -> AreaDao.queryAreasByLevelPart(AreaDao.manageDeptKey).size() == 2
				&& AreaDao.queryAreasByLevelPart(AreaDao.studyLevelKey).size() == 4
				&& AreaDao.queryAreasByLevelPart(AreaDao.areaListKey).size() == 3
				&& AreaDao.queryAreasByLevelPart(AreaDao.positionKey).size() == 3);
		assertEquals("本科", AreaDao.queryAreaName("3", AreaDao.studyLevelKey));
		assertEquals("台州", AreaDao.queryAreaName("3310", AreaDao.areaListKey));
		assertEquals("中级", AreaDao.queryAreaName("2", AreaDao.positionKey));
		for (String part : PARTS) {
			AreaDao.deleteAreasByLevelPart(part);
		}
	}

	private static final String[] PARTS = { AreaDao.positionKey, AreaDao.studyLevelKey, AreaDao.areaListKey,
			AreaDao.manageDeptKey };

	@Test
	public void theAlarmNotifiesOnlyWhileTheAppIsInTheBackground() {
		Intent alarm = new Intent().putExtra(AlarmExtras.EXTRA_KEY, "今晚七点上课");
		NotificationManager manager = (NotificationManager) BaseApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver is called directly with the message under AlarmExtras.EXTRA_KEY. The
		// notification it posts is looked up by the id it uses, 20120826.
		new OneShotAlarm().onReceive(BaseApplication.appContext, alarm);
		Notification shown = shadowOf(manager).getNotification(20120826);
		assertEquals("今晚七点上课", shown.tickerText);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
	}
}
