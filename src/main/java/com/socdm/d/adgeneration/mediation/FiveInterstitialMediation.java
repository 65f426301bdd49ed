/*
 * Shows FIVE interstitial ads through reflection and a listener proxy. loadProcess configures and
 * initializes the SDK with the appid from param, then creates the ad through createAndLoadAd. That
 * call is delayed 3 seconds the first time any instance loads, and runs at once after that.
 * startProcess shows the ad if it exists; otherwise it sets showPending so the load callback shows
 * the ad once its state is LOADED. FiveAdListenerHandler matches SDK callbacks by method name and
 * forwards them to listener.
 */
package com.socdm.d.adgeneration.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.socdm.d.adgeneration.utils.EnumLookup;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.ParamParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

//FIVEのインタースティシャルの機能を提供する。
public class FiveInterstitialMediation extends ADGNativeInterfaceChild {
	/** FIVEの広告オブジェクト */
	private Object ad;
	/**
	 * Set when startProcess runs before the ad exists; cleared after a successful show or by
	 * finishProcess.
	 */
	private boolean showPending = false;
	/**
	 * Static, so the 3 second delay applies only to the first load across all instances in the
	 * process.
	 */
	private static boolean firstLoadDone = false;

	public FiveInterstitialMediation() {
		super();
		this.isOriginInterstitial = true;
	}

	private class FiveAdListenerHandler implements InvocationHandler {
		// 呼び出し元のクラスへの参照
		private FiveInterstitialMediation mediation;

		private FiveAdListenerHandler() {
			mediation = FiveInterstitialMediation.this;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			try {
				String methodName = method.getName();
				LogUtils.d(String.format("%s called.", methodName));
				if (methodName.equals("onFiveAdLoad")) {
					// Load completion is read from the ad's getState. LOADED reports success and
					// runs any deferred show, ERROR reports failure, and any other state does
					// nothing.
					String statusString = Class.forName("com.five_corp.ad.FiveAdInterstitial").getMethod("getState").invoke(ad).toString();
					if ("LOADED".equals(statusString)) {
						mediation.listener.onReceiveAd();
						if (showPending) {
							startProcess();
						}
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

				if (methodName.equals("onFiveAdClose")) {
					mediation.listener.onCloseInterstitial();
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
			// Registers the W320_H180 format and both interstitial formats in the config.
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
			boolean firstTime = firstLoadDone? false: (firstLoadDone = true);
			if (firstTime) {
				FiveInterstitialMediation self = this;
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
		} catch (NoSuchMethodException | ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void createAndLoadAd(){
		try {
			// 広告のインスタンスを生成
			Constructor constructor = Class.forName("com.five_corp.ad.FiveAdInterstitial").getConstructor(Activity.class,String.class);
			// The constructor is looked up with an Activity parameter, so ct has to be an
			// Activity.
			this.ad = constructor.newInstance(ct,adId);
			Class.forName("com.five_corp.ad.FiveAdInterstitial").getMethod("loadAd").invoke(ad);
			// リスナーを設定
			Class listenerClass = Class.forName("com.five_corp.ad.FiveAdListener");
			Method getListenerMethod = this.ad.getClass().getMethod("setListener", listenerClass);
			InvocationHandler fiveAdListenerHandler = new FiveInterstitialMediation.FiveAdListenerHandler();
			//動的にオブジェクトを作成する
			Object listenerObj = Proxy.newProxyInstance(
				listenerClass.getClassLoader(), new Class[] { listenerClass }, fiveAdListenerHandler
			);
			//AdListenerを広告に登録
			getListenerMethod.invoke(ad, listenerObj);
		} catch (NoSuchMethodException | ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			LogUtils.w("not found five classes.");
			e.printStackTrace();
			// Any reflective failure here is reported as a failed load.
			this.listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void startProcess() {
		if (this.ad != null) {
			try {
				Class adCls = Class.forName("com.five_corp.ad.FiveAdInterstitial");
				adCls.getMethod("show").invoke(ad);
				listener.onShowInterstitial();
				// showPending is cleared only after show has succeeded.
				showPending = false;
			} catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
				this.errorProcess(e);
				this.listener.onFailedToReceiveAd();
			}
		} else {
			// 広告の生成前に表示要求された場合は読み込み完了時に表示する
			showPending = true;
		}
	}

	@Override
	public void stopProcess() {
		// nop
	}

	@Override
	public void finishProcess() {
		// Drops the ad without calling into the SDK, and cancels any pending show.
		showPending = false;
		ad = null;
	}
}
