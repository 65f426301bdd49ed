/*
 * Callbacks a host implements to hear of errors, ad readiness, start, and finish with per-item
 * durations, plus pause, resume and start events.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.creative.AdController;

import java.util.HashMap;

public interface ServiceListener {

    void onError(int errorCode, String message);

    public void onAdReady(AdController instance);

    public void onAdFinished(AdController instance, boolean completed, HashMap<String, String> itemDurations);

    void onPause();

    public void onAdStarted(AdController instance);

    void onResume();

    void onStart();
}
