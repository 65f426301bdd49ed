/*
 * Drives an AVID video ad session for one AdViewActivity, in one of two modes fixed at
 * construction. A managed session records playback events, while a plain video session registers
 * the overlay as a friendly obstruction. Every public call first rechecks that AVID is enabled in
 * the service's tracking config. Managed-mode work is mostly posted to the web view's message
 * queue, which runs it on the UI thread in posting order. So startSession must be called before
 * the record and stop calls that use managedSession.
 */
package com.pelmevex.android.service.tracking;

import com.integralads.avid.library.pelmevex.session.AvidAdSessionManager;
import com.integralads.avid.library.pelmevex.session.AvidManagedVideoAdSession;
import com.integralads.avid.library.pelmevex.session.AvidVideoAdSession;
import com.integralads.avid.library.pelmevex.session.ExternalAvidAdSessionContext;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.core.Logger;

public class AvidTracker {

	private AdViewActivity activity;
	/**
	 * Chooses which of the two session fields is used; only that one is ever assigned, and the
	 * other stays null.
	 */
	private boolean useManagedSession;
	private AvidVideoAdSession videoSession;

	private AvidManagedVideoAdSession managedSession;
	/**
	 * Makes recordVideoStart report at most once per tracker.
	 */
	private boolean videoStartRecorded;

	public AvidTracker(AdViewActivity activity, boolean useManagedSession) {
		this.activity = activity;
		this.useManagedSession = useManagedSession;
	}

	public static boolean isAvidAvailable() {
		return PelmeVexService.getInstance().getConfig().getTrackingConfig().isAvidEnabled();
	}

	public void startSession() {
		if (isAvidAvailable()) {
			final ExternalAvidAdSessionContext context = new ExternalAvidAdSessionContext("1.8.2002", true);

			if (useManagedSession) {
				// Creating the session is posted, so managedSession stays null until the queued
				// runnable runs. Right after registering the web view, it records the loaded and
				// started events.
				activity.getWebView().post(new Runnable() {
					@Override
					public void run() {
						managedSession = AvidAdSessionManager.startAvidManagedVideoAdSession(activity.getApplicationContext(), context);
						managedSession.registerAdView(activity.getWebView(), activity);
						managedSession.getAvidVideoPlaybackListener().recordAdLoadedEvent();
						managedSession.getAvidVideoPlaybackListener().recordAdStartedEvent();
					}
				});

			} else {
				Logger.logAdViewGroup("AVID IAS");
				// Plain mode runs synchronously on the calling thread and records no playback
				// events here.
				videoSession = AvidAdSessionManager.startAvidVideoAdSession(activity, context);
				videoSession.registerAdView(activity.getWebView(), activity);
				videoSession.registerFriendlyObstruction(activity.getOverlay());
			}
		}
	}

	public void signalReady() {
		if (isAvidAvailable()) {
			// Only the plain session gets the ready event; in managed mode videoSession is null
			// and the runnable does nothing.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.logAdViewGroup("AVID IAS2");
					if (videoSession != null) {
						videoSession.getAvidDeferredAdSessionListener().recordReadyEvent();
					}
				}
			});
		}
	}

	public void stopSession() {
		if (isAvidAvailable()) {
			if (useManagedSession) {
				// Stopped and user-close are recorded before endSession, so the session still
				// receives them.
				activity.getWebView().post(new Runnable() {
					@Override
					public void run() {
						managedSession.getAvidVideoPlaybackListener().recordAdStoppedEvent();
						managedSession.getAvidVideoPlaybackListener().recordAdUserCloseEvent();
						managedSession.endSession();
					}
				});

			} else {
				activity.getWebView().post(new Runnable() {
					@Override
					public void run() {
						if (videoSession != null) {
							videoSession.endSession();
						}
					}
				});

			}
		}
	}

	public void recordAdLoading() {
		// Unlike most other record calls, this runs directly on the caller's thread. The null
		// check skips it if the posted start has not run yet.
		if (isAvidAvailable() && useManagedSession && managedSession != null) {
			managedSession.getAvidVideoPlaybackListener().recordAdLoadedEvent();
		}
	}

	public void recordAdPlaying() {
		if (isAvidAvailable() && useManagedSession) {
			managedSession.getAvidVideoPlaybackListener().recordAdPlayingEvent();
		}
	}

	public void recordAdPaused() {
		if (isAvidAvailable() && useManagedSession) {
			activity.getWebView().post(new Runnable() {
				@Override
				public void run() {
					if (managedSession.getAvidVideoPlaybackListener() != null) {
						managedSession.getAvidVideoPlaybackListener().recordAdPausedEvent();
					}
				}
			});
		}
	}

	public void recordVideoStart() {
		if (isAvidAvailable() && !videoStartRecorded && useManagedSession) {
			videoStartRecorded = true;
			activity.getWebView().post(new Runnable() {
				@Override
				public void run() {
					managedSession.getAvidVideoPlaybackListener().recordAdVideoStartEvent();
				}
			});
		}
	}

	public void recordClickThru() {
		if (isAvidAvailable() && useManagedSession) {
			activity.getWebView().post(new Runnable() {
				@Override
				public void run() {
					managedSession.getAvidVideoPlaybackListener().recordAdClickThruEvent();
				}
			});
		}
	}

	public void recordComplete() {
		if (isAvidAvailable() && useManagedSession) {
			activity.getWebView().post(new Runnable() {
				@Override
				public void run() {
					managedSession.getAvidVideoPlaybackListener().recordAdCompleteEvent();
				}
			});
		}
	}
}
