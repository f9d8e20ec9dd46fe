/*
 * One Robolectric test of LevelChoosePopup. It builds two levels named through setUrl, clicks the
 * OK button before and after choosing, and reads the result that the listener lambda stores in a
 * one-element array.
 */
package com.obdera.taizhou.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.GridView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.ui.register.LevelChoosePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoosePopupTest {

	@Test
	public void theLevelPopupGivesBackOnlyTheOneChosen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<AreaInfo> levels = new ArrayList<AreaInfo>();
		for (String name : new String[] { "专科", "本科" }) {
			AreaInfo level = new AreaInfo();
			level.setUrl(name);
			levels.add(level);
		}
		AreaInfo[] chosen = new AreaInfo[1];
		LevelChoosePopup popup = new LevelChoosePopup(activity, levels, item -> chosen[0] = item);
		// Pressing OK with nothing chosen must leave the listener's slot null.
		popup.getContentView().findViewById(R.id.regiester_area_ok).performClick();
		assertNull(chosen[0]);

		GridView grid = (GridView) popup.getContentView().findViewById(R.id.register_area_list);
		// Rows are built fresh by getView with a null convertView. Clicking the first row and then
		// the second must leave only the second chosen, with the first's selected flag cleared to
		// null.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.levelitem1).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.levelitem1).performClick();
		popup.getContentView().findViewById(R.id.regiester_area_ok).performClick();
		assertEquals("本科", chosen[0].getUrl());
		assertNull(levels.get(0).getSelected());
	}
}
