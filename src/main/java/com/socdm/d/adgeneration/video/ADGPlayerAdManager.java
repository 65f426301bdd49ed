/*
 * Launches the full-screen player activity with an ad and tracks whether it is showing. Each
 * manager takes a unique identifier and registers a broadcast receiver tagged with it. It puts the
 * same identifier in the launch intent, so broadcasts carrying it are matched to this manager.
 * showFullscreen must run before onExitFullscreen, which unregisters the receiver and drops it so
 * the next show registers a fresh one.
 */
package com.socdm.d.adgeneration.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.socdm.d.adgeneration.video.broadcast.AdManagerBroadcastReceiver;
import com.socdm.d.adgeneration.video.config.AdConfiguration;

/**
 * Shows a video ad full screen in ADGPlayerFullscreenActivity and hears back from it through an
 * AdManagerBroadcastReceiver tagged with this manager's identifier.
 */
public class ADGPlayerAdManager {
    private static long lastIdentifier;

    private final Context context;
    private final long identifier;
    private AdManagerBroadcastReceiver receiver;
    private AdConfiguration configuration;
    private boolean fullscreen;

    public ADGPlayerAdManager(Context context) {
        this.context = context;
        // The class lock makes the increment atomic across threads, so no two managers share an
        // identifier; the first is 1.
        synchronized (ADGPlayerAdManager.class) {
            identifier = ++lastIdentifier;
        }
    }

    public void showFullscreen(AdConfiguration adConfiguration) {
        configuration = adConfiguration;
        // Registered once per show cycle; calling showFullscreen again before an exit reuses the
        // same receiver.
        if (receiver == null) {
            receiver = new AdManagerBroadcastReceiver(this, identifier);
            receiver.register(context);
        }
        Intent intent = new Intent(context, ADGPlayerFullscreenActivity.class);
        intent.putExtra(ADGPlayerFullscreenActivity.AD_CONFIGURATION_KEY, adConfiguration);
        intent.putExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", identifier);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        fullscreen = true;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Opens the ad's click-through page.
     */
    public void onClickThrough() {
        // Uses the latest configuration, which onExitFullscreen may have replaced with the one it
        // was handed.
        String url = configuration == null ? null : configuration.getVastAd().getClickThroughUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onExitFullscreen(AdConfiguration adConfiguration) {
        fullscreen = false;
        // A null argument keeps the configuration given to showFullscreen.
        if (adConfiguration != null) {
            configuration = adConfiguration;
        }
        receiver.unregister();
        receiver = null;
    }
}
