package com.pelmevex.android.service.player;

/**
 * Callbacks from PelmeVexVideoView, invoked on whichever thread calls its playback methods.
 */
public interface PlaybackListener {
	void onSeekForward();
	void onSeekBackward();
	void onStop();
	void onStart();
	void onPause();
}
