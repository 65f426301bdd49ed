/*
 * Drives a third-party video ad SDK entirely through reflection, so loading simply fails when the
 * SDK classes are absent. loadProcess builds the SDK ad manager, gives it a dynamic-proxy listener
 * and starts loading. startProcess shows the ad only after the listener has seen onReadyToPlayAd;
 * an earlier call records a pending show, which the listener replays. The showPending and isReady
 * flags are shared between the mediation and its listener, and reflective failures go through
 * errorProcess, which destroys and drops the manager.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppVadorMediation extends ADGNativeInterfaceChild {
    private boolean showPending = false;
    /**
     * Set by the first onReadyToPlayAd callback; together with the check in startProcess it gates
     * showing and keeps onReceiveAd to a single report.
     */
    private boolean isReady = false;
    /**
     * Typed as Object because its class is resolved by name at runtime; null before load and after
     * finish or error.
     */
    private Object adManager;

    @Override
    public boolean checkOSVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    @Override
    public void errorProcess(final Exception e) {
        super.errorProcess(e);
        // A null manager throws NullPointerException here, which is swallowed like the reflective
        // failures, so destroy is best-effort and the field is cleared either way.
        try {
            adManager.getClass().getMethod("destroy").invoke(adManager);
        } catch (final NoSuchMethodException ex) {
        } catch (final IllegalAccessException ex) {
        } catch (final InvocationTargetException ex) {
        } catch (final NullPointerException ex) {
        }
        adManager = null;
    }

    @Override
    public void finishProcess() {
        try {
            // Both flags are reset before destroy, so a ready callback arriving afterwards finds
            // no pending show; a manager that is already null raises NullPointerException, which
            // goes to errorProcess.
            showPending = false;
            isReady = false;
            adManager.getClass().getMethod("destroy").invoke(adManager);
            adManager = null;
        } catch (final NoSuchMethodException e) {
            errorProcess(e);
        } catch (final IllegalAccessException e) {
            errorProcess(e);
        } catch (final InvocationTargetException e) {
            errorProcess(e);
        } catch (final NullPointerException e) {
            errorProcess(e);
        }
    }

    @Override
    public boolean loadProcess() {
        try {
            Class<?> adManagerClass = Class.forName("com.appvador.ads.AdManager");
            Constructor<?> adManagerConstructor = adManagerClass.getConstructor(Context.class, String.class);
            adManager = adManagerConstructor.newInstance(ct, adId);
            Object preloadType = null;
            // Scans the PreloadType enum constants and keeps the one whose name is ALL; if none
            // matches, preloadType stays null and loading is reported as failed.
            final Object[] objs = Class.forName("com.appvador.ads.AdManager$PreloadType").getEnumConstants();
            for (final Object obj : objs) {
                preloadType = obj.toString().equals("ALL") ? obj : preloadType;
            }
            if (preloadType == null) {
                return false;
            }
            adManager.getClass().getMethod("setPreloadType", preloadType.getClass()).invoke(adManager, preloadType);
            // Color.argb(0x00, 0xFF, 0xFF, 0xFF) is white with zero alpha, giving a fully
            // transparent background behind the ad.
            adManager.getClass().getMethod("setBackgroundColor", new Class[]{int.class}).invoke(adManager, Color.argb(0x00, 0xFF, 0xFF, 0xFF));
            Class<?> adListenerClass = Class.forName("com.appvador.ads.AdListener");
            final Method adListenerMethod = adManager.getClass().getMethod("setAdListener", adListenerClass);
            AdInterfaceHandler proxy = new AdInterfaceHandler();
            // The SDK listener interface is implemented by a dynamic proxy, so callbacks arrive by
            // method name in AdInterfaceHandler.invoke.
            Object mAdListener = Proxy.newProxyInstance(adListenerClass.getClassLoader(),new Class[]{adListenerClass}, proxy);
            adListenerMethod.invoke(adManager, mAdListener);
            adManager.getClass().getMethod("load").invoke(adManager);
            return true;
        } catch (final InstantiationException e) {
            errorProcess(e);
        } catch (final ClassNotFoundException e) {
            errorProcess(e);
        } catch (final IllegalAccessException e) {
            errorProcess(e);
        } catch (final ClassCastException e) {
            errorProcess(e);
        } catch (final NoSuchMethodException e) {
            errorProcess(e);
        } catch (final InvocationTargetException e) {
            errorProcess(e);
        }
        LogUtils.w("not found AppVador classes.");
        return false;
    }

    @Override
    public void startProcess() {
        // Without a ready manager the request is remembered in showPending and replayed by the
        // listener's onReadyToPlayAd branch.
        if (adManager != null && isReady) {
            try {
                if (width > 0 && height > 0 && layout != null) {
                    // A layout without layout params gets a child RelativeLayout sized width by
                    // height to host the ad; otherwise the layout's own params are set to width
                    // and height and it hosts the ad directly. If width or height is zero or less,
                    // or layout is null, nothing is shown, but showPending is still cleared.
                    if(layout.getLayoutParams() == null){
                        final RelativeLayout sublayout = new RelativeLayout(ct);
                        sublayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                        layout.addView(sublayout);
                        adManager.getClass().getMethod("showAd", ViewGroup.class).invoke(adManager, sublayout);
                    } else{
                        layout.getLayoutParams().width = width;
                        layout.getLayoutParams().height = height;
                        adManager.getClass().getMethod("showAd", ViewGroup.class).invoke(adManager, layout);
                    }
                }
                showPending = false;
            } catch (final IllegalAccessException e) {
                errorProcess(e);
            } catch (final ClassCastException e) {
                errorProcess(e);
            } catch (final NoSuchMethodException e) {
                errorProcess(e);
            } catch (final InvocationTargetException e) {
                errorProcess(e);
            }
        } else {
            showPending = true;
        }
    }

    @Override
    public void stopProcess() {
    }

    private class AdInterfaceHandler implements InvocationHandler {
        private AppVadorMediation mediation = AppVadorMediation.this;

        @Override
        public Object invoke(final Object obj, final Method method, final Object[] args) {
            final String name = method.getName();
            LogUtils.d(String.format("%s called.", name));
            if (name.equals("onReadyToPlayAd")) {
                if (!mediation.isReady) {
                    mediation.listener.onReceiveAd();
                    mediation.isReady = true;
                    // A show requested before readiness is performed here.
                    if (mediation.showPending) {
                        mediation.startProcess();
                    }
                }
            } else if (name.equals("onPlayingAd")) {
            } else if (name.equals("onFailedToPlayAd")) {
                // An ErrorCode argument is only logged; failure is reported to the listener
                // whether or not one is present.
                if (args.length > 0 && args[0].getClass().getName().equals("com.appvador.ads.ErrorCode")) {
                    LogUtils.d(args[0].toString());
                }
                mediation.listener.onFailedToReceiveAd();
            } else if (name.equals("onCompletionAd")) {
                mediation.listener.onCompleteMovieAd();
            } else if (name.equals("onClickAd")) {
                mediation.listener.onClickAd();
            } else if (name.equals("onUnmuteAd") || name.equals("onMuteAd") || name.equals("onCloseAd")) {
            } else if (name.equals("onReplayAd")) {
                mediation.listener.onReplayMovieAd();
            }
            return null;
        }
    }
}
