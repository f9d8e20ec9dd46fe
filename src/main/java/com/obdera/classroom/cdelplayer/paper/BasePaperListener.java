package com.obdera.classroom.cdelplayer.paper;

/**
 * Told when the user taps a section of the notes, so that the video goes there.
 */
public interface BasePaperListener {
	/**
	 * divId names the notes section that was tapped.
	 */
	void onSyncPlayer(String divId);
}
