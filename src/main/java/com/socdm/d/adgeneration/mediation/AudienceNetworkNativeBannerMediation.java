/*
 * Wraps a third-party native banner ad object, reached through reflection, and hands the loaded ad
 * object itself to the listener. loadProcess only creates the object and attaches a dynamic-proxy
 * listener; startProcess issues the load request. The listener passes the ad to onReceiveAd only
 * when the callback's argument is the instance currently held. Failures from any reflective step
 * clear that instance through errorProcess.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AudienceNetworkNativeBannerMediation extends ADGNativeInterfaceChild {
    /**
     * Held as Object because its class is resolved by name; null before load and after finish or
     * error, which also silences listener callbacks.
     */
    private Object nativeBannerAd;

    @Override
    public void errorProcess(final Exception e) {
        super.errorProcess(e);
        nativeBannerAd = null;
    }

    @Override
    public void finishProcess() {
        // Destroy is attempted only when an ad exists; a reflective failure goes to errorProcess,
        // and the reference is cleared on every path.
        if (nativeBannerAd != null) {
            try {
                nativeBannerAd.getClass().getMethod("destroy").invoke(nativeBannerAd);
            } catch (final IllegalAccessException e) {
                errorProcess(e);
            } catch (final InvocationTargetException e) {
                errorProcess(e);
            } catch (final IllegalArgumentException e) {
                errorProcess(e);
            } catch (final NoSuchMethodException e) {
                errorProcess(e);
            }
        }
        nativeBannerAd = null;
    }

    @Override
    public boolean loadProcess() {
        try {
            // Loading the class by name turns an absent SDK into ClassNotFoundException, handled
            // by the catch clauses below.
            Class<?> adClass = Class.forName("com.facebook.ads.NativeBannerAd");
            Constructor<?> adConstructor = adClass.getConstructor(Context.class, String.class);
            nativeBannerAd = adConstructor.newInstance(ct, adId);
            final Class<?> adListenerClass = Class.forName("com.facebook.ads.NativeAdListener");
            final Object adListenerProxy = Proxy.newProxyInstance(adListenerClass.getClassLoader(), new Class[]{adListenerClass}, new AdListenerHandler());
            // No load request is made here; the object waits for startProcess.
            nativeBannerAd.getClass().getMethod("setAdListener", adListenerClass).invoke(nativeBannerAd, adListenerProxy);
            return true;
        } catch (final ClassNotFoundException e) {
            errorProcess(e);
        } catch (final ClassCastException e) {
            errorProcess(e);
        } catch (final IllegalAccessException e) {
            errorProcess(e);
        } catch (final InstantiationException e) {
            errorProcess(e);
        } catch (final InvocationTargetException e) {
            errorProcess(e);
        } catch (final IllegalArgumentException e) {
            errorProcess(e);
        } catch (final NoSuchMethodException e) {
            errorProcess(e);
        }
        // Reached only after a caught exception.
        LogUtils.w("not found AudienceNetwork classes.");
        return false;
    }

    @Override
    public void startProcess() {
        // A failed or finished load leaves nativeBannerAd null, making this a no-op.
        if (nativeBannerAd != null) {
            try {
                nativeBannerAd.getClass().getMethod("loadAd").invoke(nativeBannerAd);
            } catch (final IllegalAccessException e) {
                errorProcess(e);
            } catch (final IllegalArgumentException e) {
                errorProcess(e);
            } catch (final NoSuchMethodException e) {
                errorProcess(e);
            } catch (final InvocationTargetException e) {
                errorProcess(e);
            }
        }
    }

    @Override
    public void stopProcess() {
    }

    private class AdListenerHandler implements InvocationHandler {
        private AudienceNetworkNativeBannerMediation mediation = AudienceNetworkNativeBannerMediation.this;

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) {
            final String methodName = method.getName();
            // Every callback name is logged, including those dropped below because no ad is held.
            LogUtils.d(String.format("%s called.", methodName));
            if (mediation.nativeBannerAd != null) {
                Method getErrorCodeMethod;
                Method getErrorMessageMethod;
                if (methodName.equals("onAdLoaded")) {
                    // The first argument is compared with the held instance and forwarded only on
                    // a match, so a load callback for an ad object no longer held is not reported
                    // as received.
                    final Object obj = args.length > 0 ? args[0] : null;
                    if (obj != null && obj.equals(mediation.nativeBannerAd)) {
                        mediation.listener.onReceiveAd(obj);
                    }
                } else if (methodName.equals("onAdClicked")) {
                    mediation.listener.onClickAd();
                } else if (methodName.equals("onError")) {
                    // The error object is taken from the second argument, and its code and message
                    // are read only for logging; onFailedToReceiveAd is called whether or not that
                    // read succeeds.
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
                        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    mediation.listener.onFailedToReceiveAd();
                }
            }
            return null;
        }
    }
}
