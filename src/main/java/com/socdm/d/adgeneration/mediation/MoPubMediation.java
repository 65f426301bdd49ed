/*
 * Drives a banner adapter reached only by reflection, following the same pattern as the
 * interstitial mediation. loadProcess resolves the adapter's banner and listener classes by name,
 * constructs the banner with the context, and calls its loadProcess with adId, a proxied listener,
 * the layout and the width and height. The proxy handler forwards load, failure and click
 * callbacks to the shared listener and only logs expand and collapse. finishProcess asks the
 * adapter to finish and drops the instance, while startProcess and stopProcess do nothing.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MoPubMediation extends ADGNativeInterfaceChild {
    private Class adClass;
    private Class listenerClass;
    private Object adInstance = null;

    @Override
    public boolean loadProcess() {
        LogUtils.d("load process");
        try {
            String ADG_PATH = "com.socdm.d.adgeneration.adapter.";
            adClass = Class.forName(ADG_PATH + "mopub.BannerAd");
            listenerClass = Class.forName(ADG_PATH + "mopub.AdListener");

            MoPubListenerHandler handler = new MoPubListenerHandler();
            ClassLoader cLoader = listenerClass.getClassLoader();
            Class[] classes = new Class[] { listenerClass };

            // Unlike the interstitial variant there is no Activity check; the adapter must expose
            // a constructor taking a plain Context.
            adInstance = adClass.getConstructor(new Class[] { Context.class }).newInstance(this.ct);
            Object listenerObj = Proxy.newProxyInstance(cLoader, classes, handler);
            // The parameter types must match exactly, including the two primitive int types;
            // invoke unboxes the width and height arguments to fit them.
            adClass.getMethod("loadProcess", new Class[] { String.class, listenerClass, ViewGroup.class, int.class, int.class })
                    .invoke(adInstance, this.adId, listenerObj, this.layout, this.width, this.height);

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
        return false;
    }

    @Override
    public void startProcess() {

    }

    @Override
    public void finishProcess() {
        try {
            // As in the interstitial mediation, a NullPointerException from a load that never set
            // adClass or adInstance is only logged.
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
        adInstance = null;
    }

    @Override
    public void stopProcess() {}

    private class MoPubListenerHandler implements InvocationHandler {
        private MoPubMediation outer = MoPubMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            int result = -1;

            LogUtils.d(String.format("%s called.", methodName));
            // Callback names are first mapped to codes; unlisted names keep -1 and fall through
            // both switches.
            switch (methodName) {
                case "onBannerLoaded":
                    result = 0;
                    break;
                case "onBannerFailed":
                    result = 1;
                    break;
                case "onBannerClicked":
                    result = 2;
                    break;
                case "onBannerExpanded":
                    result = 3;
                    break;
                case "onBannerCollapsed":
                    result = 4;
                    break;
            }
            switch (result) {
                case 0: {
                    // onBannerLoaded
                    outer.listener.onReceiveAd();
                    break;
                }
                case 1: {
                    // onBannerFailed
                    if (args != null && args.length == 2 && args[1] != null) LogUtils.d((String) args[1]);
                    outer.listener.onFailedToReceiveAd();
                    break;
                }
                case 2: {
                    // onBannerClicked
                    outer.listener.onClickAd();
                    break;
                }
                // Expand and collapse are only logged by the line above, with nothing forwarded to
                // the listener.
                case 3: {
                    // onBannerExpanded
                    break;
                }
                case 4: {
                    // onBannerCollapsed
                    break;
                }
            }

            return null;
        }
    }
}
