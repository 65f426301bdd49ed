package com.pelmevex.android.service.engine.ads;

import com.pelmevex.android.creative.AdData;
import com.pelmevex.android.service.model.AdSettings;

/**
 * The engine's session: settings, asset cache and downloads.
 */
public interface EngineSession {

    AdSettings getSettings();

    void close();

    /** the cache directory, or "" when there is no storage */
    String getCacheDir();

    void startDownloads(AdData data);

    AdManager getManager();
}
