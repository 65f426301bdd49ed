package com.pelvarix.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import pelvarix.AppContextHolder;
import pelvarix.ConnectionManager;
import pelvarix.ControllerListener;
import pelvarix.DeviceInfoProvider;
import pelvarix.NativeAdAssetListener;
import pelvarix.NativeAdController;
import pelvarix.PermissionChecker;
import pelvarix.SdkConfig;
import pelvarix.SdkLogger;
import pelvarix.SdkResourceManager;

/**
 * Native ad whose text and image assets are filled in by the controller's asset callbacks.
 * Controller events are forwarded to the PelvarixAdListener on the main thread, and clicks on
 * registered views are routed to the controller under this instance's adId.
 */
public class PelvarixNativeAd implements View.OnClickListener, View.OnTouchListener, PelvarixAd, ControllerListener, NativeAdAssetListener {

	/**
	 * Random per instance and used as this ad's key in every controller call, so copies made by
	 * the copy constructor get their own key on a shared controller.
	 */
	private String adId = UUID.randomUUID().toString();
	private NativeAdController controller;
	private PelvarixAdListener adListener;
	private Context context;

	private Image coverImage, icon;
	private String title, body, callToAction, socialContext;
	private Rating starRating;

	private String bannerId, platform;
	private boolean invalidParams = false;
	
	private View.OnTouchListener touchListener;
	/**
	 * Wall-clock milliseconds of the last tap, including ignored ones; 0 means no tap has been
	 * seen yet.
	 */
	private double lastClickTime = 0;

	public PelvarixNativeAd(Activity activity, String bannerId, String platform) {
		context = activity;
		this.bannerId = bannerId;
		this.platform = platform;
		AppContextHolder.getInstance(context);
	}

	public PelvarixNativeAd(Context context, String bannerId, String platform) {
		this.context = context;
		this.bannerId = bannerId;
		this.platform = platform;
		AppContextHolder.getInstance(context);
	}

	/**
	 * The copy shares the source's controller and asset objects but not its listeners. The source
	 * must already have a controller, i.e. loadAd was called and destroy was not.
	 */
	public PelvarixNativeAd(PelvarixNativeAd nativeAd) {
		this.context = nativeAd.context;
		this.controller = nativeAd.controller;
		this.controller.addReceiver(adId, this);
		this.coverImage = nativeAd.coverImage;
		this.icon = nativeAd.icon;
		this.title = nativeAd.title;
		this.body = nativeAd.body;
		this.callToAction = nativeAd.callToAction;
		this.socialContext = nativeAd.socialContext;
		this.starRating = nativeAd.starRating;
		this.bannerId = nativeAd.bannerId;
		this.platform = nativeAd.platform;
	}

	/**
	 * Returns the title of the ad.
	 * 
	 * @return The ad's title
	 */
	public String getAdTitle() {
		return title;
	}

	/**
	 * Returns the body of the ad.
	 * 
	 * @return The ad's body
	 */
	public String getAdBody() {
		return body;
	}

	/**
	 * Returns the text of the call to action button for the ad.
	 * 
	 * @return The call to action button's text
	 */
	public String getAdCallToAction() {
		return callToAction;
	}

	/**
	 * Returns the actual cover Image associated with the ad
	 * 
	 * @return The Image object consisting of an url pointing to the actual
	 *         image and its dimensions
	 */
	public Image getAdCoverImage() {
		return coverImage;
	}

	/**
	 * Returns the icon Image object with information about the icon's url and
	 * dimensions.
	 * 
	 * @return The icon Image object consisting of an url pointing to the actual
	 *         icon and its dimensions.
	 */
	public Image getAdIcon() {
		return icon;
	}

	/**
	 * Returns a {@code Rating} object of the ad's star rating.
	 * 
	 * @return The ad's star rating as a Rating object
	 */
	public Rating getAdStarRating() {
		return starRating;
	}

	/**
	 * Returns a string containing social context for the ad.
	 * 
	 * @return The ad's social context.
	 */
	public String getAdSocialContext() {
		return socialContext;
	}

	/**
	 * This class contains information about the image that is contained within
	 * the PelvarixNativeAd object.
	 */
	public class Image {
		/**
		 * Only created from the asset callbacks. Non-static, so every Image keeps its ad alive.
		 */
		private Image(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}

		private String url;
		private int width, height;

		/**
		 * Returns the height of the image
		 */
		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}

		/**
		 * Returns the url pointing to the actual image for the ad.
		 */
		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "image url:" + url + "w:" + width + " h:" + height;
		}
	}

	public class Rating {
		double scale, value;

		/**
		 * Scale and value are stored exactly as received, with no range check.
		 */
		private Rating(double scale, double value) {
			this.scale = scale;
			this.value = value;
		}

		public double getScale() {
			return scale;
		}

		public double getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "Rating scale:" + this.scale + " value:" + this.value;
		}
	}

	/**
	 * Downloads the specified image & displays it in the {@code ImageView}
	 * 
	 * @param image
	 *            The image to fetch
	 * @param imageView
	 *            The {@code ImageView} to use
	 */
	public static void downloadAndDisplayImage(final Image image, final ImageView imageView) {
		// The literal string "null" is treated like a missing URL; in both cases the ImageView is
		// left untouched.
		if (image == null || image.getUrl() == null || image.getUrl().equals("null")) {
			SdkLogger.warn("PelvarixNativeAd", "downloadAndDisplayImage [ (image == null || image.getUrl() == null) || image.getUrl().equals(\"null\") ]");
			return;
		}
		// The download runs off the main thread because Android forbids network I/O there. The
		// bitmap is posted back because views may only be changed on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = null;
					url = new URL(image.getUrl());

					InputStream inputStream = (InputStream) url.getContent();
					// decodeStream yields null for data it cannot decode, and setImageBitmap(null)
					// then clears the view.
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						inputStream.close();
					}
					Handler mainHandler = new Handler(Looper.getMainLooper());
					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					};
					mainHandler.post(myRunnable);
				} catch (MalformedURLException e1) {

					SdkLogger.debug("PelvarixNativeAd", "downloadAndDisplayImage throw MalformedURLException", e1);
				} catch (IOException e2) {

					SdkLogger.debug("PelvarixNativeAd", "downloadAndDisplayImage throw IOException url:" + image.getUrl(), e2);
				}
			}
		}).start();

	}

	/**
	 * Walks the tree depth first. Nested groups get the listeners as well as leaf views.
	 */
	private void registerChildViews(ViewGroup viewGroup){
		for (int i = viewGroup.getChildCount()-1 ; i >= 0 ; i--) {
			View view = viewGroup.getChildAt(i);
			if(view instanceof ViewGroup){
				view.setOnClickListener(this);
				view.setOnTouchListener(this);
				registerChildViews((ViewGroup)view);
			}else if(view != null){
				/* Child is View */
				view.setOnClickListener(this);
				view.setOnTouchListener(this);
			}
		}
	}
	
	/**
	 * Registers the view (and its children) as clickable for this ad.
	 * 
	 * @param view
	 *            The view of the native ad that can be clicked.
	 * 
	 */
	public void registerViewForInteraction(View view) {

		SdkLogger.debug("PelvarixNativeAd", "Call registerViewForInteraction(...)");

		if (view == null) {
			SdkLogger.warn("PelvarixNativeAd", "registerViewForInteraction VIEW IS NULL");
			return;
		}else {

			// 檢查是否有註冊過
			boolean isRegisteredView = controller.isRegisteredView(view);
			SdkLogger.debug("PelvarixNativeAd", "call registerViewForInteraction, isRegisteredView:"+ isRegisteredView);
			// 1. 如果有註冊過，先清除註冊資訊
			if (isRegisteredView) {
				controller.removeViewListener(view);
				controller.removeClickableView(adId, view);
			}
			// 2. 增加新的註冊資訊
			controller.registerView(adId, view, null);

			// A ViewGroup root gets no listeners itself, only its descendants. A tap on the root's
			// bare background does not count as a click.
			if(!(view instanceof ViewGroup)){
				/* View is View */
				view.setOnClickListener(this);
				view.setOnTouchListener(this);	
			}else{
				/* View is ViewGroup */
				registerChildViews((ViewGroup)view);
			}
			
		}
	}
	
	
	/**
	 * Only views listed in clickableChilds get listeners. The walk still descends into every group
	 * so that listed views nested deeper are found. A null list binds nothing here.
	 */
	private void registerChildViews(ViewGroup viewGroup , List<View> clickableChilds){
		for (int i = viewGroup.getChildCount()-1 ; i >= 0 ; i--) {
			View view = viewGroup.getChildAt(i);
			if(view instanceof ViewGroup){
				/* Child is ViewGroup */
				if(clickableChilds != null && clickableChilds.contains(view)){
					view.setOnClickListener(this);
					view.setOnTouchListener(this);
				}
				registerChildViews((ViewGroup)view, clickableChilds);
			}else if(view != null){
				/* Child is View */
				if(clickableChilds != null && clickableChilds.contains(view)){
					view.setOnClickListener(this);
					view.setOnTouchListener(this);
				}
			}
		}
	}
	
	/**
	 * Same registration as above, but limited to the listed views. A ViewGroup root is never bound
	 * itself, even when it is listed.
	 */
	public void registerViewForInteraction(View view, List<View> clickableChilds) {

		SdkLogger.debug("PelvarixNativeAd", "Call registerViewForInteraction(...)");

		if (view == null) {
			SdkLogger.warn("PelvarixNativeAd", "registerViewForInteraction VIEW IS NULL");
			return;
		}else {
			// 檢查是否有註冊過
			boolean isRegisteredView = controller.isRegisteredView(view);
			SdkLogger.debug("PelvarixNativeAd", "call registerViewForInteraction, isRegisteredView:"+ isRegisteredView);
			// 1. 如果有註冊過，先清除註冊資訊
			if (isRegisteredView) {
				controller.removeViewListener(view);
				controller.removeClickableView(adId, view);
			}
			// 2. 增加新的註冊資訊
			controller.registerView(adId, view, clickableChilds);
			
			if(!(view instanceof ViewGroup)){
				/* View is View */
				if(clickableChilds != null && clickableChilds.contains(view)){
					view.setOnClickListener(this);
					view.setOnTouchListener(this);
				}
			}else{
				/* View is ViewGroup */
				registerChildViews((ViewGroup)view , clickableChilds);
			}
		}
	}

	/**
	 * After destroy the controller is null, so this only logs. Any exception from the controller
	 * is logged and swallowed.
	 */
	public void unregisterView() {
		try {
			if (controller != null) {
				controller.unregisterViews(adId);
			}else{
				SdkLogger.warn("PelvarixNativeAd", "Call unregisterView() but mController is null. Don't Call destroy() before unregisterView() ");
			}
		} catch (Exception e) {
			SdkLogger.debug("PelvarixNativeAd", "unregisterView() throws Exception", e);
		}
	}

	
	/**
	 * Constructs the ad with the given context and placementId and the
	 * default "TW" platform
	 * 
	 * @param context
	 * @param placementId
	 * 
	 */
	public PelvarixNativeAd(Context context, String placementId) {
		this(context, placementId, "TW");
	}

	/**
	 * Constructs the ad with the given activity and placementId and the
	 * default "TW" platform
	 * 
	 * @param activity
	 * @param placementId
	 * 
	 */

	public PelvarixNativeAd(Activity activity, String placementId) {
		this(activity, placementId, "TW");
	}

	/**
	 * False before the first loadAd and after destroy has run.
	 */
	@Override
	public boolean isReady() {
		// 如果 mController 是 null，return false
		if (controller != null) {
			return controller.isAdReady();
		}
		return false;
	}


	/**
	 * Loads the ad asynchronously with a default ad request object
	 * 
	 */
	public void loadAd() {
		this.loadAd(null);
	}

	@Override
	public void loadAd(final PelvarixAdRequest adRequest) {
		SdkLogger.debug("PelvarixNativeAd", "Call LoadAd");
		// Each load starts from empty assets, so the getters return null until the new ad's
		// callbacks arrive.
		resetAssets();

		// 需要取出重新產生 controller 前的 waitingReceiver，再設定進新的 controller
		List<NativeAdController.WaitingReceiver> waitingReceiverList = null;

		// On a reload, this ad's state is removed from the old controller. Its waiting receivers
		// are kept and handed to the replacement.
		if (controller != null) {
			SdkLogger.debug("PelvarixNativeAd", "Call LoadAd but IS RE-LOADAD");
			/** 清除相關廣告資料 **/
			controller.clearAdContent(adId);
			controller.clearAdViews(adId);
			waitingReceiverList = controller.getWaitingReceivers(adId);
			controller.removeAdId(adId);
		}

		// 產生 controller
		controller = createController(context, bannerId, platform);
		// 若原有的 wairingReceiverLisr 不為空，則將值設回新生成的 controller 中
		if (waitingReceiverList != null) {
			controller.setWaitingReceivers(adId, waitingReceiverList);
			controller.addWaitingReceivers(waitingReceiverList);
		}

		if (controller == null) {
			SdkLogger.warn("PelvarixNativeAd", "bannerId & platformStr -checking is failed in loadAd!!");
		} else if (!PermissionChecker.checkPermissions(context)) {
			SdkLogger.warn("PelvarixNativeAd", "[NativeAd] permission-checking is failed in loadAd!!");
			if (adListener != null) {
				adListener.onPelvarixFailedToReceiveAd(this, PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
			}
		} else {
			
			// 取得廣告識別碼，因為內容強制要求需在子執行緒執行，
			// 因此在子執行緒內才呼叫 controller.loadAd(adId, adRequest) (載入廣告)
			if(DeviceInfoProvider.instance().isExistGooglePlayServiceClass()){
				// Service exists.
				if(DeviceInfoProvider.instance().isRunningGooglePlayService(context) == false){
					SdkLogger.error("PelvarixNativeAd", "isRunningGooglePlayService(mContext) return false");
					SdkConfig.googlePlayServiceEnabled = false;
				}
			}else{
				SdkLogger.error("PelvarixNativeAd", "isExistGooglePlayServiceClass() return false");
				SdkConfig.googlePlayServiceEnabled = false;
			}
			
			if(invalidParams == false){
				final Context mContext = context;
				// Reads the controller field when it runs, so it uses whichever controller is
				// current then. It does nothing if destroy cleared the field meanwhile.
				final Runnable mGoMainThreadExecuteAd = new Runnable(){
					@Override
					public void run() {
						if(controller != null){
							 resetAssets();
							 controller.loadAd(adId, adRequest);
						}
					}
				};
				new Thread(new Runnable(){
					
					@Override
					public void run() {
						try {
							// A failure here is logged and the load still proceeds.
							DeviceInfoProvider.instance().getAdvertisingId(mContext);
						} catch (Exception e) {
							SdkLogger.debug("PelvarixNativeAd", "DeviceDataCollector.instance().getAdvertisingId(mc); return Exception" ,e);
						}
						try{
							Handler mainHandler = new Handler(mContext.getMainLooper());
							mainHandler.post(mGoMainThreadExecuteAd);
						}catch(Exception ex){
							SdkLogger.debug("PelvarixNativeAd", "go back main thread throw Exception" , ex);
						}
					}
				}).start();
			}else{
				
				SdkLogger.warn("PelvarixNativeAd",
						"[banner] invalid parameters in loadAd!!");
				if (adListener != null) {
					adListener.onPelvarixFailedToReceiveAd(this,
							PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
				}
			}
			

		}

	}

	/** 產生 controller **/
	private NativeAdController createController(Context context,
													   String bannerId, String platform) {
		// The controller is built before the null checks, and on a failed check it is simply
		// dropped. invalidParams is only ever set to true, never cleared.
		NativeAdController controller = new NativeAdController(context, this, this, adId);

		if (bannerId == null) {
			invalidParams = true;
			return null;
		}
		
		controller.setBannerId(bannerId);

		if (platform == null) {
			invalidParams = true;
			return null;
		}
		controller.setPlatform(platform);

		return controller;
	}

	/**
	 * Set an {@code PelvarixAdListener} for the current object
	 * 
	 * @param adListener
	 *            {@code PelvarixAdListener} instance to handle callbacks
	 */
	@Override
	public void setAdListener(PelvarixAdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void stopLoading() {

	}
	
	/**
	 * If this listener returns true from onTouch, Android treats the touch as consumed and onClick
	 * is not delivered for it.
	 */
	public void setOnTouchListener(View.OnTouchListener touchListener){
		this.touchListener = touchListener;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(touchListener != null){
			return touchListener.onTouch(view, motionEvent);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		double tmpClickTimeStamp = System.currentTimeMillis();
		// Taps less than 500 ms after the previous tap are ignored. The timestamp moves on ignored
		// taps too, so taps at 0, 400 and 800 ms count only once.
		if(lastClickTime != 0 && (( tmpClickTimeStamp - lastClickTime) < 500 )){
			// ignore. prevent from multiple click.
			lastClickTime = tmpClickTimeStamp;
			SdkLogger.warn("PelvarixNativeAd", "if(tmpClickTimeStamp - mClickTimeStamp < 500)");
			return;
		}
		lastClickTime = tmpClickTimeStamp;
		
		if (isReady()) {
			controller.performClick(adId);
		}else{
			SdkLogger.warn("PelvarixNativeAd", "Call onClick but isReady return false");
		}
	}

	void attachMediaView(PelvarixMediaView mediaView) {
		
	}

	/**
	 * Only valid while a controller exists, i.e. after loadAd and before destroy.
	 */
	synchronized public void setActivity(Activity activity) {
		context = activity;
		controller.setActivity(activity); // 重置 controller 的 Context
	}

	@Override
	public void onVponAdReceived() {
		// runOnUiThread runs at once when already on the UI thread, otherwise it posts. Either way
		// adListener is read when the callback runs.
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (adListener != null) {
						adListener.onPelvarixReceiveAd(PelvarixNativeAd.this);
					}
				}
			});
		}else{
			Handler mainHandler = new Handler(context.getMainLooper());
			Runnable myRunnable = new Runnable() {
			     @Override
			     public void run() {
			    	 if (adListener != null) {
							adListener.onPelvarixReceiveAd(PelvarixNativeAd.this);
					 }
			     } 
			};
			mainHandler.post(myRunnable);
		}
	}
	@Override
	public void onVponAdFailed(final PelvarixAdRequest.PelvarixErrorCode errorCode) {
		SdkLogger.error("PelvarixNativeAd", "onVponAdFailed VponErrorCode code:" + errorCode.toString());
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (adListener != null) {
						adListener
								.onPelvarixFailedToReceiveAd(PelvarixNativeAd.this,
										errorCode);
					}
				}
			});
		}else{
			Handler handler = new Handler(context.getMainLooper());
			Runnable myRunnable = new Runnable() {
			public void run() {
					if (adListener != null) {
						adListener
								.onPelvarixFailedToReceiveAd(PelvarixNativeAd.this,
										errorCode);
					}
				}
			};
			handler.post(myRunnable);
		}
		
		// Reported to ConnectionManager whether or not a listener is set.
		ConnectionManager.getInstance().onRequestFailed();
		
	}

	@Override
	public void onVponPresent() {
		Runnable mOnPresentListener = new Runnable(){
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onPelvarixPresentScreen(PelvarixNativeAd.this);
				}
			}
		}; 
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(mOnPresentListener);
		}else{
			Handler mainHandler = new Handler(context.getMainLooper());
			mainHandler.post(mOnPresentListener);
		}
	}

	@Override
	public void onVponDismiss() {
		Runnable mOnDismissListener = new Runnable(){
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onPelvarixDismissScreen(PelvarixNativeAd.this);
				}
			}
		}; 
		
		// Once destroy has cleared the context, the dismiss callback is dropped and only a warning
		// is logged.
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(mOnDismissListener);
		}else if(context != null){
			final Handler handler = new Handler(context.getMainLooper());
			handler.post(mOnDismissListener);
		}else{
			SdkLogger.warn("PelvarixNativeAd", "If you want to correctly receive onPelvarixDismissScreen Callback function, you must set android:configChanges property of Activitty Tag in AndroidManifest.xml file.\nReference: https://developer.android.com/guide/topics/manifest/activity-element.html");
		}
	}

	@Override
	public void onVponLeaveApplication() {
		Runnable mOnLeaveApplicationListener = new Runnable(){
			@Override
			public void run() {
					if (adListener != null) {
						adListener.onPelvarixLeaveApplication(PelvarixNativeAd.this);
					}
			}
		};
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(mOnLeaveApplicationListener);
		}else{
			final Handler mainHandler = new Handler(context.getMainLooper());
			mainHandler.post(mOnLeaveApplicationListener);
		}
	}

	@Override
	public void onPrepareExpandMode() {
		return;
	}

	
	@Override
	public void onControllerWebViewReady(int webViewWidth, int webViewHeight) {
		return;
	}

	@Override
	public void onLeaveExpandMode() {
		return;
	}

	/**
	 * You MUST call this method when you do not need to use ad soucre, you can
	 * use onDestroy() method in your activity to call this mehtod.
	 */
	public void destroy() {
		
		// These three run at once on the calling thread. The controller teardown below is posted
		// and runs later.
		ConnectionManager.getInstance().reset();
		
		final Context mContext = context;
		AppContextHolder.getInstance(mContext).clear();
		SdkResourceManager.getInstance(mContext).release();
		// new Handler() binds to the calling thread's Looper and throws on a thread without one,
		// so destroy must be called from a Looper thread. Until the posted task runs, isReady can
		// still return true.
		Handler handle = new Handler();
		handle.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (controller != null) {
						// Views are unregistered before the controller is released and destroyed;
						// the field is cleared last.
						controller.unregisterAllViews();

						controller.release();

						controller.destroy();

						controller = null;
					}
					if (context != null) {
						resetAssets();
						context = null;
					}
				} catch (Exception ex) {
					SdkLogger.debug("PelvarixNativeAd", "destroy() throws Exception!" , ex);
				}
			}
		});

	}

	/**
	 * Called when a load starts, right before the controller loads, and on destroy.
	 */
	private void resetAssets() {
		coverImage = null;
		icon = null;
		title = null;
		body = null;
		callToAction = null;
		socialContext = null;
		starRating = null;
	}

	/**
	 * Asset callbacks only store the value they receive, replacing any earlier one, and are not
	 * moved to another thread.
	 */
	@Override
	public void onReceivedTitle(String title) {
		this.title = title;
		return;
	}

	@Override
	public void onReceivedBody(String body) {
		this.body = body;
		return;
	}

	@Override
	public void onReceivedActionName(String actionName) {
		this.callToAction = actionName;
		return;
	}

	@Override
	public void onReceivedCoverImageUrl(String coverImageUrl,
									int coverImageWidth, int coverImageHeight) {
		coverImage = new Image(coverImageUrl, coverImageWidth,
				coverImageHeight);
		return;
	}

	@Override
	public void onReceivedIconUrl(String iconUrl, int iconWidth,
						  int iconHeight) {
		icon = new Image(iconUrl, iconWidth, iconHeight);
		return;
	}

	@Override
	public void onReceivedRating(double scale, double rating) {
		starRating = new Rating(scale, rating);
		return;
	}

	@Override
	public void onReceivedSocialContext(String socialContext) {
		this.socialContext = socialContext;
		return;
	}
}
