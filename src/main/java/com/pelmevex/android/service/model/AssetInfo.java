package com.pelmevex.android.service.model;

/**
 * An asset of a creative: where it is and its size in bytes (0 when unknown).
 */
public class AssetInfo {

    private final String url;
    private final long size;

    public AssetInfo(String url, long size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}
