package com.pelmevex.android.creative;

import com.pelmevex.android.service.core.HttpUtil;

/**
 * Runs a mediated ad: the mediation result, or a VAST document resolved to its video.
 */
public class MediationWorkflow {

    private DoneCallback callback;

    public void setCallback(DoneCallback callback) {
        this.callback = callback;
    }

    /** the mediation result is in the controller; the ad's own markup then continues the load */
    public AdController run(AdController controller, LoadContext context) {
        if (callback != null) {
            callback.onDone();
        }
        return controller;
    }

    /** fetches the VAST document and reads its video file, duration and impressions */
    public VastCreative run(String vastSrc, AdController controller, LoadContext context) throws Exception {
        VastCreative creative = (VastCreative) controller;
        creative.setAdTagUrl(vastSrc);
        String xml = HttpUtil.fetchText(vastSrc, null);
        creative.setVideoSrc(LoadContext.extractGroup(xml, "<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:\\]\\]>)?\\s*</MediaFile>", 1));
        creative.setVideoDuration(LoadContext.extractGroup(xml, "<Duration>\\s*(.*?)\\s*</Duration>", 1));
        String impression = LoadContext.extractGroup(xml, "<Impression[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:\\]\\]>)?\\s*</Impression>", 1);
        if (impression != null) {
            creative.addImpressionTracker(impression);
        }
        return creative;
    }
}
