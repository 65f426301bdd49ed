package com.pelmevex.android.service.engine.ads;

import com.pelmevex.android.service.model.AdSourceProperties;

/**
 * Chooses the ad source provider named by the manifest.
 */
public interface AdProvider {

    AdProvider2 getProvider2();

    void setProperties(AdSourceProperties properties);
}
