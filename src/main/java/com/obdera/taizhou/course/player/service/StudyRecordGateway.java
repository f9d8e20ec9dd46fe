package com.obdera.taizhou.course.player.service;

import android.content.Context;

import com.obdera.taizhou.course.data.PlayHistory;

/**
 * 课件播放记录的存储类
 */
public class StudyRecordGateway {
	private String userId, subjectId;

	/**
	 * context is not kept. Every call is scoped by the uid and subjectId given here.
	 */
	public StudyRecordGateway(Context context, String uid, String subjectId) {
		userId = uid;
		this.subjectId = subjectId;
	}

	/**
	 * 保存课件播放记录
	 * 
	 * @param cwareID
	 *            课件id
	 * @param duration
	 *            播放时长
	 */
	public void saveDuration(String cwareID, int duration) {
		PlayHistory.updateHistory(cwareID, subjectId, duration, userId);
	}

	
	/**
	 * 保存课件的播放记录，如果原来不存在才保存
	 * 
	 * @param cwareID
	 *            课件id
	 */
	public void saveIfAbsent(String cwareID) {
		// A second call for the same cwareID adds nothing.
		if (!hasRecord(cwareID)) {
			PlayHistory.addHistory(cwareID, userId, subjectId);
		}
	}

	/**
	 * 查询课件播放的时长
	 * 
	 * @param cwareID
	 *            课件Id
	 * @return 播放的位置
	 */
	public int queryDuration(String cwareID) {
		return PlayHistory.getLastPlayPosition(cwareID, subjectId, userId);
	}

	/**
	 * 检查是否已经有相同的记录
	 * 
	 * @param cwareID
	 *            课件id
	 * @return 是否有相同的记录
	 */
	public boolean hasRecord(String cwareID) {
		return PlayHistory.hasHistory(cwareID, subjectId, userId);
	}
}
