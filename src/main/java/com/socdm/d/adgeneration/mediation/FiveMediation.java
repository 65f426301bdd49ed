/*
 * Shows a FIVE W320H180 ad inside layout through reflection and a listener proxy. loadProcess
 * initializes the SDK with the appid from param, then runs createAndLoadAd, which is delayed 3
 * seconds on the first load across instances. onReceiveAd is sent only once both flags are set.
 * adLoaded is set after loadAd returns, and readyToShow is set after the load callback reports
 * LOADED and the ad view sits in a centered RelativeLayout. notifyReceiveIfReady checks both flags
 * from each side. finishProcess detaches the views and drops the ad.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.utils.EnumLookup;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.ParamParser;
import com.socdm.d.adgeneration.utils.SizeCalculator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

//FIVEのW320H180広告の機能を提供する。
public class FiveMediation extends ADGNativeInterfaceChild {
	/** FIVEの広告オブジェクト */
	private Object ad;
	/** 広告のレイアウト */
	private RelativeLayout adLayout;
	/**
	 * Set once loadAd has been invoked without error.
	 */
	private boolean adLoaded;
	/**
	 * Set once the load callback has attached the ad view to layout.
	 */
	private boolean readyToShow;
	/**
	 * Static, so the 3 second delay happens only for the first load across all instances.
	 */
	private static boolean initialized = false;

	private class FiveAdListenerHandler implements InvocationHandler {
		// 呼び出し元のクラスへの参照
		private FiveMediation mediation;

		private FiveAdListenerHandler() {
			mediation = FiveMediation.this;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			try {
				String methodName = method.getName();
				LogUtils.d(String.format("%s called.", methodName));

				if (methodName.equals("onFiveAdLoad")) {
					// A LOADED state builds the view, an ERROR state reports failure, and any
					// other state does nothing.
					String statusString = Class.forName("com.five_corp.ad.FiveAdW320H180").getMethod("getState").invoke(ad).toString();
					if ("LOADED".equals(statusString)) {
						// A width x height wrapper with centered gravity holds the ad view inside
						// layout.
						adLayout = new RelativeLayout(ct);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						adLayout.setLayoutParams(params);
						adLayout.setGravity(Gravity.CENTER);
						//adをlayoutに追加する
						adLayout.addView((View) ad);
						layout.addView(adLayout);
						readyToShow = true;
						// Whichever of the two flags is set last triggers onReceiveAd.
						notifyReceiveIfReady();
					} else if ("ERROR".equals(statusString)) {
						mediation.listener.onFailedToReceiveAd();
					}
				}

				if (methodName.equals("onFiveAdError")) {
					//エラーが発生した時
					if (args != null && 1 < args.length) {
						// The error code is the second argument and is logged only when present.
						LogUtils.d(String.format("ErrorCode : %s", args[1].toString()));
					}
					mediation.listener.onFailedToReceiveAd();
				}

				if (methodName.equals("onFiveAdClick")) {
					//広告がクリックされた時
					mediation.listener.onClickAd();
				}

				if (methodName.equals("onFiveAdViewThrough")) {
					//Movie広告視聴完了時
					mediation.listener.onCompleteMovieAd();
				}

				if (methodName.equals("onFiveAdReplay")) {
					//Movieリプレイ時
					mediation.listener.onReplayMovieAd();
				}
			} catch (NullPointerException npe) {
				// A null ad or a null listener lands here, and the callback is then only logged.
				npe.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public boolean checkOSVersion() {
		return Build.VERSION.SDK_INT >= 14;
	}

	@Override
	public boolean loadProcess() {

		try {
			String appid = ParamParser.parseJson(this.param).optString("appid");
			Class configCls = Class.forName("com.five_corp.ad.FiveAdConfig");
			Object config = configCls.getConstructor(String.class).newInstance(appid);
			Field formatsField = config.getClass().getField("formats");
			formatsField.set(config, EnumSet.of(
					EnumLookup.valueOf("com.five_corp.ad.FiveAdFormat", "W320_H180"),
					EnumLookup.valueOf("com.five_corp.ad.FiveAdFormat", "INTERSTITIAL_LANDSCAPE"),
					EnumLookup.valueOf("com.five_corp.ad.FiveAdFormat", "INTERSTITIAL_PORTRAIT")
			));

			Field isTest = config.getClass().getField("isTest");
			isTest.set(config, this.enableTestMode);

			Method initializeMethod = Class.forName("com.five_corp.ad.FiveAd").getMethod("initialize", Context.class, config.getClass());
			initializeMethod.invoke(null, this.ct, config);

			Object fiveAdInstance = Class.forName("com.five_corp.ad.FiveAd").getMethod("getSingleton").invoke(null);
			Class.forName("com.five_corp.ad.FiveAd").getMethod("enableLoading",boolean.class).invoke(fiveAdInstance,true);

			// 初回だけ3秒後に遅延
			// 2回目以降はすぐ読み込み
			boolean firstTime = initialized? false: (initialized = true);
			if (firstTime) {
				final FiveMediation self = this;
				// Handler() binds to the calling thread's looper, so loadProcess has to run on a
				// thread that has one.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						self.createAndLoadAd();
					}
				}, 3000);
			}
			else {
				this.createAndLoadAd();
			}
		} catch (ClassNotFoundException | InvocationTargetException | InstantiationException | NoSuchMethodException | IllegalAccessException | NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void createAndLoadAd(){
		// Computes the ad's size argument from a 320x180 base scaled against width and height.
		int sizeW320H180 = SizeCalculator.calculateSize(320, 180, width, height);
		try {
			// 広告のインスタンスを生成
			Constructor constructor = Class.forName("com.five_corp.ad.FiveAdW320H180").getConstructor(Context.class,String.class, int.class);
			this.ad = constructor.newInstance(ct,adId,sizeW320H180);
			// リスナーを設定
			Class listenerClass = Class.forName("com.five_corp.ad.FiveAdListener");
			Method getListenerMethod = this.ad.getClass().getMethod("setListener", listenerClass);
			InvocationHandler fiveAdListenerHandler = new FiveMediation.FiveAdListenerHandler();
			//動的にオブジェクトを作成する
			Object listenerObj = Proxy.newProxyInstance(
					listenerClass.getClassLoader(), new Class[] { listenerClass }, fiveAdListenerHandler
			);
			//AdListenerを広告に登録
			getListenerMethod.invoke(ad, listenerObj);

			Class adCls = Class.forName("com.five_corp.ad.FiveAdW320H180");
			adCls.getMethod("loadAd").invoke(this.ad);
			adLoaded = true;
			// This covers the case where the LOADED callback arrived before adLoaded was set.
			notifyReceiveIfReady();


		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException | NoClassDefFoundError e) {
			e.printStackTrace();
			// Any reflective failure, including a class missing at link time, is reported as a
			// failed load.
			this.listener.onFailedToReceiveAd();
			LogUtils.w("not found five classes.");
		}
	}

	/**
	 * Left empty because the ad is added to layout when it loads.
	 */
	@Override
	public void startProcess() {
	}

	@Override
	public void stopProcess() {
		// nop
	}

	@Override
	public void finishProcess() {

		// Removes the wrapper from layout and the ad from the wrapper, each only if it is present,
		// then drops both references.
		if (layout != null && adLayout != null) {
			layout.removeView(adLayout);
		}
		if (adLayout != null && ad != null) {
			adLayout.removeView((View) ad);
		}
		if (adLayout != null) {
			adLayout = null;
		}
		if (ad != null) {
			ad = null;
		}
	}

	private void notifyReceiveIfReady() {
		// Needs both flags, because loadAd returning and the LOADED callback can happen in either
		// order.
		if (adLoaded && readyToShow) {
			listener.onReceiveAd();
		}
	}
}
