/*
 * Tests of the system notice feed and the notice page, run against the server started before each
 * test. fetch() runs NoticeFetcher for platform source "1" and turns its callbacks into a return
 * value. The tests check the parsed items, the failure message for an empty list, and the page's
 * offline error view and retry.
 */
package com.obdera.taizhou.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.obdera.Network;
import com.obdera.frame.systemnotice.entity.NoticeItem;
import com.obdera.frame.systemnotice.net.NoticeFetcher;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.PushService;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Before
	public void setUp() throws Exception {
		Network.startServer();
	}

	/** Fetches the system notices; the list on success, else the failure's message. */
	private Object fetch() throws Exception {
		// A one-element array lets the anonymous callback write a result that the enclosing method
		// can read. Captured locals must be effectively final.
		Object[] result = { null };
		NoticeFetcher.PlatformInfo platform = new NoticeFetcher.PlatformInfo();
		platform.platformSource = "1";
		new NoticeFetcher(RuntimeEnvironment.getApplication(), new NoticeFetcher.NoticeCallback<List<NoticeItem>>() {
			@Override
			public void onPrepare() {
			}

			@Override
			public void onSuccess(List<NoticeItem> response) {
				result[0] = response;
			}

			@Override
			public void onFailure(String error) {
				result[0] = error;
			}
		}, platform).fetch();
		// onPrepare leaves the slot null, so only onSuccess or onFailure ends the wait. The
		// returned Object is either the list or the error string.
		Network.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void systemNoticesComeWithTheirDayAndAnEmptyListIsNoData() throws Exception {
		@SuppressWarnings("unchecked")
		List<NoticeItem> notices = (List<NoticeItem>) fetch();
		assertEquals(2, notices.size());
		// The fields are read by reflection through ReflectionHelpers rather than through
		// accessors.
		assertEquals("系统维护通知", (String) ReflectionHelpers.getField(notices.get(0), "title"));
		assertEquals("2026年12月12日", (String) ReflectionHelpers.getField(notices.get(0), "time"));
		assertEquals("a time without its hour shows none", "", (String) ReflectionHelpers.getField(notices.get(1), "time"));

		// The server's notices are swapped for an empty array. The finally block puts the original
		// back so later tests still see two notices.
		JSONArray kept = PushService.data.getJSONArray("notices");
		PushService.data.put("notices", new JSONArray());
		try {
			assertEquals("没有数据", fetch());
		} finally {
			PushService.data.put("notices", kept);
		}
	}

	@Test
	public void theNoticePageOpensForTheUserAndOfflineOffersARetry() throws Exception {
		AccountStore.setUid("1001");
		// With -1 as the connection, the screen is expected to start with the web view gone and
		// load_err shown.
		Network.connect(-1);
		NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.mywebView);
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.load_err).getVisibility());

		Network.connect(ConnectivityManager.TYPE_WIFI);
		// Once wifi is connected, clicking the view with id 89 inside load_err must make the page
		// visible again.
		screen.findViewById(R.id.load_err).findViewById(89).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		String url = shadowOf(page).getLastLoadedUrl();
		// The loaded URL must hit the notice path and carry the uid set through AccountStore.
		// Opening it checks that the served HTML holds the expected text.
		assertTrue(url, url.startsWith("http://course.taizhou.example/mobile/wap/notice/getNotice.shtm?"));
		assertTrue(url, url.contains("userID=1001"));
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("寒假学习安排"));
		}
	}
}
