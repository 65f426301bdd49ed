package com.pelmevex.android.service.engine.ads;

import com.pelmevex.android.service.model.AdSettings;
import com.pelmevex.android.service.model.AdSourceMap;
import com.pelmevex.android.service.model.AdSourceProperties;
import com.pelmevex.android.service.model.AdTypes;
import com.pelmevex.android.service.model.AssetRegistry;

/**
 * Loads the app's ad manifest from the server and holds what it says.
 */
public interface AdManager {

    void setEngine(AdSettings settings);

    void setSourceManager(AdProvider sourceManager);

    void setUrl(String url);

    void setAppId(String appId);

    void start();

    void stop();

    AdSettings getSettings();

    AdSourceMap getAdSourceMap();

    AdSourceProperties getProperties();

    AdTypes getMediation();

    AssetRegistry getAssetRegistry();

    /** waits up to timeoutMs for the manifest; true once it is loaded */
    boolean awaitManifest(long timeoutMs) throws InterruptedException;
}
