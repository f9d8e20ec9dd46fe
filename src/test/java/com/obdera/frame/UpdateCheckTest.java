/*
 * Drives the update check against the replacement server's latest-version properties. From the
 * settings screen a newer version must be offered in a dialog, and otherwise a toast says the app
 * is current. A forced update must hide the close button and block cancelling. The start screen
 * must go on when there is nothing to show, but stop for an update whose ignore time has run out.
 * Each test edits the shared UpdateService.latest before it starts an Updater or a Splash, then
 * waits with Network.await, which idles the main looper until the answer arrives.
 */
package com.obdera.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.Network;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.tool.DefaultUpdatePrefs;
import com.obdera.frame.update.UpdateDateUtils;
import com.obdera.frame.update.Updater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/** A start screen that notes when it goes on. */
	public static class Splash extends BaseSplashActivity {
		/**
		 * Set by launchCompleteDoNext, so a test can wait for the start screen to get past its
		 * update check.
		 */
		boolean launched;

		@Override
		protected void launchCompleteDoNext() {
			launched = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		Network.startServer();
		// Every test starts from a server version code of 2 and an update mode of 1, which the
		// first test sees as an offer with an ordinary button; tests change these before they open
		// a screen.
		UpdateService.latest.setProperty("vercode", "2");
		UpdateService.latest.setProperty("update", "1");
	}

	@After
	public void tearDown() {
		// Clears the ignore flag that two tests set, so it does not decide a later check.
		DefaultUpdatePrefs.getInstance().setUpdateIgnored(false);
	}

	private TextView dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (TextView) dialog.findViewById(id);
	}

	@Test
	public void settingsCheckOffersANewerVersionOrSaysItIsTheLatest() throws Exception {
		new Updater(Robolectric.setupActivity(Activity.class), "SETTING").checkUpdate();
		Network.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("V1.1", dialogText(AppResources.IdRes.update_version).getText().toString());
		assertEquals("立即更新", dialogText(AppResources.IdRes.update_btn).getText().toString());

		UpdateService.latest.setProperty("vercode", "1");
		// Cleared so the null check below proves the second check opened no dialog at all.
		ShadowDialog.reset();
		new Updater(Robolectric.setupActivity(Activity.class), "SETTING").checkUpdate();
		Network.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void forcedUpdateHidesTheCloseButton() throws Exception {
		UpdateService.latest.setProperty("update", "2");
		new Updater(Robolectric.setupActivity(Activity.class), "SETTING").checkUpdate();
		Network.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("强制更新", dialogText(AppResources.IdRes.update_btn).getText().toString());
		assertEquals(View.GONE, ShadowDialog.getLatestDialog()
				.findViewById(AppResources.IdRes.update_close).getVisibility());
		// Not cancelable, so back cannot dismiss a forced update.
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	}

	@Test
	public void startScreenGoesOnWhenThereIsNoUpdateOrTheUserIgnoredIt() throws Exception {
		UpdateService.latest.setProperty("vercode", "1");
		Splash splash = Robolectric.setupActivity(Splash.class);
		Network.await(() -> splash.launched);

		UpdateService.latest.setProperty("vercode", "broken"); // the check fails: the start goes on
		Splash failed = Robolectric.setupActivity(Splash.class);
		Network.await(() -> failed.launched);

		UpdateService.latest.setProperty("vercode", "2");
		// Ignored today, so even with a newer version the start goes on and no dialog appears.
		DefaultUpdatePrefs.getInstance().saveIgnoreTime(UpdateDateUtils.getTodayDate());
		DefaultUpdatePrefs.getInstance().setUpdateIgnored(true);
		Splash ignored = Robolectric.setupActivity(Splash.class);
		Network.await(() -> ignored.launched);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void anIgnoredUpdateIsOfferedAgainAfterItsIgnoreDays() throws Exception {
		// 5 × 24 × 3600 × 1000 = 432,000,000 ms back, in the same day format as the ignore time;
		// the test expects this to lie past the ignore period.
		String fiveDaysAgo = new SimpleDateFormat("yyyyMMdd")
				.format(new Date(System.currentTimeMillis() - 5L * 24 * 3600 * 1000));
		DefaultUpdatePrefs.getInstance().saveIgnoreTime(fiveDaysAgo);
		DefaultUpdatePrefs.getInstance().setUpdateIgnored(true);
		Splash splash = Robolectric.setupActivity(Splash.class);
		Network.await(() -> ShadowDialog.getLatestDialog() != null);
		assertFalse(splash.launched);
	}
}
