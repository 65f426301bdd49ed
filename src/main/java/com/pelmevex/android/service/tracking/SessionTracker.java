/*
 * Watches system settings for changes. On each change it reads the music stream volume as a
 * fraction of its maximum and passes it to AdViewActivity.dispatchVolume. registerObserver and
 * unregisterObserver work as a pair on the application context's content resolver, and the Handler
 * given to the constructor sets the thread onChange runs on.
 */
package com.pelmevex.android.service.tracking;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.core.Logger;

public class SessionTracker extends ContentObserver {
	private AudioManager audioManager;
	private AdViewActivity videoActivity;

	public SessionTracker(Handler handler, AdViewActivity videoActivity) {
		super(handler);
		this.videoActivity = videoActivity;
		audioManager = (AudioManager) this.videoActivity.getSystemService(Context.AUDIO_SERVICE);
	}

	public float getVolumeLevel() {
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A stream volume of 9 out of a maximum of 15 gives 0.6, and 0 gives 0.0.
		return (volume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	@Override
	public boolean deliverSelfNotifications() {
		// Returning false means changes this observer triggers itself are not delivered.
		return false;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volume = currentVolume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		videoActivity.dispatchVolume(volume);

		Logger.logAdViewGroup("Volume now " + volume);
	}

	public void registerObserver() {
		// Descendant URIs are included, so a change to any system setting, not only volume,
		// triggers onChange and a fresh dispatch.
		videoActivity.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
	}

	public void unregisterObserver() {
		videoActivity.getApplicationContext().getContentResolver().unregisterContentObserver(this);
	}
}
