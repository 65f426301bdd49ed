/*
 * Serves banner and inline ads from an ad SDK reached only by reflection, so every SDK class and
 * method is looked up by name at run time and any lookup failure goes through errorProcess.
 * loadProcess registers the app key once per process (guarded by a static flag), applies test
 * mode, creates the ad view at a banner or computed size, makes its background transparent,
 * installs a dynamic-proxy listener and adds the view to layout. startProcess then asks the view
 * to load an ad, so it needs a successful loadProcess first. SDK callbacks reach
 * AdInterfaceHandler, which forwards them to listener. finishProcess and errorProcess both destroy
 * the view and clear adView.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AmazonMediation extends ADGNativeInterfaceChild {
    /**
     * Static, so the app key is registered once for the whole process, not once per instance.
     */
    private static boolean appKeySet = false;
    /**
     * The SDK's ad view, typed Object because it is only reached by reflection; null before
     * loading and after finish or error.
     */
    private Object adView;

    @Override
    public boolean checkOSVersion() {
        // Requires API level 9 (Gingerbread) or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Runs the default error handling, then destroys the ad view.
     * @param e is thrown exception by the other process.
     */
    @Override
    public void errorProcess(Exception e) {
        super.errorProcess(e);
        try {
            // With no view yet, getClass throws NullPointerException, which is caught, so
            // errorProcess can run before a view exists.
            adView.getClass().getMethod("destroy").invoke(adView);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | NullPointerException ee) {
            // ignore
        }
        adView = null;
    }

    /**
     * Take no action because stop is not needed.
     */
    public void stopProcess() {

    }

    /**
     * Finish AmazonAd SDK.
     */
    public void finishProcess() {
        try {
            ViewGroup layout = this.layout;
            // The view is detached before it is destroyed; a null layout or adView throws
            // NullPointerException, which is swallowed, and adView is cleared either way.
            layout.removeView((View) adView);
            adView.getClass().getMethod("destroy").invoke(adView);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | NullPointerException e) {
            // ignore
        }
        adView = null;
    }

    /**
     * Get instance of AdLayout.
     */
    public boolean loadProcess() {
        try {
            // The app key is registered only once.
            if (!this.appKeySet) {
                // setAppKey is static, so invoke gets a null receiver; adId is passed as the app
                // key.
                Class.forName("com.amazon.device.ads.AdRegistration")
                        .getMethod("setAppKey", String.class).invoke(null, adId);
            }
            // Reached only if registration did not throw; after a failure the catch runs first,
            // the flag stays false and the next load retries.
            this.appKeySet = true;
            // Test mode is applied on every load, so it follows the current enableTestMode value.
            Class.forName("com.amazon.device.ads.AdRegistration")
                    .getMethod("enableTesting", boolean.class).invoke(null, enableTestMode);

            // Create ad container.
            Constructor adSizeCons = Class.forName("com.amazon.device.ads.AdSize")
                    .getConstructor(int.class, int.class);
            // A match-parent, wide layout uses the SDK's default-size constructor.
            if (layout != null && isBannerLayout(layout.getLayoutParams(), width, height)) {
                // banner size.
                adView = Class.forName("com.amazon.device.ads.AdLayout")
                        .getConstructor(Context.class).newInstance(ct);
            } else {
                // ex)Inline size.
                int adWidth = (int) DisplayUtils.convertDimension(
                        ct.getResources(), width);
                // Both dimensions go through DisplayUtils.convertDimension before a size is
                // chosen.
                int adHeight = (int) DisplayUtils.convertDimension(
                        ct.getResources(), height);
                // Widths under 320 or heights of 250 or more get 300x250; otherwise under 728
                // gives 320x50, under 1024 gives 728x90, else 1024x50. Example: 400 by 60 gives
                // 320x50; 800 by 100 gives 728x90.
                Object adSize = adSizeCons.newInstance(
                        adWidth < 320 || adHeight >= 250 ? 300 :
                                (adWidth < 728 ? 320: (adWidth < 1024 ? 728 : 1024)),
                        adWidth < 320 || adHeight >= 250 ? 250 :
                                (adWidth < 728 ? 50 : (adWidth < 1024 ? 90 : 50))
                );
                adView = Class.forName("com.amazon.device.ads.AdLayout")
                        .getConstructor(
                                Context.class,
                                Class.forName("com.amazon.device.ads.AdSize")
                        ).newInstance(ct, adSize);
            }

            // Alpha 0 makes the view's background fully transparent.
            adView.getClass().getMethod(
                    "setBackgroundColor", int.class)
                    .invoke(adView, Color.argb(0, 255, 255, 255));

            // Set Listener
            Class listenerClass = Class.forName("com.amazon.device.ads.AdListener");
            Method setListenerMedhod = adView.getClass().getMethod("setListener", listenerClass);
            AdInterfaceHandler handler = new AdInterfaceHandler();
            // The proxy implements the SDK's listener interface at run time, and every callback
            // lands in AdInterfaceHandler.invoke.
            Object listener = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(), new Class[] {listenerClass}, handler);
            setListenerMedhod.invoke(adView, listener);

            // Add container to viewSet.
            if (width > 0 && height > 0 && layout != null) {
                // The view is attached only when width and height are positive and a layout
                // exists; a layout with no params gets exactly width by height.
                if (layout.getLayoutParams() == null) {
                    layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                } else {
                    // A banner layout keeps its match-parent/wrap-content params; any other layout
                    // is forced to the requested size.
                    if (!isBannerLayout(layout.getLayoutParams(), width, height)) {
                        layout.getLayoutParams().width = width;
                        layout.getLayoutParams().height = height;
                    }
                }


                // Inside the container the ad view fills the width and wraps its height.
                layout.addView((View) adView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (InstantiationException e) {
            // Every caught reflection failure cleans up through errorProcess and makes loadProcess
            // return false.
            errorProcess(e);
            return false;
        } catch (ClassNotFoundException e) {
            errorProcess(e);
            return false;
        } catch (IllegalAccessException e) {
            errorProcess(e);
            return false;
        } catch (ClassCastException e) {
            errorProcess(e);
            return false;
        } catch (NoSuchMethodException e) {
            errorProcess(e);
            return false;
        } catch (InvocationTargetException e) {
            errorProcess(e);
            return false;
        } catch (IllegalArgumentException e) {
            errorProcess(e);
            return false;
        }
        // True only means the view is set up; whether an ad loaded arrives later through the proxy
        // listener.
        return true;
    }

    /**
     * Start to load an ad.
     */
    public void startProcess() {
        // Does nothing when loading failed or finishProcess already ran, since adView is null
        // then.
        if (adView != null) {
            try {
                Constructor cons = Class.forName("com.amazon.device.ads.AdTargetingOptions")
                        .getConstructor();
                Object opts = cons.newInstance();
                // adId is also passed as the "appId" targeting option.
                opts.getClass().getMethod("setAdvancedOption", String.class, String.class)
                        .invoke(opts, "appId", adId);
                // Looking loadAd up with the targeting-options parameter type selects the overload
                // that takes those options.
                adView.getClass().getMethod(
                        "loadAd", Class.forName("com.amazon.device.ads.AdTargetingOptions"))
                        .invoke(adView, opts);
            } catch (InstantiationException e) {
                // Failures here go through errorProcess, which also destroys the view and clears
                // adView.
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
        }
    }

    /**
     * Validate the layout is banner size or not
     * @param layoutParams Target LayoutParams.
     * @param layoutWidth layoutWidth
     * @param layoutHeight layoutHeight
     * @return Is given layout supported Banner size or not.
     */
    private boolean isBannerLayout(ViewGroup.LayoutParams layoutParams, float layoutWidth, float layoutHeight) {
        // Null params or a non-positive size never count as a banner.
        if (layoutParams == null || layoutWidth <= 0 || layoutHeight <=0) return false;
        int dimensionWidth = (int) DisplayUtils.convertDimension(ct.getResources(), (int) layoutWidth);
        int dimensionHeight = (int) DisplayUtils.convertDimension(ct.getResources(), (int) layoutHeight);
        // The layout must be match-parent wide and wrap-content high.
        boolean widthMatch = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Integer division: 320x50 gives 6, a banner; 300x250 gives 1, not a banner.
        boolean ratio = dimensionWidth / dimensionHeight >= 3;
        return widthMatch && ratio;
    }

    /**
     * Handles callbacks of the AmazonAd SDK listener.
     */
    private class AdInterfaceHandler implements InvocationHandler {
        private AmazonMediation mediation;

        public AdInterfaceHandler() {
            // Holds the enclosing instance so callbacks reach its listener.
            mediation = AmazonMediation.this;
        }

        /**
         * Dispatches on the callback's method name; other names are ignored, and every call
         * returns null, which suits void listener methods.
         */
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            if (methodName.equals("onAdLoaded")) {
                mediation.listener.onReceiveAd();
            } else if (methodName.equals("onAdFailedToLoad")) {
                mediation.listener.onFailedToReceiveAd();
            } else if (methodName.equals("onAdExpanded")) {
                // Expansion of the ad is reported as a click.
                mediation.listener.onClickAd();
            } else if (methodName.equals("onAdCollapsed")) {
                // ignore.
            }
            return null;
        }
    }
}
