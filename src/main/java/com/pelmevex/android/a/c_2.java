package com.pelmevex.android.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;

/**
 * Public facade of the SDK: starts the service, asks it for zones, shows their ads and passes the
 * service's events on to one listener.
 */
public class c_2 {

    private static final c_2 instance = new c_2();
    private static boolean debug = false;

    private a_2 listener;
    private boolean receiverRegistered;
    /** zone whose ad was last asked to show and is not yet reported shown */
    private String pendingShowZone;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            a_2 l = listener;
            if (l == null) {
                return;
            }
            String action = intent.getAction();
            if ("engine-started".equals(action)) {
                l.onStarted("1.8.2");
            } else if ("ad-did-load".equals(action)) {
                l.onAdReady(intent.getStringExtra("adunit"));
            } else if ("ad-did-fail".equals(action)) {
                l.onAdUnavailable(intent.getStringExtra("adunit"));
            }
        }
    };

    public static c_2 a() {
        return instance;
    }

    /** turns the SDK's verbose logging on or off for the next start */
    public static void a(boolean debugEnabled) {
        debug = debugEnabled;
    }

    /** starts the SDK for the app id on the server at baseUrl; the listener gets onStarted */
    public void a(Activity activity, String baseUrl, String appId, a_2 listener) {
        this.listener = listener;
        Context context = activity.getApplicationContext();
        PelmeVexService.setAppContext(context);
        if (!receiverRegistered) {
            PelmeVexService.registerEventReceiver(context, receiver);
            receiverRegistered = true;
        }
        Bundle extras = new Bundle();
        extras.putString("server-url", baseUrl);
        extras.putString("app-id", appId);
        extras.putBoolean("loggy", debug);
        PelmeVexService.startWithActionAndExtras(context, "device-init", extras);
        PelmeVexService.startWithAction(context, "engine-start");
    }

    /** loads an ad for the zone; the listener gets onAdReady or onAdUnavailable */
    public void a(Activity activity, String zone) {
        Bundle extras = new Bundle();
        extras.putString("adunit", zone);
        PelmeVexService.startWithActionAndExtras(activity, "init-ad", extras);
    }

    /** shows the zone's loaded ad full screen */
    public void b(Activity activity, String zone) {
        pendingShowZone = zone;
        activity.startActivity(new Intent(activity, AdViewActivity.class).putExtra("adunit", zone));
    }

    /** the host activity resumed */
    public void a(Activity activity) {
        PelmeVexService.startWithAction(activity, "app-resumed");
    }

    /** the host activity paused */
    public void b(Activity activity) {
        PelmeVexService.startWithAction(activity, "app-paused");
    }

    /** the ad screen for the zone came to the front */
    public void onAdViewResumed(String zone) {
        if (listener != null && zone != null && zone.equals(pendingShowZone)) {
            pendingShowZone = null;
            listener.onAdShown(zone);
        }
    }

    /** the ad screen for the zone left the front: closed by the ad, or left by a click-out */
    public void onAdViewPaused(String zone, boolean closed, boolean clickedOut) {
        if (listener == null || zone == null) {
            return;
        }
        if (closed) {
            listener.onAdRewardConfirmation(zone);
            listener.onAdClosed(zone);
        } else if (clickedOut) {
            listener.onAdClicked(zone);
        }
    }
}
