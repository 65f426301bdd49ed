/*
 * Stand-in for the ironSource mediation SDK's facade under its obfuscated name, as the app calls it
 * (IronSource is the same facade under its readable name). Like the SDK, init loads the configured
 * providers' adapters by class name (com.ironsource.adapters.<name>.<Name>Adapter, static
 * startAdapter), gives each adapter one interstitial smash and inits it; load walks the providers in
 * order until one is ready (a provider that answers neither ready nor failed within LOAD_TIMEOUT_MS
 * counts as failed); ready, show, resume and pause go to the adapters; the adapters' callbacks
 * reach the app's listener. The providers come from the system property "ironsource.providers" (a
 * JSON array of {name, settings}) or else from the asset ironsource/providers.json.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.d.b_2;
import com.ironsource.mediationsdk.f.j;
import com.ironsource.mediationsdk.f.l;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class k {

    private static final String ASSET = "ironsource/providers.json";

    /** How long one provider may take to load before the next one is asked. */
    static final long LOAD_TIMEOUT_MS = 30000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final List<Provider> sProviders = new ArrayList<>();
    private static String sAppKey;
    private static j sListener;
    /** Index of the provider being loaded, or -1 when no load runs. */
    private static int sLoading = -1;
    private static b_2 sLastLoadError;
    /** Counts the provider requests, so that a timeout only ends the request it was set for. */
    private static int sRequest;

    /**
     * Init: loads and inits the configured providers' adapters. A second call with the same app key
     * does nothing; another app key starts over with a fresh set of adapters.
     */
    public static synchronized void a(Activity activity, String appKey) {
        if (appKey == null || appKey.equals(sAppKey)) {
            return;
        }
        sAppKey = appKey;
        sProviders.clear();
        sLoading = -1;
        JSONArray config = readProviders(activity);
        for (int i = 0; i < config.length(); i++) {
            JSONObject entry = config.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            String name = entry.optString("name");
            com.ironsource.mediationsdk.b_2 adapter = startAdapter(name);
            if (adapter != null) {
                JSONObject settings = entry.optJSONObject("settings");
                Provider provider = new Provider(adapter, settings != null ? settings : new JSONObject());
                adapter.mAllInterstitialSmashes.add(provider);
                sProviders.add(provider);
            }
        }
        for (Provider provider : new ArrayList<>(sProviders)) {
            provider.adapter.initInterstitial(activity, appKey, null, provider.config, provider);
        }
    }

    /** Sets the app's interstitial listener. */
    public static synchronized void a(j listener) {
        sListener = listener;
    }

    /** Loads an interstitial: the providers are tried in order until one is ready. */
    public static synchronized void c() {
        if (sLoading >= 0) {
            return;
        }
        sLoading = 0;
        sLastLoadError = null;
        loadNext();
    }

    /** Whether a provider has an interstitial ready. */
    public static synchronized boolean e() {
        return readyProvider() != null;
    }

    /** Shows the interstitial of the first ready provider. */
    public static void a(String placementName) {
        Provider provider = readyProvider();
        if (provider != null) {
            provider.adapter.showInterstitial(provider.config, provider);
        } else if (sListener != null) {
            sListener.onInterstitialAdShowFailed(com.ironsource.mediationsdk.h.d.a("Interstitial"));
        }
    }

    /** Activity resumed. */
    public static void a(Activity activity) {
        for (Provider provider : snapshot()) {
            provider.adapter.onResume(activity);
        }
    }

    /** Activity paused. */
    public static void b(Activity activity) {
        for (Provider provider : snapshot()) {
            provider.adapter.onPause(activity);
        }
    }

    private static synchronized List<Provider> snapshot() {
        return new ArrayList<>(sProviders);
    }

    private static synchronized Provider readyProvider() {
        for (Provider provider : sProviders) {
            if (provider.initState > 0 && provider.adapter.isInterstitialReady(provider.config)) {
                return provider;
            }
        }
        return null;
    }

    private static com.ironsource.mediationsdk.b_2 startAdapter(String name) {
        if (name.isEmpty()) {
            return null;
        }
        String className = "com.ironsource.adapters." + name.toLowerCase(Locale.US) + "." + name + "Adapter";
        try {
            Object adapter = Class.forName(className).getMethod("startAdapter", String.class).invoke(null, name);
            return (com.ironsource.mediationsdk.b_2) adapter;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A provider whose adapter is not in the app is skipped, as the SDK does.
            return null;
        }
    }

    private static JSONArray readProviders(Activity activity) {
        try {
            String text = System.getProperty("ironsource.providers");
            if (text == null) {
                InputStream in = activity.getAssets().open(ASSET);
                try {
                    byte[] buffer = new byte[in.available()];
                    int read = 0;
                    while (read < buffer.length) {
                        int n = in.read(buffer, read, buffer.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    text = new String(buffer, 0, read, "UTF-8");
                } finally {
                    in.close();
                }
            }
            return new JSONArray(text);
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    /** Asks the current provider for an ad, or reports the failure once no provider is left. */
    private static void loadNext() {
        while (sLoading >= 0 && sLoading < sProviders.size()) {
            final Provider provider = sProviders.get(sLoading);
            if (provider.initState < 0) {
                sLastLoadError = provider.initError;
                sLoading++;
            } else {
                final int request = ++sRequest;
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (k.class) {
                            if (request == sRequest && isLoading(provider)) {
                                provider.onInterstitialAdLoadFailed(com.ironsource.mediationsdk.h.d.e("Load timeout"));
                            }
                        }
                    }
                }, LOAD_TIMEOUT_MS);
                if (provider.initState > 0) {
                    provider.adapter.loadInterstitial(provider.config, provider);
                }
                // Not inited yet: the load starts when the adapter reports its init.
                return;
            }
        }
        if (sLoading >= 0) {
            sLoading = -1;
            if (sListener != null) {
                sListener.onInterstitialAdLoadFailed(sLastLoadError != null ? sLastLoadError
                        : com.ironsource.mediationsdk.h.d.e("No ads to show"));
            }
        }
    }

    private static synchronized boolean isLoading(Provider provider) {
        return sLoading >= 0 && sLoading < sProviders.size() && sProviders.get(sLoading) == provider;
    }

    /** One provider: its adapter, its settings and the interstitial smash the host gives it. */
    private static class Provider implements l {

        final com.ironsource.mediationsdk.b_2 adapter;
        final JSONObject config;
        /** 0 while init runs, 1 after it succeeded, -1 after it failed. */
        int initState;
        b_2 initError;

        Provider(com.ironsource.mediationsdk.b_2 adapter, JSONObject config) {
            this.adapter = adapter;
            this.config = config;
        }

        @Override
        public void y() {
            synchronized (k.class) {
                initState = 1;
                if (isLoading(this)) {
                    loadNext();
                }
            }
        }

        @Override
        public void a(b_2 error) {
            synchronized (k.class) {
                initState = -1;
                initError = error;
                if (isLoading(this)) {
                    loadNext();
                }
            }
        }

        @Override
        public void onInterstitialAdReady() {
            synchronized (k.class) {
                if (!isLoading(this)) {
                    return;
                }
                sLoading = -1;
            }
            if (sListener != null) {
                sListener.onInterstitialAdReady();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(b_2 error) {
            synchronized (k.class) {
                if (isLoading(this)) {
                    sLastLoadError = error;
                    sLoading++;
                    loadNext();
                }
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            if (sListener != null) {
                sListener.onInterstitialAdOpened();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            if (sListener != null) {
                sListener.onInterstitialAdClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            if (sListener != null) {
                sListener.onInterstitialAdShowSucceeded();
            }
        }

        @Override
        public void onInterstitialAdShowFailed(b_2 error) {
            if (sListener != null) {
                sListener.onInterstitialAdShowFailed(error);
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            if (sListener != null) {
                sListener.onInterstitialAdClicked();
            }
        }
    }
}
