/*
 * Singleton manifest loader. Callers set the settings object, source manager, URL and app id, then
 * call start, which fetches the manifest on a new thread and fills the geo settings, AdSettings,
 * ad source properties, mediation, ad vars and asset registry. Request threads block in
 * awaitManifest on a latch that the load thread counts down whether it succeeds or fails;
 * manifestLoaded tells the two apart.
 */
package com.pelmevex.android.service.core;

import android.content.Context;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.engine.ads.AdManager;
import com.pelmevex.android.service.engine.ads.AdProvider;
import com.pelmevex.android.service.geo.GeoHeaderParser;
import com.pelmevex.android.service.model.AdSettings;
import com.pelmevex.android.service.model.AdSourceMap;
import com.pelmevex.android.service.model.AdSourceProperties;
import com.pelmevex.android.service.model.AdTypes;
import com.pelmevex.android.service.model.AssetRegistry;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The manifest loader: fetches the app's manifest from "server-url/app-id", takes the geo
 * headers, settings, ad source, mediation, ad vars and asset registry from it.
 */
public class AdNetwork implements AdManager {

    private static AdNetwork instance;

    private AdSettings settings;
    private AdProvider sourceManager;
    private String url;
    private String appId;
    /**
     * Replaced with a fresh latch when a new start finds the old one released, so later waiters
     * wait for the new load instead of returning at once.
     */
    private volatile CountDownLatch loaded = new CountDownLatch(1);
    private volatile boolean manifestLoaded;
    private volatile AdSourceProperties properties;
    private volatile AdTypes mediation;
    /**
     * These start empty and load only ever replaces them with new objects, so their getters never
     * return null.
     */
    private volatile AdSourceMap adSourceMap = new AdSourceMap(null);
    private volatile AssetRegistry assetRegistry = new AssetRegistry(null);

    private AdNetwork() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdNetwork();
        }
        return instance;
    }

    @Override
    public void setEngine(AdSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setSourceManager(AdProvider sourceManager) {
        this.sourceManager = sourceManager;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** loads the manifest on a worker thread; requests wait in awaitManifest for the latest start's load */
    @Override
    public void start() {
        // A latch still at 1 is reused, so two starts before the first load ends share one latch
        // and the first load to finish releases the waiters of both.
        if (loaded.getCount() == 0) {
            loaded = new CountDownLatch(1);
        }
        // The thread keeps its own reference, so it counts down this start's latch even if a later
        // start has replaced the field.
        final CountDownLatch latch = loaded;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    load();
                    manifestLoaded = true;
                } catch (Exception e) {
                    Logger.logManifestError("manifest " + url + " failed", e);
                } finally {
                    latch.countDown();
                }
            }
        }).start();
    }

    private void load() throws Exception {
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        // A non-200 status throws, so this start does not set manifestLoaded.
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new IllegalStateException("manifest status " + response.getStatusLine());
        }
        GeoHeaderParser geo = new GeoHeaderParser();
        geo.parseGeoHeaders(response);
        PelmeVexService.setSettings(geo);

        JSONObject manifest = new JSONObject(body);
        if (settings != null && manifest.has("settings")) {
            settings.update(manifest.getJSONObject("settings"));
        }
        // ad_source is required, since getJSONObject throws when it is missing; mediation, ad_vars
        // and registry are optional and give null or empty values.
        properties = AdSourceProperties.from(manifest.getJSONObject("ad_source"));
        JSONObject mediationJson = manifest.optJSONObject("mediation");
        mediation = mediationJson == null ? null : new AdTypes(mediationJson);
        adSourceMap = new AdSourceMap(manifest.optJSONObject("ad_vars"));
        assetRegistry = new AssetRegistry(manifest.optJSONObject("registry"));
        if (sourceManager != null) {
            sourceManager.setProperties(properties);
        }
        Logger.logManifest("manifest loaded for app " + appId);
    }

    @Override
    public void stop() {
        manifestLoaded = false;
    }

    @Override
    public boolean awaitManifest(long timeoutMs) throws InterruptedException {
        // True only when the latch opened within the timeout and a load has succeeded since the
        // last stop; a load still running after 15000 ms gives false.
        return loaded.await(timeoutMs, TimeUnit.MILLISECONDS) && manifestLoaded;
    }

    @Override
    public AdSettings getSettings() {
        return settings;
    }

    @Override
    public AdSourceMap getAdSourceMap() {
        return adSourceMap;
    }

    @Override
    public AdSourceProperties getProperties() {
        return properties;
    }

    @Override
    public AdTypes getMediation() {
        return mediation;
    }

    @Override
    public AssetRegistry getAssetRegistry() {
        return assetRegistry;
    }
}
