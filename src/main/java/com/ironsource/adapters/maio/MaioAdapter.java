/*
 * Connects the Maio SDK to the mediation base class for rewarded video and interstitials. Each
 * init call stores its listener under the configured zone id in the inherited placement maps. The
 * first init of either ad type starts MaioAds, guarded by an atomic flag. Every later SDK event
 * reaches one shared listener, which looks the zone id up in the rewarded map first, then the
 * interstitial map, and forwards the event to the match. Show and availability checks ask
 * MaioAds.canShow for the zone; an interstitial load that cannot be answered at once waits for the
 * next availability change.
 */
package com.ironsource.adapters.maio;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.b_2;
import com.ironsource.mediationsdk.d.c_2;
import com.ironsource.mediationsdk.d.d;
import com.ironsource.mediationsdk.f.l;
import com.ironsource.mediationsdk.f.u;
import com.ironsource.mediationsdk.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import org.json.JSONObject;

public class MaioAdapter extends b_2 {

	/** private methods and members **/
	// developer console parameters keys
	private final String MEDIA_ID = "mediaId";
	private final String ZONE_ID = "zoneId";

	/**
	 * Set to true by the first init of either ad type, so MaioAds.init runs at most once per
	 * adapter instance.
	 */
	private AtomicBoolean mDidInitSdk = new AtomicBoolean();
	
	/**
	 * Application wide parameters
	 **/
	private boolean mDidCallLoad = false;

	private static final String VERSION = "4.1.1";
	
	private MaioAdapter(String providerName) {
		super(providerName);
	}
	
	/** Factory **/
	public static MaioAdapter startAdapter(String providerName) {
		return new MaioAdapter(providerName);
	}
	
	/**
	 * Builds integration data from the provider name and adapter VERSION, and stores one Maio
	 * activity class name in field c.
	 */
	public static h_2 getIntegrationData(Activity activity) {
	   	final String providerName = "Maio"; 
	   	h_2 integrationData = new h_2(providerName, VERSION);
	   	String requiredActivitiesArray[] = {"jp.maio.sdk.android.AdFullscreenActivity"};
	   	integrationData.c = requiredActivitiesArray;
	   	return integrationData;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public String getCoreSDKVersion() {
		// Asks MaioAds at runtime, unlike getVersion, which returns the fixed adapter VERSION.
		return MaioAds.getSdkVersion();
	}

	/** private function to init the sdk **/
	private synchronized void initSdk(Activity activity, String mediaId) {
		
		// One listener serves every zone. Because the rewarded map is checked first, a zone id
		// registered for both ad types is routed to its rewarded listener.
		MaioAds.init(activity,mediaId , new MaioAdsListener() {
			@Override
			public void onInitialized() {
				log(c_2.a_2.INTERNAL, getProviderName() + " onInitialized()", 0);
			}
			
			@Override
			public void onChangedCanShow(String zoneId, boolean newValue) {
				// A rewarded listener gets the new flag on every change. An interstitial listener
				// hears only while a load is pending: load while canShow is false, then a change
				// to true gives onInterstitialAdReady, the flag clears, and later changes are
				// ignored until the next load.
				d.c().a(c_2.a_2.INTERNAL, "onChangedCanShow(zoneId: " + zoneId + ")", 1);
				if (!TextUtils.isEmpty(zoneId)) {
					if(mRewardedVideoPlacementToListenerMap.get(zoneId) != null) {
						mRewardedVideoPlacementToListenerMap.get(zoneId).b(newValue);
					} else if (mInterstitialPlacementToListenerMap.get(zoneId) != null && mDidCallLoad) {
						if (newValue) {
							mInterstitialPlacementToListenerMap.get(zoneId).onInterstitialAdReady();
						} else {
							mInterstitialPlacementToListenerMap.get(zoneId).onInterstitialAdLoadFailed(com.ironsource.mediationsdk.h.d.e("Ad Unavailable"));
						}
						mDidCallLoad = false;
					}
				} else {
					// Only empty zone ids reach this; non-empty ids found in neither map are
					// dropped without a log.
					reportUnknownZoneId("onChangedCanShow", zoneId);
				}
			}
			
			@Override
			public void onOpenAd(String zoneId) {
				d.c().a(c_2.a_2.INTERNAL, "onOpenedAd(zoneId: " + zoneId + ")", 1);
				if (!TextUtils.isEmpty(zoneId)) {
					if (mRewardedVideoPlacementToListenerMap.get(zoneId) != null) {
						mRewardedVideoPlacementToListenerMap.get(zoneId).y();
					} else if (mInterstitialPlacementToListenerMap.get(zoneId) != null) {
						mInterstitialPlacementToListenerMap.get(zoneId).onInterstitialAdOpened();
					}
				} else {
					reportUnknownZoneId("onOpenAd", zoneId);
				}
			}
			
			@Override
			public void onStartedAd(String zoneId) {
				d.c().a(c_2.a_2.INTERNAL, "onStartedAd(zoneId: " + zoneId + ")", 1);
				if (!TextUtils.isEmpty(zoneId)) {
					if (mRewardedVideoPlacementToListenerMap.get(zoneId) != null) {
						mRewardedVideoPlacementToListenerMap.get(zoneId).A();
					} else if (mInterstitialPlacementToListenerMap.get(zoneId) != null) {
						mInterstitialPlacementToListenerMap.get(zoneId).onInterstitialAdShowSucceeded();
					}
				} else {
					reportUnknownZoneId("onStartAd", zoneId);
				}
			}
			
			@Override
			public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
				d.c().a(c_2.a_2.INTERNAL, "onFinishedAd(zoneId: " + zoneId + ")", 1);
				// Only unskipped finishes reach the rewarded listener, which first gets a fresh
				// canShow value and then C and B in that order. Interstitial zones get nothing
				// here.
				if (!skipped) {
					if (mRewardedVideoPlacementToListenerMap.get(zoneId) != null) {
						mRewardedVideoPlacementToListenerMap.get(zoneId).b(MaioAds.canShow(zoneId));
		       			mRewardedVideoPlacementToListenerMap.get(zoneId).C();
		       			mRewardedVideoPlacementToListenerMap.get(zoneId).B();
					}
				} else {
					log(c_2.a_2.INTERNAL, getProviderName() + " onFinishAd for zoneId:" + zoneId, 3);
				}
			}
			
			@Override
			public void onClosedAd(String zoneId) {
				// Empty zone ids are dropped silently. Unlike the other callbacks, this one logs a
				// non-empty zone id that is found in neither map.
				if (!TextUtils.isEmpty(zoneId)) {
					if (mRewardedVideoPlacementToListenerMap.get(zoneId) != null) {
						mRewardedVideoPlacementToListenerMap.get(zoneId).z();
					} else if (mInterstitialPlacementToListenerMap.get(zoneId) != null) {
						mInterstitialPlacementToListenerMap.get(zoneId).onInterstitialAdClosed();
					} else {
						reportUnknownZoneId("onClosedAd", zoneId);
					}
				}
			}
			
			@Override
			public void onClickedAd(String zoneId) {
				// There is no empty check here, so an empty or unknown zone id simply matches
				// neither map.
				if(mRewardedVideoPlacementToListenerMap.get(zoneId) != null){
					mRewardedVideoPlacementToListenerMap.get(zoneId).D();
				} else if(mInterstitialPlacementToListenerMap.get(zoneId) != null) {
					mInterstitialPlacementToListenerMap.get(zoneId).onInterstitialAdClicked();
				}
			}
			
			@Override
			public void onFailed(FailNotificationReason reason, String zoneId) {
				// Failures are only logged and never forwarded to a listener.
				log(c_2.a_2.INTERNAL, getProviderName() + " onFailed zoneId:" + zoneId + " reason:" + reason.toString(), 3);
			}
		});

	}

	/** RewardedVideo API **/

	@Override
	public synchronized void initRewardedVideo(final Activity activity,
											   final String appKey,
											   final String userId,
											   final JSONObject config,
											   final u listener) {

		// A missing mediaId stops the call before the listener is registered, so the SDK is not
		// started.
		String mediaId = config.optString(MEDIA_ID);
		if (TextUtils.isEmpty(mediaId)) {
			if (listener != null) {
				reportEmptyConfigField("initRewardedVideo", MEDIA_ID, listener);
			}
			return;
		}
		
		String zoneId = config.optString(ZONE_ID);
		if (TextUtils.isEmpty(zoneId)) {
			// reportEmptyConfigField checks for a null listener itself.
			reportEmptyConfigField("initRewardedVideo", ZONE_ID, listener);
			return;
		} 
		
		if (listener != null) {
			mRewardedVideoPlacementToListenerMap.put(zoneId, listener);
		}
		
		// The first init starts the SDK, and availability then arrives through onChangedCanShow.
		// Later calls report the current canShow value at once, because the SDK is already
		// running.
		if (mDidInitSdk.compareAndSet(false, true)) {
			initSdk(activity, mediaId);
		} else if (listener != null) {
			listener.b(MaioAds.canShow(zoneId));
		}
	}

	/**
	 * Left empty because availability is pushed by onChangedCanShow, not fetched.
	 */
	@Override
	public void fetchRewardedVideo(JSONObject config) {
		
	}

	@Override
	public void showRewardedVideo(JSONObject config, u listener) {
		
		String zoneId = config.optString(ZONE_ID);
		
		if (TextUtils.isEmpty(zoneId)) {
			listener.a(com.ironsource.mediationsdk.h.d.a("Rewarded Video"));
			reportEmptyConfigField("showRewardedVideo", ZONE_ID, listener);
		} else if (MaioAds.canShow(zoneId)) {
       		MaioAds.show(zoneId);
       	} else if (listener != null) {
       		listener.a(com.ironsource.mediationsdk.h.d.a("Rewarded Video"));
       		listener.b(false);
       	}
	}

	@Override
	public boolean isRewardedVideoAvailable(JSONObject config) {
		String zoneId = config.optString(ZONE_ID);
		return TextUtils.isEmpty(zoneId) ? false : MaioAds.canShow(zoneId);
	}

	/**
	 * Logs at level 3 and, given a listener, reports the rewarded ad as unavailable.
	 */
	private void reportEmptyConfigField(String method, String field, u listener) {
		log(c_2.a_2.INTERNAL, getProviderName() + " " + method + " empty " + field, 3);
		if (listener != null) {
			listener.b(false);
		}
	}
	
	private void reportUnknownZoneId(String method, String zoneId) {
		log(c_2.a_2.INTERNAL, getProviderName() + " " + method + " unknown zoneId:" + zoneId, 3);
	}
	
	/** Interstitial API **/

	@Override
	public synchronized void initInterstitial(final Activity activity,
											  final String appKey,
											  final String userId,
											  final JSONObject config,
											  final l listener) {
		
		// Uses the literal keys that MEDIA_ID and ZONE_ID hold.
		final String mediaId = config.optString("mediaId");
		if (TextUtils.isEmpty(mediaId)) {
			if (listener != null) {
				listener.a(com.ironsource.mediationsdk.h.d.b("Missing params", "Interstitial"));
			}
			return;
		}
		
		final String zoneId = config.optString("zoneId");
		// Without a zone id, init still goes on, but no listener is stored, so no callback can
		// reach it.
		if (!TextUtils.isEmpty(zoneId) && listener != null) {
			mInterstitialPlacementToListenerMap.put(config.optString(ZONE_ID), listener);
		}
		
		// If a rewarded init already started the SDK, it is not started again.
		if (mDidInitSdk.compareAndSet(false, true)) {
			initSdk(activity, config.optString(MEDIA_ID));
		}
		
		// Success goes to the listener at once, without waiting for onInitialized.
		if (listener != null) {
			listener.y();
		}
	}

	@Override
	public void loadInterstitial(JSONObject config, l listener) {
		// Answers synchronously when an ad can show; otherwise it defers to onChangedCanShow
		// through mDidCallLoad.
		if (MaioAds.canShow(config.optString("zoneId"))) {
			if (listener != null) {
				listener.onInterstitialAdReady();
			}
		} else {
			mDidCallLoad = true;
		}
	}

	@Override
	public void showInterstitial(JSONObject config, l listener) {
		if (MaioAds.canShow(config.optString("zoneId"))) {
       		MaioAds.show(config.optString("zoneId"));
		} else if (listener != null) {
			listener.onInterstitialAdShowFailed(com.ironsource.mediationsdk.h.d.a("Interstitial"));
		}
	}

	@Override
	public boolean isInterstitialReady(JSONObject config) {
		// An empty zone gives false without asking the SDK.
		String zoneId = config.optString(ZONE_ID);
		return TextUtils.isEmpty(zoneId) ? false : MaioAds.canShow(zoneId);
	}
	
}
