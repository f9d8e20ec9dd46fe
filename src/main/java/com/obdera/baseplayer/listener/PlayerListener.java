package com.obdera.baseplayer.listener;

/**
 * What a player reports to its screen: a tick each second of playing, the states of loading and
 * playing, and the error codes of CdelVideoPlayer (-1 to -6, 4097 no network, 4099 no host).
 */
public interface PlayerListener {

	/** Called once a second while the media plays. */
	boolean onProgressUpdate();

	/** The player is prepared again on a new surface and may start. */
	/** The player stands at its start position and may play. */
	void onReady();

	/**
	 * Sent after isPrepared is set and isLoading cleared.
	 */
	void onPrepared();

	/**
	 * code is the engine's code, or 0 for an error without one.
	 */
	boolean onError(int code);

	void onCompletion();

	/** 0 while buffering, 1 when buffering has ended. */
	void onBufferingUpdate(int state);

	/** The engine waits for data above normal speed: the screen steps the speed down. */
	void onSpeedDown();
}
