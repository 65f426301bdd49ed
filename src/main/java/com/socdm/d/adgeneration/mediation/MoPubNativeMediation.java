/*
 * Creates a native-ad adapter object by reflection and hands it to the listener at once through
 * onReadyMediation. The adapter's constructor receives the context, adId and a proxied listener.
 * Whatever object the adapter later passes to onNativeLoad is forwarded through onReceiveAd, and
 * onNativeFail becomes onFailedToReceiveAd. startProcess, finishProcess and stopProcess do
 * nothing, so nativeAd is never cleared here.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MoPubNativeMediation extends ADGNativeInterfaceChild {
    private Object nativeAd = null;

    @Override
    public boolean loadProcess() {
        try {
            LogUtils.d("load process");
            // A null or empty adId skips all work and returns false without calling errorProcess
            // or the listener.
            if (!TextUtils.isEmpty(adId)) {
                Class<?> nativeAdClass = Class.forName("com.socdm.d.adgeneration.adapter.mopub.NativeAd");
                Class<?> listenerClass = Class.forName("com.socdm.d.adgeneration.adapter.mopub.NativeAdListener");
                MoPubListenerHandler handler = new MoPubListenerHandler();
                Object listenerObj = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass} , handler);
                Constructor<?> constructor = nativeAdClass.getConstructor(new Class[] { Context.class, String.class, listenerClass });
                nativeAd = constructor.newInstance(ct, adId, listenerObj);
                // The listener receives the adapter object before any load callback can arrive.
                listener.onReadyMediation(nativeAd);

                return true;
            }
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

    }

    @Override
    public void stopProcess() {

    }

    private class MoPubListenerHandler implements InvocationHandler {
        private MoPubNativeMediation outer = MoPubNativeMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            LogUtils.d(String.format("%s called.", methodName));

            switch (methodName) {
                case "onNativeLoad":
                    // Only a non-null first argument is forwarded; a null one leaves the listener
                    // with no callback at all.
                    Object ad = (args.length > 0) ? args[0]: null;
                    if (ad != null) {
                        outer.listener.onReceiveAd(ad);
                    }
                    break;
                case "onNativeFail":
                    // onNativeFail(String)
                    if (args != null && args.length == 1 && args[0] != null) LogUtils.d((String) args[0]);
                    outer.listener.onFailedToReceiveAd();
                    break;
            }
            return null;
        }
    }
}
