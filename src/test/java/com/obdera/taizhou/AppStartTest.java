/*
 * Checks what ModelApplication's start sets up: the domain suffix, the config's app name and a
 * positive ratio, the parsers registered by key, and the storage folders, which exist only once
 * external storage is mounted and onCreate runs again.
 */
package com.obdera.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.taizhou.exam.parser.PaperSubmitCounter;
import com.obdera.taizhou.phone.parser.UserDataParser;
import com.obdera.taizhou.phone.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startLoadsConfigRegistersParsersAndMakesFolders() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ModelApplication);
		assertEquals("@chinaacc.com", BaseApplication.domainSuffix);
		assertEquals("taizhou", AppConfig.getInstance().getProperties().getProperty("appname"));
		assertTrue(AppConfig.ratio > 0);

		ParserFactory factory = ParserFactory.getInstance();
		assertTrue(factory.getParser("UserData") instanceof UserDataParser);
		assertTrue(factory.getParser("PaperSubmitCnt") instanceof PaperSubmitCounter);
		// The PaperSubmitCnt parser turns a reply with code 1 into its submitTimes value, here 3.
		assertEquals(3, factory.getParser("PaperSubmitCnt").parse(null, null, "{\"code\":\"1\",\"submitTimes\":3}"));

		// the folders are made only when the SD card is there
		File root = Environment.getExternalStorageDirectory();
		assertFalse(new File(root, "taizhou/db").exists());
		// Storage is unmounted at first, so the folders appear only after mounting it and calling
		// onCreate a second time.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().onCreate();
		// .nomedia is checked as a directory, not as a file.
		for (String dir : new String[] { "taizhou/db", "taizhou/download/.nomedia", "taizhou/audio" }) {
			assertTrue(dir, new File(root, dir).isDirectory());
		}
	}
}
