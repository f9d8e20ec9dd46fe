/*
 * Checks two framework rules under Robolectric. The first is how ParserFactory picks a parser for
 * a request type. The second is how ApiCache decides, from a stored fetch time, whether an API's
 * cached reply must be refreshed. To age a stamp, the cache test writes it straight into the
 * ApiCache shared preferences. That works because the key there is the MD5 file name of the API
 * name and the value is in DateUtils' time format.
 */
package com.obdera.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.obdera.frame.app.ApiCache;
import com.obdera.frame.parser.LoginParser;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.parser.RawParser;
import com.obdera.frame.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

	@Test
	public void parserLookupFallsBackToRawTextAndMissesUnknownTypes() {
		ParserFactory factory = ParserFactory.getInstance();
		assertTrue(factory.getParser(null) instanceof RawParser);
		// An empty type gets the raw parser too, which returns the reply text unchanged.
		assertEquals("<x/>", factory.getParser("").parse(null, null, "<x/>"));
		assertTrue(factory.getParser("REQUEST_LOGIN") instanceof LoginParser);
		assertNull(factory.getParser("NO_SUCH_TYPE"));
		// a reply that doesn't parse gives the parser's empty answer, not an error
		assertEquals(0, factory.getParser("PaperSubmitCnt").parse(null, null, "not json"));
	}

	@Test
	public void apiCacheAsksForARefreshWhenTheStampIsMissingOrOld() {
		String api = "getSelectCourseList42";
		assertTrue("duration 0 always refreshes", ApiCache.isCacheExpired(0, api));
		assertTrue("never fetched", ApiCache.isCacheExpired(5, api));

		ApiCache.updateCacheTime(api);
		assertFalse("just fetched", ApiCache.isCacheExpired(5, api));

		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("ApiCache", Context.MODE_PRIVATE);
		// A stamp six minutes old counts as expired for a duration of 5 but not for 10, which
		// shows the duration is counted in minutes.
		String sixMinutesAgo = DateUtils.formatTime(new Date(System.currentTimeMillis() - 6 * 60000));
		prefs.edit().putString(new Md5FileNameGenerator().generate(api), sixMinutesAgo).commit();
		assertTrue(ApiCache.isCacheExpired(5, api));
		assertFalse(ApiCache.isCacheExpired(10, api));

		// clear drops the stamp, so the API counts as never fetched again.
		ApiCache.clear();
		assertTrue(ApiCache.isCacheExpired(5, api));
	}
}
