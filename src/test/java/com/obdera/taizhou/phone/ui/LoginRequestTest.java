/*
 * Tests of login, offline login, registration and password recovery, run against the server
 * started before each test. The login() and register() helpers set a DataCallback, fire the
 * request, wait until a reply slot is filled and return it. Saved sessions and passwords are then
 * checked through AccountStore and LoginDao.
 */
package com.obdera.taizhou.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.Network;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.taizhou.personal.data.LoginData;
import com.obdera.taizhou.phone.inject.DataCallback;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.service.LoginDao;
import com.obdera.taizhou.phone.ui.login.account.FindPasswordHelper;
import com.obdera.taizhou.phone.ui.login.account.LoginHelper;
import com.obdera.taizhou.phone.ui.login.account.LoginRequest;
import com.obdera.taizhou.phone.ui.register.RegisterApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

	/**
	 * A single reply slot is shared by the Volley listener (used only to build a LoginRequest for
	 * its URL) and the login callback. login() clears it first so each wait is for a fresh reply.
	 */
	private final ContentValues[] answer = new ContentValues[1];
	private final Response.Listener<ContentValues> listener = result -> answer[0] = result;

	@Before
	public void setUp() throws Exception {
		Network.startServer();
	}

	/** Logs in as LoginActivity does, through LoginHelper, and gives the reply. */
	private ContentValues login(LoginHelper helper, String name, String password) throws InterruptedException {
		answer[0] = null;
		helper.setCallback(new DataCallback<ContentValues>() {
			public void onResult(ContentValues result) {
				answer[0] = result;
			}

			// onComplete stores an empty ContentValues so the wait ends even without a result.
			// getAsString("code") then gives null.
			public void onComplete() {
				answer[0] = new ContentValues();
			}
		});
		helper.requestLogin(BaseApplication.appContext, name, password);
		Network.await(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void loginChecksThePasswordAndKeepsTheSession() throws Exception {
		LoginHelper helper = new LoginHelper(BaseApplication.appContext);
		// A wrong password must give code "0" and the right one code "1".
		assertEquals("0", login(helper, "zhangsan", "x").getAsString("code"));
		ContentValues user = login(helper, "zhangsan", "123456");
		assertEquals("1", user.getAsString("code"));
		// A LoginRequest built with null context and callbacks is only inspected: its URL must
		// carry a pkey parameter.
		assertTrue(new LoginRequest(null, "zhangsan", "123456", null, listener).getUrl().contains("pkey="));

		// Saving the reply must mark the user logged in, with uid 1001 and the login name kept as
		// the token.
		helper.saveUserInfo(user, "zhangsan");
		assertTrue(AccountStore.isLogin());
		assertEquals("1001", AccountStore.getUid());
		assertEquals("zhangsan", AccountStore.getToken());
	}

	@Test
	public void offlineLoginComparesTheStoredPassword() {
		LoginData data = new LoginData();
		data.setName("lisi");
		data.setPassword("654321");
		data.setToken("1002");
		// The offline account is stored through LoginDao. The checks below read the result right
		// after each call, so the listener must run before checkLocalLogin returns.
		LoginDao.saveLoginData(data);
		String[] result = new String[1];
		LoginHelper helper = new LoginHelper(BaseApplication.appContext);
		helper.setListener(new LoginHelper.LoginResultListener() {
			public void onLocalLoginSuccess() {
				result[0] = "ok";
			}

			public void onLocalLoginFailure() {
				result[0] = "refused";
			}
		});
		helper.checkLocalLogin("lisi", "654321");
		assertEquals("ok", result[0]);
		// A wrong password and an unknown name must both be refused.
		helper.checkLocalLogin("lisi", "123456");
		assertEquals("refused", result[0]);
		helper.checkLocalLogin("nobody", "654321");
		assertEquals("refused", result[0]);
	}

	/** Runs one RegisterApi call, as the register screens do, and gives the reply, or null when refused. */
	private ContentValues register(java.util.function.Consumer<RegisterApi> call) throws InterruptedException {
		// The slot is typed Object because it holds either a ContentValues or the "refused"
		// marker. One callback serves both query and submit, so either kind of call ends the wait.
		Object[] reply = new Object[1];
		DataCallback<ContentValues> callback = new DataCallback<ContentValues>() {
			public void onResult(ContentValues result) {
				reply[0] = result;
			}

			public void onComplete() {
				reply[0] = "refused";
			}
		};
		RegisterApi api = new RegisterApi(BaseApplication.appContext);
		api.setQueryCallback(callback);
		api.setSubmitCallback(callback);
		call.accept(api);
		Network.await(() -> reply[0] != null);
		return reply[0] instanceof ContentValues ? (ContentValues) reply[0] : null;
	}

	@Test
	public void registrationChecksTheNameThenCreatesTheAccount() throws Exception {
		// submitRegister acts as a name check here: a taken name is refused, and a new one passes
		// before any account exists.
		assertEquals(null, register(api -> api.submitRegister("zhangsan", "")));
		assertTrue(register(api -> api.submitRegister("wangwu", "")) != null);

		Map<String, String> params = new HashMap<String, String>();
		params.put("adminName", "wangwu");
		params.put("passwd", "111111");
		params.put("userName", "王五");
		params.put("idCard", "110101199001010007");
		Properties config = AppConfig.getInstance().getProperties();
		// The registration URL joins the "courseapi" and "USER_REIGIEST" properties with the form
		// fields. Sent twice, it must create the account first (code "1") and then give "0"
		// because the name is taken.
		String url = RequestBuilder.appendParams(config.getProperty("courseapi") + config.getProperty("USER_REIGIEST"), params);
		ContentValues account = register(api -> api.requestUserInfo(url));
		assertEquals("1", account.getAsString("code"));
		assertEquals("0", register(api -> api.requestUserInfo(url)).getAsString("code"));

		// saveAccount must store the reply's uid as the session and keep the password so LoginDao
		// can read it back by name.
		new RegisterApi(BaseApplication.appContext).saveAccount(account, "111111");
		assertEquals(account.getAsString("uid"), AccountStore.getUid());
		assertEquals("111111", LoginDao.queryPassword("wangwu"));
	}

	@Test
	public void findPasswordNeedsTheMatchingName() throws Exception {
		String[] reply = new String[1];
		String url = FindPasswordHelper.buildFindPasswordUrl(BaseApplication.appContext, "张三", "331002198001011235");
		// A plain StringRequest with no error listener goes on the app's queue. The JSON reply
		// must name uid 1001 when the name and ID number match.
		BaseApplication.getRequestQueue().add(new StringRequest(url, r -> reply[0] = r, null));
		Network.await(() -> reply[0] != null);
		assertEquals(1001, new JSONObject(reply[0]).getInt("userID"));
	}
}
