/*
 * Extends the platform VideoView so that each start, pause, stop and seek call also reports to one
 * optional PlaybackListener on the calling thread. For start, pause and stop, the report comes
 * after the platform call.
 */
package com.pelmevex.android.service.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PelmeVexVideoView extends VideoView {
	private PlaybackListener playbackListener;

	public PelmeVexVideoView(Context context) {
		super(context);
	}

	public PelmeVexVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PelmeVexVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlaybackListener(PlaybackListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	@Override
	public void start() {
		super.start();
		if (playbackListener != null) {
			playbackListener.onStart();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (playbackListener != null) {
			playbackListener.onPause();
		}
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		if (playbackListener != null) {
			playbackListener.onStop();
		}
	}

	@Override
	public void seekTo(int msec) {
		if (playbackListener != null) {
			// Direction is judged before super.seekTo, while getCurrentPosition still gives the
			// old position. At 5000 ms, seekTo(2000) reports a backward seek, and seeking to the
			// current position reports nothing.
			if (msec > getCurrentPosition()) {
				playbackListener.onSeekForward();
			} else if (msec < getCurrentPosition()) {
				playbackListener.onSeekBackward();
			}
		}
		super.seekTo(msec);
	}
}
