package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.utils.LogUtils;

/**
 * Base of the mediation adapters. The host fills the fields, then calls checkOSVersion,
 * loadProcess, startProcess (when loading began) and finally finishProcess.
 */
public abstract class ADGNativeInterfaceChild {
    protected Context ct;
    protected String adId;
    protected String param;
    protected ViewGroup layout;
    protected int width;
    protected int height;
    protected ADGNativeInterfaceListener listener;
    protected boolean enableTestMode;
    protected boolean isOriginInterstitial;
    protected boolean usePartsResponse;
    protected boolean callNativeAdTrackers;

    public boolean checkOSVersion() {
        return true;
    }

    public abstract boolean loadProcess();

    public void startProcess() {
    }

    public void stopProcess() {
    }

    public void finishProcess() {
    }

    public void errorProcess(Exception e) {
        LogUtils.w(String.valueOf(e), e);
    }
}
