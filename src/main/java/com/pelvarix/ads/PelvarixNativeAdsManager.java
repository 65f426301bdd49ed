/*
 * Loads a batch of native ads for one ad unit and hands them out in turn. loadAds creates a
 * DownLoadNativeAds worker that builds each PelvarixNativeAd on a thread pool and posts its loadAd
 * call to the main thread. The worker listens to every ad in the batch and counts receipts and
 * failures. Once that count reaches the batch size, the ads that did not fail become nativeAds,
 * the loading and ready flags are updated and the manager's Listener is told. nextNativeAd then
 * cycles through that list.
 */
package com.pelvarix.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pelvarix.SdkLogger;

public class PelvarixNativeAdsManager{
	private Context context;
	private String adUnitId;
	private final int maxAds;
	private List<PelvarixNativeAd> nativeAds;
	private int nextIndex;
	private Listener listener;
	/**
	 * Both flags are volatile because checkComplete writes them from ad callbacks while callers
	 * read them through isLoading and isReady.
	 */
	private volatile boolean loading, ready;
	private PelvarixAdRequest adRequest = null;
	
	/**
	 * Manager for native ads
	 * @param context
	 * @param adUnitId NativeID
	 * @param maxAds max num of NativeAd
	 */
	public PelvarixNativeAdsManager(Activity context,
			final String adUnitId, int maxAds) {
		
		this.context = context;
		this.adUnitId = adUnitId;
		// Counts above 6 become 5 and negatives become 0; for example 9 gives 5, 6 stays 6 and -2
		// gives 0.
		this.maxAds = Math.max(maxAds > 6 ? 5 : maxAds, 0);
		this.nativeAds = Collections
				.synchronizedList(new ArrayList<PelvarixNativeAd>());
		loading = false;
		ready = false;
	}
	
	public PelvarixNativeAdsManager(Context context,
			final String adUnitId, int maxAds) {
	
		this.context = context;
		this.adUnitId = adUnitId;
		this.maxAds = Math.max(maxAds > 6 ? 5 : maxAds, 0);
		this.nativeAds = Collections
				.synchronizedList(new ArrayList<PelvarixNativeAd>());
		loading = false;
		ready = false;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * load all NativeAd
	 */
	public void loadAds() {
		loadAds(null);
	}
	
	public void loadAds(final PelvarixAdRequest adRequest) {
		
		SdkLogger.debug("PelvarixNativeAdsManager", "call loadAds");
		// ready is cleared even when the call is rejected below, so a second call during a load
		// also makes isReady false until that load completes.
		ready = false;
		if (loading) {
			SdkLogger.warn("PelvarixNativeAdsManager", "call loadAds method, but isLoading == true");
			return;
		}

		loading = true;
		this.adRequest = adRequest;
		
		
		final ExecutorService executor = Executors.newCachedThreadPool();
		// Passing "TW" fixes the platform for every ad in the batch.
		DownLoadNativeAds downLoadNativeAdsThread = new DownLoadNativeAds(
				context, adUnitId, "TW", executor, maxAds);
		downLoadNativeAdsThread.download();
		
		// shutdown lets the already queued creation tasks finish but accepts no new ones; the
		// thread started below only polls isTerminated every 200 ms and logs once the pool has
		// drained.
		executor.shutdown();
		SdkLogger.info("PelvarixNativeAdsManager", "ExecutorService is not entered executorService.isTerminated() yet");
		Thread t = new Thread(new Runnable(){
			private boolean running = true;
			public void stop(){
				running = false;
			}
			@Override
			public void run() {
				while(running){
					if(executor.isTerminated()){
						SdkLogger.info("PelvarixNativeAdsManager", "ExecutorService enter executorService.isTerminated() ");
						stop();
						break;
					}else{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		});
		t.start();
	}

	/**
	 * get unique ad counts.
	 * @return
	 */
	public int getUniqueNativeAdCount() {
		return nativeAds.size();
	}

	/**
	 * Acquires the next ad from the request from loadAds
	 * @return
	 * PelvarixNativeAd
	 */
	public PelvarixNativeAd nextNativeAd() {
		PelvarixNativeAd nextAd;
		if (nativeAds.size() == 0) {
			return null;
		}

		// nextIndex is never reset, so indexes keep growing; with 3 ads, calls 0 to 2 return the
		// loaded ads themselves and call 3 returns a new copy of ad 0, which shares that ad's
		// controller and assets under its own adId.
		int index = nextIndex++;
		nextAd = nativeAds.get(index % nativeAds.size());
		if (index >= nativeAds.size()) {
			nextAd = new PelvarixNativeAd(nextAd);
		}

		return nextAd;
	}

	/**
	 * @return
	 * Ads is loading.
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * @return
	 * Ads is ready.
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Acts as the listener for every ad of one batch; ads holds the ads whose loadAd has been
	 * started and that have not failed, guarded by lock.
	 */
	class DownLoadNativeAds implements PelvarixAdListener {
		private Context context;
		private String bannerId, platform;
		private Executor executor;
		private int adCount;
		private ArrayList<PelvarixNativeAd> ads;
		private volatile int receivedCount = 0;
		private volatile int failedCount = 0;
		private DownLoadNativeAds lock = this;// 用於同步執行緒

		private DownLoadNativeAds(Context ctx, String bannerId, String platformStr,
				Executor ex, int adCount) {
			this.context = ctx;
			this.bannerId = bannerId;
			this.platform = platformStr;
			this.executor = ex;
			this.adCount = adCount;
			this.ads = new ArrayList<PelvarixNativeAd>(adCount);
			
		}

		/** 
		 * load ad from service.
		 **/
	    public void download() {
	        for (int i = 0; i < adCount; ++i) {
	            executor.execute(new Runnable() {
	              @Override public void run() {
	            	// The ad is built on a pool thread, but loadAd is posted to the main thread,
	            	// and the ad joins ads only after loadAd returns.
	            	final PelvarixNativeAd ad = new PelvarixNativeAd((Context)context, bannerId, platform);
	            	ad.setAdListener(lock);
	            	
	            	Runnable mLoadAd = new Runnable(){
	            		@Override
						public void run() {
	            			ad.loadAd(adRequest);
	            			
	            			synchronized (lock) {
	      					  ads.add(ad);
	      				    }
						}
	            	};
					if(context instanceof Activity){
						((Activity)context).runOnUiThread(mLoadAd);
					}else{
						Handler mainHandler = new Handler(((Context)context).getMainLooper());
						mainHandler.post(mLoadAd);
					}
	              }
	            });
	        }
	    }

		private void checkComplete(int index) {
			// Completion needs every ad to report exactly once; with adCount 3, two receipts and
			// one failure give 3, leaving the two received ads in nativeAds.
			if (receivedCount + failedCount == index) {
				nativeAds = new ArrayList<PelvarixNativeAd>(ads);

				// An empty list means every ad in the batch failed, which is reported as NO_FILL.
				if (nativeAds.size() == 0) {
					ready = true;
					loading = false;
					listener.onPelvarixFailedToReceiveAds(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
				} else {
					ready = true;
					loading = false;
					listener.onPelvarixReceiveAds();
				}

			}
		}

		@Override
		public void onPelvarixReceiveAd(PelvarixAd ad) {
			synchronized (lock) {
				// Callbacks from ads that are not in ads are logged and not counted.
				if (ads.contains(ad)) {
					SdkLogger.debug("DownLoadNativeAds", "onPelvarixReceiveAd(PelvarixAd ad) : Arrays.asList(nativeAdsArray).contains(ad) return true");
					receivedCount++;
					checkComplete(adCount);
				} else {
					SdkLogger.warn("DownLoadNativeAds", "onPelvarixReceiveAd(PelvarixAd ad) : Arrays.asList(nativeAdsArray).contains(ad) return false");
				}
			}
		}

		@Override
		public void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode) {
			synchronized (lock) {
				if (ads.contains(ad)) {
					SdkLogger.debug("DownLoadNativeAds", "onPelvarixFailedToReceiveAd(...) : Arrays.asList(nativeAdsArray).contains(ad) return true");
					// Removing the failed ad keeps it out of the list that checkComplete copies
					// into nativeAds.
					ads.remove(ad);
					failedCount++;
					checkComplete(adCount);
				}else{
					SdkLogger.warn("DownLoadNativeAds", "onPelvarixFailedToReceiveAd(...) : Arrays.asList(nativeAdsArray).contains(ad) return false");
				}
			}
		}

		@Override
		public void onPelvarixPresentScreen(PelvarixAd ad) {
			return;
		}

		@Override
		public void onPelvarixDismissScreen(PelvarixAd ad) {
			return;
		}

		@Override
		public void onPelvarixLeaveApplication(PelvarixAd ad) {
			return;
		}

	}

	/**
	 * Both callbacks are made from checkComplete, which runs inside an ad's result callback, and
	 * each PelvarixNativeAd posts those results to the main thread.
	 */
	public interface Listener {
		/**
		 * Callback when download all ads already
		 */
		public abstract void onPelvarixReceiveAds();

		/**
		 * Callback when no ad content fill in same ad space
		 * @param errorCode
		 */
		public abstract void onPelvarixFailedToReceiveAds(
				PelvarixAdRequest.PelvarixErrorCode errorCode);
	}
}
