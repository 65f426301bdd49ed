/*
 * Places a third-party banner view, created through reflection, into the layout and forwards its
 * callbacks to the listener. loadProcess converts the requested pixel height to dp, picks a
 * matching SDK size, builds the view with a dynamic-proxy listener and adds it to layout at width
 * by height. The actual ad request is left to startProcess. errorProcess and finishProcess both
 * drop adView, after which the listener ignores callbacks.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AudienceNetworkMediation extends ADGNativeInterfaceChild {
    /**
     * The SDK banner view, typed as View so it can be added to the layout; null before load and
     * after finish or error.
     */
    private View adView;

    /**
     * Size names matched against the SDK's AdSize; width and height are passed to its constructor.
     */
    private enum AdSize {
        /**
         * BANNER_320_50 and INTERSTITIAL never match a name tested in loadProcess, so they are
         * never chosen.
         */
        @Deprecated
        BANNER_320_50(320, 50),
        INTERSTITIAL(0, 0),
        BANNER_HEIGHT_50(-1, 50),
        BANNER_HEIGHT_90(-1, 90),
        RECTANGLE_HEIGHT_250(-1, 250);
        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }
    }

    @Override
    public boolean checkOSVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }

    @Override
    public void errorProcess(final Exception e) {
        super.errorProcess(e);
        adView = null;
    }

    @Override
    public void finishProcess() {
        try {
            // removeView runs before destroy; a null layout or adView throws NullPointerException,
            // which, like the reflective failures, is only printed, and adView is cleared
            // regardless.
            layout.removeView(adView);
            adView.getClass().getMethod("destroy").invoke(adView);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        adView = null;
    }

    @Override
    public boolean loadProcess() {
        try {
            // height is in pixels; dividing by the display density gives dp, e.g. 300 px at
            // density 2.0 is 150 dp.
            final float dpHeight = height / ct.getResources().getDisplayMetrics().density;
            Object adSize = null;
            // Values are scanned in declaration order and the first match wins: below 89 dp gives
            // BANNER_HEIGHT_50, from 89 up to below 249 gives BANNER_HEIGHT_90, and 249 or more
            // gives RECTANGLE_HEIGHT_250. For 150 dp the 50 test fails, the 90 test passes, and
            // the SDK size is built from (-1, 90).
            for (final AdSize size : AdSize.values()) {
                if ((dpHeight < 89.0F && size.toString().equals("BANNER_HEIGHT_50"))
                        || (dpHeight < 249.0F && size.toString().equals("BANNER_HEIGHT_90"))
                        || (dpHeight >= 249.0F && size.toString().equals("RECTANGLE_HEIGHT_250"))) {
                    adSize = Class.forName("com.facebook.ads.AdSize").getConstructor(int.class, int.class).newInstance(size.getWidth(), size.getHeight());
                    break;
                }
            }
            if (adSize == null) {
                return false;
            }
            Class<?> adClass = Class.forName("com.facebook.ads.AdView");
            // The constructor is looked up using the runtime class of the size object just
            // created.
            Constructor<?> adConstructor = adClass.getConstructor(Context.class, String.class, adSize.getClass());
            adView = (View) adConstructor.newInstance(ct, adId, adSize);
            final Class<?> adListenerClass = Class.forName("com.facebook.ads.AdListener");
            final InvocationHandler adListenerInvocate = new AudienceNetworkHandler();
            final Object adListenerProxy = Proxy.newProxyInstance(adListenerClass.getClassLoader(), new Class[]{adListenerClass}, adListenerInvocate);

            adView.getClass().getMethod("setAdListener", adListenerClass).invoke(adView, adListenerProxy);
            // The view is attached during load and sized width by height, but it requests no ad
            // until startProcess calls loadAd.
            layout.addView(adView, new FrameLayout.LayoutParams(width, height));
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
        // Reached only after one of the caught exceptions, since the try block returns on every
        // other path.
        LogUtils.w("not found AudienceNetwork classes.");
        return false;
    }

    @Override
    public void startProcess() {
        // Does nothing when load failed or the view was torn down.
        if (adView != null) {
            try {
                adView.getClass().getMethod("loadAd").invoke(adView);
            } catch (final IllegalAccessException e) {
                errorProcess(e);
            } catch (final IllegalArgumentException e) {
                errorProcess(e);
            } catch (final InvocationTargetException e) {
                errorProcess(e);
            } catch (final NoSuchMethodException e) {
                errorProcess(e);
            }
        }
    }

    @Override
    public void stopProcess() {

    }

    private class AudienceNetworkHandler implements InvocationHandler {
        private AudienceNetworkMediation mediation = AudienceNetworkMediation.this;

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) {
            final String methodName = method.getName();
            // After finish or error adView is null, and every callback is dropped.
            if (mediation.adView != null) {
                LogUtils.d(String.format("%s called.", methodName));
                Method getErrorCodeMethod;
                Method getErrorMessageMethod;
                if (methodName.equals("onAdLoaded")) {
                    mediation.listener.onReceiveAd();
                } else if (methodName.equals("onError")) {
                    // The error object is expected as the second argument; its code and message
                    // are read only for logging, and failure is reported to the listener even if
                    // that read fails.
                    if (1 < args.length && args[1].getClass().getName().equals("com.facebook.ads.AdError")) {
                        try {
                            int errorCode = 0;
                            String errorMessage = null;
                            final Class<?> adErrorClass = args[1].getClass();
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
                }
            }
            return null;
        }
    }
}
