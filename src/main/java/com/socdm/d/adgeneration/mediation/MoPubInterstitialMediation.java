/*
 * Drives an interstitial adapter reached only by reflection, so this class names the adapter
 * classes only as strings. loadProcess resolves the adapter's ad and listener classes, builds the
 * ad with the Activity context, and passes in a dynamic Proxy of the listener interface whose
 * handler maps callback names onto the shared listener. startProcess calls the adapter's show and
 * reports shown or closed from its result; finishProcess calls the adapter's finishProcess and
 * drops the instance. Load must succeed first, because startProcess returns early and
 * finishProcess only logs while adInstance is null.
 */
package com.socdm.d.adgeneration.mediation;

import android.app.Activity;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MoPubInterstitialMediation extends ADGNativeInterfaceChild {
    private Class adClass;
    private Class listenerClass;
    private Object adInstance = null;

    public MoPubInterstitialMediation() {
        // Set in the constructor so the inherited flag already marks this child as an interstitial
        // before any load runs.
        this.isOriginInterstitial = true;
    }

    @Override
    public boolean loadProcess() {
        // Only an Activity context is accepted; any other Context falls straight to return false
        // without calling errorProcess or the listener.
        if (this.ct instanceof Activity) {
            try {
                String ADG_PATH = "com.socdm.d.adgeneration.adapter.";
                adClass = Class.forName(ADG_PATH + "mopub.InterstitialAd");
                listenerClass = Class.forName(ADG_PATH + "mopub.InterstitialAdListener");

                MoPubListenerHandler handler = new MoPubListenerHandler();
                ClassLoader cLoader = listenerClass.getClassLoader();
                Class[] classes = new Class[] { listenerClass };

                // The constructor is looked up by its exact parameter list, so an adapter without
                // an Activity constructor raises NoSuchMethodException, handled below.
                adInstance = adClass.getConstructor(new Class[] { Activity.class }).newInstance(this.ct);
                // The proxy implements only the listener interface, and every call made on it is
                // routed to handler.invoke.
                Object listenerObj = Proxy.newProxyInstance(cLoader, classes, handler);
                // An exception thrown inside the adapter's own loadProcess arrives wrapped in
                // InvocationTargetException; every caught failure goes through errorProcess and
                // ends in return false.
                adClass.getMethod("loadProcess", new Class[] { String.class, listenerClass }).invoke(adInstance, this.adId, listenerObj);
                return true;
            } catch (ClassNotFoundException e) {
                errorProcess(e);
            } catch (NoSuchMethodException e) {
                errorProcess(e);
            } catch (InvocationTargetException e) {
                errorProcess(e);
            } catch (IllegalAccessException e) {
                errorProcess(e);
            } catch (InstantiationException e) {
                errorProcess(e);
            }
        }
        return false;
    }

    @Override
    public void startProcess() {
        // Skips showing before a successful load or after finishProcess has cleared the instance.
        if (adInstance == null) return;
        try {
            // The adapter's show must return a boolean; true is reported as onShowInterstitial,
            // and false is reported at once as onCloseInterstitial.
            boolean showResult = (boolean) adClass.getMethod("show").invoke(adInstance);

            if (showResult) {
                this.listener.onShowInterstitial();
            } else {
                this.listener.onCloseInterstitial();
            }
        } catch (NoSuchMethodException e) {
            errorProcess(e);
            this.listener.onFailedToReceiveAd();
        } catch (IllegalAccessException e) {
            errorProcess(e);
            this.listener.onFailedToReceiveAd();
        } catch (InvocationTargetException e) {
            errorProcess(e);
            this.listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void finishProcess() {
        // The NullPointerException case covers a load that never resolved adClass, and also a null
        // adInstance, since invoking an instance method on a null target throws it.
        try {
            this.adClass.getMethod("finishProcess").invoke(this.adInstance);
        } catch (NoSuchMethodException e) {
            LogUtils.w(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.w(e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.w(e.getMessage());
        } catch (NullPointerException e) {
            LogUtils.w(e.getMessage());
        }
        // Cleared whatever the outcome above, so later startProcess calls return early.
        adInstance = null;
    }

    @Override
    public void stopProcess() {}

    private class MoPubListenerHandler implements InvocationHandler {
        private MoPubInterstitialMediation outer = MoPubInterstitialMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Dispatch happens in two steps, name to code and code to action; an unlisted method
            // name keeps -1, matches no case, and the call returns null.
            String methodName = method.getName();
            int result = -1;

            LogUtils.d(String.format("%s called.", methodName));
            switch (methodName) {
                case "onInterstitialLoaded":
                    result = 0;
                    break;
                case "onInterstitialFailed":
                    result = 1;
                    break;
                case "onInterstitialShown":
                    result = 2;
                    break;
                case "onInterstitialClicked":
                    result = 3;
                    break;
                case "onInterstitialDismissed":
                    result = 4;
                    break;
            }
            switch (result) {
                case 0: {
                    // onInterstitialLoaded
                    outer.listener.onReceiveAd();
                    break;
                }
                case 1: {
                    // onInterstitialFailed
                    if (args != null && args.length == 2 && args[1] != null) LogUtils.d((String) args[1]);
                    outer.listener.onFailedToReceiveAd();
                    break;
                }
                // Nothing is forwarded here, since startProcess already reported
                // onShowInterstitial from show's result.
                case 2: {
                    // onInterstitialShown
                    break;
                }
                case 3: {
                    // onInterstitialClicked
                    outer.listener.onClickAd();
                    break;
                }
                case 4: {
                    // onInterstitialDismissed
                    outer.listener.onCloseInterstitial();
                    break;
                }
            }

            return null;
        }
    }
}
