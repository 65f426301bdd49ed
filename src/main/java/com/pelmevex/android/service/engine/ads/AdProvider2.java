package com.pelmevex.android.service.engine.ads;

/**
 * One kind of ad source: builds the markup URL for a property's zone and fetches it.
 */
public interface AdProvider2<T> {

    void setAd(T ad);

    String fetchAd(String code, String zoneId);

    String buildUrl(String code, String zoneId);

    String resolveUrl(String advertiserId, String network);
}
