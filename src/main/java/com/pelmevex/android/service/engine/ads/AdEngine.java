package com.pelmevex.android.service.engine.ads;

/**
 * The ad engine: its session (settings, cache, downloads), its manifest loader and its ad
 * sources.
 */
public interface AdEngine {

    EngineSession getSession();

    AdManager getAdManager();

    AdProvider getSourceManager();
}
