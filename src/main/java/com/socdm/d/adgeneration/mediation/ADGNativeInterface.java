package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Creates a mediation adapter by class name, fills its fields and runs its lifecycle for the ADG.
 */
public class ADGNativeInterface {
    private final ADGNativeInterfaceChild child;

    public ADGNativeInterface(Context ct, String className, String adId, String param, ViewGroup layout,
            int width, int height, ADGNativeInterfaceListener listener) throws ReflectiveOperationException {
        child = (ADGNativeInterfaceChild) Class.forName(className).getDeclaredConstructor().newInstance();
        child.ct = ct;
        child.adId = adId;
        child.param = param;
        child.layout = layout;
        child.width = width;
        child.height = height;
        child.listener = listener;
    }

    /**
     * Checks the OS version, then starts loading; false when the adapter cannot run or load.
     */
    public boolean loadChild() {
        return child.checkOSVersion() && child.loadProcess();
    }

    public void startChild() {
        child.startProcess();
    }

    public void finishChild() {
        child.finishProcess();
    }
}
