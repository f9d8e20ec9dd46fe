package com.obdera.taizhou.phone.util;

/**
 * Told by LevelDataLoader when one option list of the profile is stored, or could not be had.
 */
public interface LevelCallback {

	/** part: the list's levelPart key in AreaDao. */
	void onSuccess(String part);

	/**
	 * This is called both for a network error and for a reply that could not be stored; the two
	 * are not told apart.
	 */
	void onFailure();
}
