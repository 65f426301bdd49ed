/*
 * Shows interstitial video ads from an SDK reached only by reflection. loadProcess builds the
 * SDK's ad manager from ct and adId, selects the enum preload constant named "ALL", installs a
 * dynamic-proxy listener and starts loading. startProcess shows the ad only once the ready
 * callback has set adLoaded; an earlier call sets showPending, and the ready callback calls
 * startProcess again to show it. AdInterfaceHandler maps SDK callbacks to listener events,
 * finishProcess resets both flags and destroys the manager, and errorProcess stops it and clears
 * the reference.
 */
package com.socdm.d.adgeneration.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppVadorInterstitialMediation extends ADGNativeInterfaceChild {
    /**
     * The SDK's ad manager, typed Object because it is only reached by reflection; null before
     * load and after finish or error.
     */
    private Object adManager;
    /**
     * Set by onReadyToPlayAd and cleared after each show and on finish, so one loaded ad is shown
     * once.
     */
    private boolean adLoaded = false;
    /**
     * Records a show request that came before the ad was ready.
     */
    private boolean showPending = false;

    public AppVadorInterstitialMediation() {
        this.isOriginInterstitial = true;
    }

    @Override
    public boolean checkOSVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Runs the default error handling, then stops the ad manager.
     * @param e is thrown exception by the other process.
     */
    @Override
    public void errorProcess(Exception e) {
        super.errorProcess(e);
        try {
            // On error the manager is stopped rather than destroyed; a null manager throws
            // NullPointerException, which is swallowed.
            adManager.getClass().getMethod("stop").invoke(adManager);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | NullPointerException ee) {
            // ignore
        }
        adManager = null;
    }

    /**
     * Take no action because stop is not needed.
     */
    public void stopProcess() {
    }

    /**
     * Destroy the AdManager instance.
     */
    public void finishProcess() {
        try {
            // Flags are reset before destroy, so a pending show cannot fire after finish even if
            // destroy fails.
            showPending = false;
            adLoaded = false;
            adManager.getClass().getMethod("destroy").invoke(adManager);
            adManager = null;
        } catch (NoSuchMethodException e) {
            errorProcess(e);
        } catch (IllegalAccessException e) {
            errorProcess(e);
        } catch (InvocationTargetException e) {
            errorProcess(e);
        } catch (NullPointerException e) {
            // A null manager (finish before load, or finish twice) is handled through
            // errorProcess.
            errorProcess(e);
        }
    }

    /**
     * Make AdManager instance.
     */
    public boolean loadProcess() {
        try {
            Constructor cons = Class.forName("com.appvador.ads.AdManager")
                    .getConstructor(Context.class, String.class);
            adManager = cons.newInstance(ct, adId);

            // Set preload type.
            Object preloadType = null;
            // The preload constant is found by matching each enum constant's toString against
            // "ALL".
            for (Object v : Class.forName(
                    "com.appvador.ads.AdManager$PreloadType").getEnumConstants()) {
                if (v.toString().equals("ALL")) {
                    preloadType = v;
                    break;
                }
            }
            // Without that constant, loadProcess returns false directly, skipping errorProcess and
            // the warning below.
            if (preloadType == null) return false;
            adManager.getClass().getMethod("setPreloadType", preloadType.getClass())
                    .invoke(adManager, preloadType);

            // Set Listener
            Class listenerClass = Class.forName("com.appvador.ads.AdListener");
            Method setListenerMedhod = adManager.getClass()
                    .getMethod("setAdListener", listenerClass);
            AdInterfaceHandler handler = new AdInterfaceHandler();
            Object listener = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(), new Class[] { listenerClass }, handler);
            setListenerMedhod.invoke(adManager, listener);

            // Start to load the video
            adManager.getClass().getMethod("load").invoke(adManager);
            // True means loading was started after the listener was installed; readiness is
            // reported later through onReadyToPlayAd.
            return true;
        } catch (InstantiationException e) {
            errorProcess(e);
        } catch (ClassNotFoundException e) {
            errorProcess(e);
        } catch (IllegalAccessException e) {
            errorProcess(e);
        } catch (ClassCastException e) {
            errorProcess(e);
        } catch (NoSuchMethodException e) {
            errorProcess(e);
        } catch (InvocationTargetException e) {
            errorProcess(e);
        }
        // Reached after any caught reflection failure, whether or not a class was actually
        // missing.
        LogUtils.w("not found AppVador classes.");
        return false;
    }

    /**
     * Start to play the video.
     */
    public void startProcess() {
        // Example: startProcess before the ad is ready sets showPending; onReadyToPlayAd later
        // sets adLoaded and calls startProcess, which now shows the ad.
        if (adManager == null || !adLoaded) {
            showPending = true;
            return;
        }
        try {
            adManager.getClass()
                    .getMethod("showInterstitial", Activity.class)
                    .invoke(adManager, (Activity) ct);
            // Clearing both flags keeps the same ad from being shown again and stops a stale
            // pending request from firing.
            showPending = false;
            adLoaded = false;
            listener.onShowInterstitial();
        } catch (IllegalAccessException | ClassCastException | NoSuchMethodException
                | InvocationTargetException e) {
            errorProcess(e);
        }
    }

    private class AdInterfaceHandler implements InvocationHandler {
        private AppVadorInterstitialMediation mediation;
        public AdInterfaceHandler() { mediation = AppVadorInterstitialMediation.this; }

        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            LogUtils.d(String.format("%s called.", methodName));
            if (methodName.equals("onReadyToPlayAd")) {
                // onReceiveAd fires before adLoaded is set, so a startProcess call made from
                // inside it becomes pending and is then shown by the line below.
                mediation.listener.onReceiveAd();
                mediation.adLoaded = true;
                if (showPending) startProcess();
            } else if (methodName.equals("onPlayingAd")) {
            } else if (methodName.equals("onFailedToPlayAd")) {
                // The argument is logged only when its class is the SDK's error-code type.
                if (args.length > 0 && args[0].getClass().getName().equals("com.appvador.ads.ErrorCode")) {
                    LogUtils.d(args[0].toString());
                }
                mediation.listener.onFailedToReceiveAd();
            } else if (methodName.equals("onCompletionAd")) {
                mediation.listener.onCompleteMovieAd();
            } else if (methodName.equals("onClickAd")) {
                mediation.listener.onClickAd();
            } else if (methodName.equals("onUnmuteAd")) {
            } else if (methodName.equals("onMuteAd")) {
            } else if (methodName.equals("onCloseAd")) {
                mediation.listener.onCloseInterstitial();
            }
            // Every callback returns null, which suits the listener's void methods.
            return null;
        }
    }
}
