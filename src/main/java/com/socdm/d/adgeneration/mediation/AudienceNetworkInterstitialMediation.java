/*
 * Loads and shows a full-screen interstitial from a third-party ad SDK that is reached only
 * through reflection. loadProcess discards any previous ad via finishProcess, creates a new one,
 * attaches a dynamic-proxy listener and starts loading at once. startProcess shows the ad only
 * after the listener has set isReady on onAdLoaded; an earlier call sets showPending, and the
 * listener then calls startProcess itself. Reflective failures go through errorProcess, which
 * drops the ad object.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.os.Build;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AudienceNetworkInterstitialMediation extends ADGNativeInterfaceChild {
    private boolean isReady = false;
    private boolean showPending = false;
    private Object interstitialAd;

    public AudienceNetworkInterstitialMediation() {
        isOriginInterstitial = true;
    }

    @Override
    public boolean checkOSVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }

    @Override
    public void errorProcess(final Exception e) {
        super.errorProcess(e);
        // Only drops the reference; unlike finishProcess it does not call the SDK's destroy.
        interstitialAd = null;
    }

    @Override
    public void finishProcess() {
        try {
            // Both flags are cleared before destroy, so a replacement load starts unready with no
            // pending show; a null ad raises NullPointerException, which is sent to errorProcess.
            showPending = false;
            isReady = false;
            interstitialAd.getClass().getMethod("destroy").invoke(interstitialAd);
            interstitialAd = null;
        } catch (final NoSuchMethodException e) {
            errorProcess(e);
        } catch (final IllegalAccessException e) {
            errorProcess(e);
        } catch (final InvocationTargetException e) {
            errorProcess(e);
        } catch (final NullPointerException e) {
            errorProcess(e);
        }
        interstitialAd = null;
    }

    @Override
    public boolean loadProcess() {
        try {
            // Reloading over an existing ad tears it down first, which also resets isReady and
            // showPending.
            if (interstitialAd != null) {
                finishProcess();
            }
            Class<?> adClass = Class.forName("com.facebook.ads.InterstitialAd");
            Constructor<?> adConstructor = adClass.getConstructor(Context.class, String.class);
            interstitialAd = adConstructor.newInstance(ct, adId);
            final Class<?> adListenerClass = Class.forName("com.facebook.ads.InterstitialAdListener");
            final InvocationHandler adListenerInvocate = new AudienceNetworkHandler();
            // The listener interface is implemented by a dynamic proxy whose handler dispatches on
            // callback method names.
            final Object adListenerProxy = Proxy.newProxyInstance(adListenerClass.getClassLoader(), new Class[]{adListenerClass}, adListenerInvocate);
            interstitialAd.getClass().getMethod("setAdListener", adListenerClass).invoke(interstitialAd, adListenerProxy);
            // Loading starts immediately, so onAdLoaded may arrive before or after startProcess;
            // the isReady and showPending flags cover both orders.
            interstitialAd.getClass().getMethod("loadAd").invoke(interstitialAd);
            return true;
        } catch (final ClassNotFoundException e) {
            errorProcess(e);
        } catch (final ClassCastException e) {
            errorProcess(e);
        } catch (final InstantiationException e) {
            errorProcess(e);
        } catch (final IllegalAccessException e) {
            errorProcess(e);
        } catch (final IllegalArgumentException e) {
            errorProcess(e);
        } catch (final InvocationTargetException e) {
            errorProcess(e);
        } catch (final NoSuchMethodException e) {
            errorProcess(e);
        }
        LogUtils.w("not found AudienceNetwork classes.");
        return false;
    }

    @Override
    public void startProcess() {
        if (interstitialAd != null && isReady) {
            try {
                interstitialAd.getClass().getMethod("isAdLoaded");
                // After a successful show the listener is told onShowInterstitial and the pending
                // request is cleared; a failing show skips both and goes to errorProcess.
                interstitialAd.getClass().getMethod("show").invoke(interstitialAd);
                listener.onShowInterstitial();
                showPending = false;
            } catch (final IllegalAccessException e) {
                errorProcess(e);
            } catch (final IllegalArgumentException e) {
                errorProcess(e);
            } catch (final InvocationTargetException e) {
                errorProcess(e);
            } catch (final NoSuchMethodException e) {
                errorProcess(e);
            }
        } else {
            // Not yet loaded: the request waits in showPending until onAdLoaded replays it.
            showPending = true;
        }
    }

    @Override
    public void stopProcess() {

    }

    /**
     * Callbacks are ignored once interstitialAd is null, that is after finishProcess or
     * errorProcess, so a torn-down ad reports nothing.
     */
    private class AudienceNetworkHandler implements InvocationHandler {
        private AudienceNetworkInterstitialMediation mediation = AudienceNetworkInterstitialMediation.this;

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) {
            final String methodName = method.getName();
            if (mediation.interstitialAd != null) {
                LogUtils.d(String.format("%s called.", methodName));
                Method getErrorCodeMethod;
                Method getErrorMessageMethod;
                if (methodName.equals("onAdLoaded")) {
                    mediation.listener.onReceiveAd();
                    mediation.isReady = true;
                    if (mediation.showPending) {
                        mediation.startProcess();
                    }
                } else if (methodName.equals("onError")) {
                    // The error object is expected as the second argument; its code and message
                    // are read reflectively only for logging, and failure is reported to the
                    // listener even when they cannot be read.
                    if (1 < args.length && args[1].getClass().getName().equals("com.facebook.ads.AdError")) {
                        try {
                            int errorCode = 0;
                            String errorMessage = null;
                            Class<?> adErrorClass = args[1].getClass();
                            getErrorCodeMethod = adErrorClass.getMethod("getErrorCode");
                            errorCode = (Integer) getErrorCodeMethod.invoke(args[1]);
                            getErrorMessageMethod = adErrorClass.getMethod("getErrorMessage");
                            errorMessage = (String) getErrorMessageMethod.invoke(args[1]);
                            LogUtils.d(String.format("Code:%s, Message:%s", errorCode, errorMessage));
                        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    mediation.listener.onFailedToReceiveAd();
                } else if (methodName.equals("onAdClicked")) {
                    mediation.listener.onClickAd();
                } else if (methodName.equals("onInterstitialDisplayed")) {
                } else if (methodName.equals("onInterstitialDismissed")) {
                    // Dismissing the interstitial is reported as a close; the displayed callback
                    // is only logged.
                    mediation.listener.onCloseInterstitial();
                }
            }
            return null;
        }
    }
}
