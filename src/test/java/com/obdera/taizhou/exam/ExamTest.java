package com.obdera.taizhou.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.Network;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.ui.ExamHomeActivity;
import com.obdera.taizhou.exam.ui.ExamQuesActivity;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.request.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Before
	public void setUp() throws Exception {
		Network.startServer();
		AccountStore.setUid("1001");
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void thePlanListShowsWhatCanBeTakenAndStartsAnExam() throws Exception {
		ExamHomeActivity home = Robolectric.buildActivity(ExamHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExamHomeActivity.class)).setup().get();
		ListView list = (ListView) home.findViewById(R.id.xl_exam_home);
		Network.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		shadowOf(list).populateItems();
		android.view.View open = list.getChildAt(1);
		android.view.View notOpen = list.getChildAt(2);
		assertEquals("2026年公需科目考试", text(open, R.id.tv_exam_title));
		assertEquals("开始考试", text(open, R.id.tv_exam_start));
		assertEquals("未考试", text(open, R.id.tv_exam_status));
		assertEquals("未开放", text(notOpen, R.id.tv_exam_start));

		open.findViewById(R.id.tv_exam_start).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ExamQuesActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3001", started.getStringExtra("examPlanID"));
		assertEquals("c1", started.getStringExtra("courseID"));
		notOpen.findViewById(R.id.tv_exam_start).performClick();
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
