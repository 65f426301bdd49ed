/*
 * Wraps the Moat analytics library for one AdViewActivity. startAnalytics decides whether tracking
 * is enabled and starts the library. Web tracking then follows the activity's web view, and native
 * video tracking follows a MediaPlayer and a PelmeVexVideoView. The other methods do nothing
 * unless startAnalytics has set enabled, and one lazily created MoatFactory is shared by the web
 * and video trackers. createVideoTracker must run before startVideoTracking and
 * completeVideoTracking, which use videoTracker.
 */
package com.pelmevex.android.service.tracking;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.pelmevex.android.creative.AdController;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.core.Logger;
import com.pelmevex.android.service.player.PelmeVexVideoView;
import com.moat.analytics.mobile.mbrx.MoatAdEvent;
import com.moat.analytics.mobile.mbrx.MoatAdEventType;
import com.moat.analytics.mobile.mbrx.MoatAnalytics;
import com.moat.analytics.mobile.mbrx.MoatFactory;
import com.moat.analytics.mobile.mbrx.MoatOptions;
import com.moat.analytics.mobile.mbrx.NativeVideoTracker;
import com.moat.analytics.mobile.mbrx.WebAdTracker;

import java.util.HashMap;

public class MoatTracker {

	private AdViewActivity activity;
	private MoatFactory moatFactory;
	private boolean enabled;
	private WebAdTracker webAdTracker;
	private boolean videoTrackingStarted;
	private NativeVideoTracker videoTracker;

	public MoatTracker(AdViewActivity activity) {
		this.activity = activity;
	}

	public static boolean isMoatAvailable() {
		// Requires API level 16 or higher as well as Moat being enabled in the service's tracking
		// config.
		return Build.VERSION.SDK_INT >= 16 && PelmeVexService.getInstance().getConfig().getTrackingConfig().isMoatEnabled();
	}

	private static boolean isAdIdLibraryPresent() {
		boolean result;

		try {
			// Probes for the advertising id client class by name, so the check runs whether or not
			// that class is on the classpath; any exception counts as absent.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			result = true;
		} catch (Exception e) {
			Log.d("PELMEVEX SDK", "Please add com.google.android.gms:play-services-ads:9.6.1 to dependencies");
			result = false;
		}

		return result;
	}

	public void startAnalytics() {
		enabled = isMoatAvailable();

		if (enabled) {
			Logger.logAdViewGroup("Starting Moat");

			// Without the advertising id library, or when ad tracking is restricted,
			// Moat starts without ad id collection and location services
			if (PelmeVexService.isTrackingLimited() || !isAdIdLibraryPresent()) {
				MoatOptions moatOptions = new MoatOptions();
				moatOptions.disableAdIdCollection = true;
				moatOptions.disableLocationServices = true;
				MoatAnalytics.getInstance().start(moatOptions, activity.getApplication());
			} else {
				MoatAnalytics.getInstance().start(activity.getApplication());
			}
		}
	}

	public void startWebTracking() {
		if (enabled) {
			if (moatFactory == null) {
				moatFactory = MoatFactory.create();
			}

			// Each call creates a new web tracker and replaces the previous reference.
			webAdTracker = moatFactory.createWebAdTracker(activity.getWebView());

			Logger.logAdViewGroup("startWebTracking");
			webAdTracker.startTracking();
		}
	}

	public void createVideoTracker() {
		if (enabled) {
			if (moatFactory == null) {
				moatFactory = MoatFactory.create();
			}

			videoTracker = moatFactory.createNativeVideoTracker("mediabrixinappvideolegonative42830163564");
		}
	}

	public void startVideoTracking(AdController adController, MediaPlayer mediaPlayer, PelmeVexVideoView videoView) {
		if (enabled && !videoTrackingStarted) {
			// values not read before a failure fall back to "0" for levels and "" for slicers
			String placementId = null;
			String creativeId = null;
			String advertiserId = null;
			String campaignId = null;
			String level3 = "";
			String level4 = "";

			try {
				placementId = adController.getPlacementId();
				creativeId = adController.getCreativeId();
				advertiserId = adController.getAdvertiserId();
				campaignId = adController.getCampaignId();
				level3 = adController.getSecondarySlicer();
				level4 = adController.getPrimarySlicer();
			} catch (Exception ex) {
				// Getters run in order, so a failure keeps the values already read. If
				// getCreativeId throws, placementId keeps its value, the other three ids become
				// "0" and both slicers stay "". Values returned as null without an exception are
				// passed on unchanged.
				if (placementId == null) {
					placementId = "0";
				}

				if (creativeId == null) {
					creativeId = "0";
				}

				if (advertiserId == null) {
					advertiserId = "0";
				}

				if (campaignId == null) {
					campaignId = "0";
				}

				if (level3 == null) {
					level3 = "";
				}

				if (level4 == null) {
					level4 = "";
				}
			}

			HashMap<String, String> properties = new HashMap<String, String>();

			// Ids map to levels 1 to 4 as campaign, creative, advertiser and placement. slicer1
			// takes the primary slicer and slicer2 the secondary one.
			properties.put("level1", campaignId);
			properties.put("level2", creativeId);
			properties.put("level3", advertiserId);
			properties.put("level4", placementId);
			properties.put("slicer1", level4);
			properties.put("slicer2", level3);

			// The flag is set before trackVideoAd, so a later call is skipped even if this one
			// throws.
			videoTrackingStarted = true;
			videoTracker.trackVideoAd(properties, mediaPlayer, videoView);
		}
	}

	public void completeVideoTracking() {
		if (enabled) {
			// Sends the complete event and then stops tracking, so the event goes out while
			// tracking is still active.
			MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE);
			videoTracker.dispatchEvent(adEvent);
			videoTracker.stopTracking();
		}
	}

	public void stopWebTracking() {
		if (enabled && webAdTracker != null) {
			webAdTracker.stopTracking();
		}
	}
}
