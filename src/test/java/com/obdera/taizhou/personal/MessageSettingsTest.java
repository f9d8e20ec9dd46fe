package com.obdera.taizhou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {

	@Test
	public void pushIsStoppedAndStartedAgainWithTheUserAsAlias() {
		AccountStore.setUid("1001");
		SettingMessageActivity screen = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		CheckBox receive = (CheckBox) screen.findViewById(R.id.notificationType);
		CheckBox quiet = (CheckBox) screen.findViewById(R.id.disturbType);

		receive.setChecked(true);
		receive.setChecked(false);
		assertTrue(JPushInterface.isPushStopped(screen));
		assertFalse(AppPreferences.getInstance3().isReceiveMsg());

		quiet.setChecked(true);
		receive.setChecked(true);
		assertFalse(JPushInterface.isPushStopped(screen));
		assertEquals("1001", screen.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", ""));
		assertEquals(8, screen.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getInt("start", 0));
	}
}
