package com.pelmevex.android.service.core;

import com.pelmevex.android.service.model.AdSourceProperties;

/**
 * Ad source of type "mapped": the markup of a property's zone is at base URL + property/zone.
 */
public class MappedProvider extends BaseAdProvider<AdSourceProperties> {

    @Override
    public String fetchAd(String code, String zoneId) {
        return ad == null ? null : fetchCreative(buildUrl(code, zoneId), null);
    }

    @Override
    public String buildUrl(String code, String zoneId) {
        return ad == null ? null : ad.getBaseUrl() + code + "/" + zoneId;
    }

    @Override
    public String resolveUrl(String advertiserId, String network) {
        return buildUrl(advertiserId, network);
    }
}
