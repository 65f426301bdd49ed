/*
 * Implements the listener interface by appending one string per callback to events. Load failures
 * also keep the error message, so tests can compare the full text.
 */
package com.ironsource.adapters;

import com.ironsource.mediationsdk.d.b_2;
import com.ironsource.mediationsdk.f.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's interstitial listener as the tests give it to the ironSource host: it records each callback. */
public class InterstitialEvents implements j {

    /**
     * A synchronized list, so callbacks and the test can both use it from different threads.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public void onInterstitialAdReady() { events.add("ready"); }
    public void onInterstitialAdLoadFailed(b_2 error) { events.add("loadFailed: " + error.getErrorMessage()); }
    public void onInterstitialAdOpened() { events.add("opened"); }
    public void onInterstitialAdClosed() { events.add("closed"); }
    public void onInterstitialAdShowSucceeded() { events.add("shown"); }
    /**
     * Unlike a load failure, a show failure records no message.
     */
    public void onInterstitialAdShowFailed(b_2 error) { events.add("showFailed"); }
    public void onInterstitialAdClicked() { events.add("clicked"); }
}
