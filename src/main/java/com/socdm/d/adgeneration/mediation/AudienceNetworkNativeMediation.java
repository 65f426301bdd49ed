/*
 * Serves native ads from the Audience Network SDK, which it reaches only through reflection and
 * dynamic proxies. loadProcess picks one of two paths from the JSON param. When type is 2, a
 * NativeAdsManager loads several ads at once and reports through NativeAdsManagerListener.
 * Otherwise a single NativeAd is built with an AdListenerHandler proxy, and startProcess loads it
 * later. When the manager's ads arrive, the result is one of three things: a stock scroll view
 * added to layout, a scroll view whose items NativeAdViewProvider renders with attributes from
 * param, or the raw ad array sent to the listener for parts responses. finishProcess destroys the
 * single ad, removes any added view and clears all three ad fields.
 */
package com.socdm.d.adgeneration.mediation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.EnumLookup;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.ParamParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

import org.json.JSONObject;

public class AudienceNetworkNativeMediation extends ADGNativeInterfaceChild {
	/**
	 * The single NativeAd used on the non-manager path; while it is null, AdListenerHandler drops
	 * every callback.
	 */
	private Object ad;
	/**
	 * The scroll view that the manager path adds to layout; finishProcess removes it from layout
	 * before clearing it.
	 */
	private Object adView = null;
	/**
	 * The NativeAdsManager used on the type 2 path; while it is null, NativeAdsManagerListener
	 * ignores every callback.
	 */
	private Object adsManager;

	/**
	 * Answers calls on the proxy that stands in for the SDK's ad listener interface, matching them
	 * by method name and forwarding them to listener; any other method just returns null.
	 */
	private class AdListenerHandler implements InvocationHandler {
		// 呼び出し元のクラスへの参照
		private AudienceNetworkNativeMediation mediation;

		private AdListenerHandler(){
			mediation = AudienceNetworkNativeMediation.this;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String methodName = method.getName();
			LogUtils.d(String.format("%s called.", methodName));

			// Callbacks that arrive after finishProcess or errorProcess has cleared ad are dropped
			// here.
			if (mediation.ad == null) return null;

			if (methodName.equals("onAdLoaded")) {
				// 広告が読み込まれた時
				Object loadedAd = (args.length > 0)? args[0]: null;
				// Only the ad this instance created is reported, so a callback carrying some other
				// ad object is ignored.
				if (loadedAd == null || !loadedAd.equals(mediation.ad)) return null;

				mediation.listener.onReceiveAd(loadedAd);
			}
			else if (methodName.equals("onAdClicked")) {
				// 広告がクリックされた時
				mediation.listener.onClickAd();
			}
			else if (methodName.equals("onError")) {
				// The error object is the second argument. Its code and message are read by
				// reflection only for logging, and failure is reported whether or not that read
				// works.
				if (1 < args.length && args[1].getClass().getName().equals("com.facebook.ads.AdError")) {
					try {
						Class clazz = args[1].getClass();
						int errCode = (int)clazz.getMethod("getErrorCode").invoke(args[1]);
						String errMsg = (String)clazz.getMethod("getErrorMessage").invoke(args[1]);
						LogUtils.d(String.format("Code:%s, Message:%s", errCode, errMsg));
					} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException ite) {
						ite.printStackTrace();
					}
				}
				mediation.listener.onFailedToReceiveAd();
			}
			// Every listener method is void, so null is a valid return for all of them.
			return null;
		}
	}

	/**
	 * Handles the manager's listener proxy. onAdsLoaded decides how the loaded ads are presented,
	 * and onAdError logs the error and reports failure.
	 */
	private class NativeAdsManagerListener implements InvocationHandler {
		// 呼び出し元のクラスへの参照
		private AudienceNetworkNativeMediation mediation;

		private NativeAdsManagerListener(){
			mediation = AudienceNetworkNativeMediation.this;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			if (mediation.adsManager != null){
				switch (method.getName()){
					case "onAdsLoaded":
						Class clazz;
						Object adViewProvider;
						try {
							clazz = Class.forName("com.facebook.ads.NativeAdScrollView");
							Object attrObj = ParamParser.parseJson(mediation.param).optJSONObject("ext").optJSONObject("attributes");
							// With no ext.attributes and no parts response, the SDK renders a
							// stock scroll view, and getAdViewType picks its item type from
							// height.
							if(attrObj == null && !mediation.usePartsResponse) {
								mediation.adView = clazz
										.getConstructor(Context.class, Class.forName("com.facebook.ads.NativeAdsManager"), Class.forName("com.facebook.ads.NativeAdView$Type"))
										.newInstance(mediation.ct, mediation.adsManager, mediation.getAdViewType(mediation.height));
								mediation.listener.onReceiveAd();
								mediation.layout.addView((View)mediation.adView);
							} else {
								// A parts response hands the raw ad objects from getNativeAds to
								// the app instead of building a view.
								if (mediation.usePartsResponse) {
									Object[] adAry = mediation.getNativeAds();
									mediation.listener.onReceiveAd(adAry);
								} else {
									Class providerClazz = Class.forName("com.facebook.ads.NativeAdScrollView$AdViewProvider");
									// When attributes are present, NativeAdViewProvider builds the
									// items and reports onReceiveAd itself as each view is
									// rendered.
									adViewProvider = Proxy.newProxyInstance(providerClazz.getClassLoader(), new Class[]{providerClazz}, new NativeAdViewProvider());
									mediation.adView = clazz
											.getConstructor(Context.class, Class.forName("com.facebook.ads.NativeAdsManager"), providerClazz)
											.newInstance(mediation.ct, mediation.adsManager, adViewProvider);
									mediation.layout.addView((View)mediation.adView);
								}
							}
						} catch (InstantiationException | IllegalAccessException
								| InvocationTargetException | ClassNotFoundException
								| NoSuchMethodException e) {
							e.printStackTrace();
							// Any reflection failure while building the view counts as a failed
							// load.
							mediation.listener.onFailedToReceiveAd();
						}
						break;
					case "onAdError":
						if (args.length > 0 && args[0].getClass().getName().equals("com.facebook.ads.AdError")) {
							try {
								Class errorCls = args[0].getClass();
								int errCode = (int) errorCls.getMethod("getErrorCode").invoke(args[0]);
								String errMsg = (String) errorCls.getMethod("getErrorMessage").invoke(args[0]);
								LogUtils.d(String.format("Code:%s, Message:%s", errCode, errMsg));
							} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException ite) {
								ite.printStackTrace();
							}
						}
						mediation.listener.onFailedToReceiveAd();
						break;
					default:
						break;
				}
			}
			return null;
		}
	}

	/**
	 * Acts as the scroll view's AdViewProvider by proxy. createView renders a NativeAdView for the
	 * ad in args[0], using the type from height and the attributes from param; destroyView
	 * unregisters that ad's view.
	 */
	@TargetApi(19)
	private class NativeAdViewProvider implements InvocationHandler {
		private AudienceNetworkNativeMediation mediation;

		private NativeAdViewProvider(){
			this.mediation = AudienceNetworkNativeMediation.this;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			Object result = null;
			if (args != null && args.length > 0) {
				try {
					Object nativeAd = args[0];
					switch(method.getName()) {
						case "createView":
							Class nativeAdView = Class.forName("com.facebook.ads.NativeAdView");
							Object nativeAdViewInstance = nativeAdView.getConstructor().newInstance();
							Method nativeAdViewRenderMethod = nativeAdViewInstance.getClass().getMethod("render",
									Context.class,
									Class.forName("com.facebook.ads.NativeAd"),
									Class.forName("com.facebook.ads.NativeAdView$Type"),
									Class.forName("com.facebook.ads.NativeAdViewAttributes"));
							// getAdViewType also resizes layout as a side effect, before the view
							// is rendered.
							Enum adViewType = getAdViewType(AudienceNetworkNativeMediation.this.height);
							Object nativeAdViewAttr = getNativeAdViewAttributes();
							result = nativeAdViewRenderMethod.invoke(
									nativeAdViewInstance,
									this.mediation.ct,
									nativeAd,
									adViewType,
									nativeAdViewAttr);
							// onReceiveAd fires for each createView call that renders
							// successfully.
							this.mediation.listener.onReceiveAd();
							break;
						case "destroyView":
							nativeAd.getClass().getMethod("unregisterView").invoke(nativeAd);
							break;
						default:
							break;
					}
				} catch (InstantiationException | IllegalAccessException |
						InvocationTargetException | ClassNotFoundException |
						NoSuchMethodException e) {
					e.printStackTrace();
					// Only a failed createView is reported to the listener; a failed destroyView
					// is just logged.
					if ("createView".equals(method.getName())) {
						this.mediation.listener.onFailedToReceiveAd();
					}
				}
			} else {
				LogUtils.w("not enough arguments.");
			}
			// result stays null for destroyView, for unknown methods and on failure.
			return result;
		}
	}

	/**
	 * Prefers NativeAdListener and falls back to AdListener when the first class is absent. If
	 * neither exists, the ClassNotFoundException reaches loadProcess.
	 */
	private static Class loadNativeAdListenerClass() throws ClassNotFoundException {
		Class nativeAdListenerClass;
		try {
			nativeAdListenerClass = Class.forName("com.facebook.ads.NativeAdListener");
		} catch (ClassNotFoundException e) {
			LogUtils.w("not found " + e.getMessage() + " class.");
			nativeAdListenerClass = Class.forName("com.facebook.ads.AdListener");
		}
		return nativeAdListenerClass;
	}

	@Override
	public boolean checkOSVersion() {
		return Build.VERSION.SDK_INT >= 15;
	}

	@Override
	public boolean loadProcess() {
		try {
			// Type 2 in param selects the manager path, which starts loading at once. Otherwise
			// only the ad and its listener are set up here, and startProcess does the load.
			if (param != null && !param.isEmpty() && ParamParser.parseJson(param).optInt("type") == 2) {
				return this.createAdsManager();
			} else {
				Class nativeAdCls = Class.forName("com.facebook.ads.NativeAd");
				ad = nativeAdCls.getConstructor(Context.class, String.class).newInstance(this.ct, this.adId);

				// setAdListener
				Class nativeAdListenerClass = loadNativeAdListenerClass();
				Object listenerObj = Proxy.newProxyInstance(nativeAdListenerClass.getClassLoader(), new Class[] { nativeAdListenerClass }, new AdListenerHandler());
				ad.getClass().getMethod("setAdListener", nativeAdListenerClass).invoke(ad, listenerObj);
			}

			return true;
		}
		catch (ClassNotFoundException | ClassCastException | IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
			// errorProcess clears ad, and the method then logs a warning and returns false.
			errorProcess(e);
		}

		LogUtils.w("not found AudienceNetwork classes.");
		return false;
	}

	@Override
	public void startProcess() {
		// Only the single-ad path has work here, because the manager path already called loadAds
		// in createAdsManager.
		if (ad != null) {
			try {
				//変数adはオブジェクトAd
				ad.getClass().getMethod("loadAd").invoke(ad);
			}
			catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
				errorProcess(e);
			}
		}
	}

	@Override
	public void stopProcess() {
		// nop
	}

	@Override
	public void errorProcess(Exception e){
		super.errorProcess(e);
		// Clearing ad also silences AdListenerHandler for this instance.
		ad = null;
	}

	@Override
	public void finishProcess() {
		//変数adはオブジェクトAd
		if (ad != null){
			try {
				ad.getClass().getMethod("destroy").invoke(ad);
			} catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException | NoSuchMethodException  e) {
				errorProcess(e);
			}
		}
		if (adView != null){
			layout.removeView((View)adView);
			adView = null;
		}
		// ad is cleared even if destroy failed, and nulling adsManager stops
		// NativeAdsManagerListener from acting on late callbacks.
		ad = null;
		adsManager = null;
	}

	/**
	 * Maps the height, after DisplayUtils.convertDimension, to a NativeAdView$Type constant: 110
	 * gives HEIGHT_120, 250 gives HEIGHT_300, and anything above 400 falls back to HEIGHT_100. It
	 * also sets layout to the smaller of width and the layout's current width; for example, width
	 * 320 in a 300-wide layout gives 300.
	 */
	private Enum getAdViewType(int screenHeight) {
		String typeValue;
		int viewHeight = (int) DisplayUtils.convertDimension(this.ct.getResources(), screenHeight);
		if (viewHeight <= 100) {
			typeValue = "HEIGHT_100";
		} else if (viewHeight <= 120) {
			typeValue = "HEIGHT_120";
		} else if (viewHeight <= 300) {
			typeValue = "HEIGHT_300";
		} else if (viewHeight <= 400) {
			typeValue = "HEIGHT_400";
		} else {
			typeValue = "HEIGHT_100";
		}
		int viewWidth = this.layout.getWidth();
		int layoutWidth = (this.width < viewWidth)? this.width : viewWidth;
		this.layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, screenHeight));
		return EnumLookup.valueOf("com.facebook.ads.NativeAdView$Type", typeValue);
	}

	@TargetApi(19)
	private boolean createAdsManager() {
		try {
			JSONObject extObj = ParamParser.parseJson(this.param).optJSONObject("ext");
			int count = extObj.optInt("count");
			Class classNativeAdsManager = Class.forName("com.facebook.ads.NativeAdsManager");
			this.adsManager = classNativeAdsManager.getConstructor(new Class[] { Context.class, String.class, int.class }).newInstance(new Object[] { this.ct, this.adId, Integer.valueOf(count) });
			Class classNativeAdsManagerListener = Class.forName("com.facebook.ads.NativeAdsManager$Listener");
			Object objectListener = Proxy.newProxyInstance(classNativeAdsManagerListener.getClassLoader(), new Class[] { classNativeAdsManagerListener }, new NativeAdsManagerListener());
			this.adsManager.getClass().getMethod("setListener", new Class[] { classNativeAdsManagerListener }).invoke(this.adsManager, new Object[] { objectListener });
			EnumSet mediaCacheFlags = EnumLookup.allOf("com.facebook.ads.NativeAd$MediaCacheFlag");
			this.adsManager.getClass().getMethod("loadAds", new Class[] { EnumSet.class }).invoke(this.adsManager, new Object[] { mediaCacheFlags });
			return true;
		} catch (InstantiationException|IllegalAccessException|InvocationTargetException|ClassNotFoundException|NoSuchMethodException|NoClassDefFoundError e) {
			e.printStackTrace();
			return false;
		}
	}

	@TargetApi(19)
	private Object[] getNativeAds() {
		try {
			int adsCount = ((int) adsManager.getClass().getMethod("getUniqueNativeAdCount").invoke(adsManager));
			Object[] adAry = new Object[adsCount];
			for (int i = 0; i < adsCount; i++) {
				adAry[i] = adsManager.getClass().getMethod("nextNativeAd").invoke(adsManager);
			}
			return adAry;
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			e.printStackTrace();
		}
		return new Object[0];
	}

	@TargetApi(19)
	private Object getNativeAdViewAttributes() throws NoSuchMethodException, InvocationTargetException {
		try {
			JSONObject attrObj = ParamParser.parseJson(this.param).optJSONObject("ext").optJSONObject("attributes");
			Class classNativeAdViewAttributes = Class.forName("com.facebook.ads.NativeAdViewAttributes");
			return classNativeAdViewAttributes.getConstructor(JSONObject.class).newInstance(attrObj);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
