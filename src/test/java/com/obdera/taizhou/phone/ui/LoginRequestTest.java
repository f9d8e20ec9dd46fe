package com.obdera.taizhou.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.Network;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.phone.ui.login.account.FindPasswordHelper;
import com.obdera.taizhou.phone.ui.login.account.LoginRequest;
import com.obdera.taizhou.phone.ui.register.CheckUserRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

	private final ContentValues[] answer = new ContentValues[1];
	private final Response.Listener<ContentValues> listener = result -> answer[0] = result;

	@Before
	public void setUp() throws Exception {
		Network.startServer();
	}

	private ContentValues send(Request<?> request) throws InterruptedException {
		answer[0] = null;
		BaseApplication.getRequestQueue().add(request);
		Network.await(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void loginIsSignedAndChecksThePassword() throws Exception {
		ContentValues user = send(new LoginRequest(BaseApplication.appContext, "zhangsan", "123456", null, listener));
		assertEquals("1", user.getAsString("code"));
		assertEquals("1001", user.getAsString("uid"));
		assertTrue(new LoginRequest(null, "zhangsan", "123456", null, listener).getUrl().contains("pkey="));
		assertEquals("0", send(new LoginRequest(BaseApplication.appContext, "zhangsan", "x", null, listener))
				.getAsString("code"));
	}

	@Test
	public void registrationChecksNameAndIdCard() throws Exception {
		assertTrue(send(new CheckUserRequest(BaseApplication.appContext, "zhangsan", null, null, listener))
				.getAsBoolean("status"));
		assertFalse(send(new CheckUserRequest(BaseApplication.appContext, null, "110101199001010000", null, listener))
				.getAsBoolean("status"));
	}

	@Test
	public void findPasswordNeedsTheMatchingName() throws Exception {
		String[] reply = new String[1];
		String url = FindPasswordHelper.buildFindPasswordUrl(BaseApplication.appContext, "张三", "331002198001011234");
		BaseApplication.getRequestQueue().add(new StringRequest(url, r -> reply[0] = r, null));
		Network.await(() -> reply[0] != null);
		assertEquals(1001, new JSONObject(reply[0]).getInt("userID"));
	}
}
