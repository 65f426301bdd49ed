/*
 * Receives a finished image and applies it in a fixed order: first into the cache, then onto the
 * view, then to the subclass's onResultCustom.
 */
package com.igaworks.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Receives a downloaded image on the UI thread; the image is kept in the given cache.
 */
public abstract class ImageDownloadAsyncCallback {
    private final String url;
    private final ImageView imageView;
    private final LruCache<String, Bitmap> cache;

    public ImageDownloadAsyncCallback(String url, ImageView imageView, LruCache<String, Bitmap> cache, Object tag) {
        this.url = url;
        this.imageView = imageView;
        this.cache = cache;
    }

    /**
     * Must run on the UI thread because setImageBitmap touches a view. ImageDownloader posts it
     * there.
     */
    void onResult(Bitmap bitmap) {
        if (cache != null) {
            // LruCache.put rejects a null key or value, so url and bitmap must both be non-null
            // here.
            cache.put(url, bitmap);
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        onResultCustom(bitmap);
    }

    public abstract void onResultCustom(Bitmap bitmap);
}
