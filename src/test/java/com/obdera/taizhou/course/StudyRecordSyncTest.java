/*
 * Checks that study time for one lesson is added up in StudyActionDb and then sent by SyncService
 * to the replacement server, which records each upload in SchoolService.studyTimes.
 */
package com.obdera.taizhou.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obdera.Network;
import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.taizhou.course.player.service.StudyActionDb;
import com.obdera.taizhou.course.player.service.SyncService;
import com.obdera.taizhou.phone.model.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

import server.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordSyncTest {

	/**
	 * Records differ only in jyId and duration; user, course, video, time and position are fixed.
	 */
	private static StudyRecord record(String jyId, String seconds) {
		StudyRecord record = new StudyRecord();
		record.uid = "1001";
		record.courseId = "c1";
		record.videoId = "v1";
		record.jyId = jyId;
		record.studyTime = "2026-12-14 10:05:00";
		record.duration = seconds;
		record.playPosition = "300";
		return record;
	}

	@Test
	public void studyTimeIsAddedUpStoredAndUploadedBySyncService() throws Exception {
		Network.startServer();
		AccountStore.setUid("1001");
		Hashtable<String, StudyRecord> played = new Hashtable<String, StudyRecord>();
		played.put("a", record("j1", "120"));
		StudyActionDb.saveAll(played);
		played.put("a", record("j1", "45"));
		// The second save under the same key replaces the map entry, yet the stored time adds up:
		// 120 + 45 = 165 seconds.
		StudyActionDb.saveAll(played);
		assertTrue(StudyActionDb.buildStudyJson("1001", "").contains("\"studyTimes\":\"165\""));

		// The upload list is measured by its growth from this size, not from zero.
		int before = SchoolService.studyTimes.size();
		Robolectric.buildService(SyncService.class, new Intent(RuntimeEnvironment.getApplication(), SyncService.class))
				.create().startCommand(0, 1);
		// Waits until the service has uploaded and cleared the local records.
		Network.await(() -> !StudyActionDb.hasStudyRecords());
		assertEquals(before + 1, SchoolService.studyTimes.size());
		assertEquals("165", SchoolService.studyTimes.get(before).getString("studyTimes"));
		assertFalse(StudyActionDb.hasStudyRecords());
	}
}
