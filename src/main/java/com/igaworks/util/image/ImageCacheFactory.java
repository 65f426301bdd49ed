/*
 * Keeps one process-wide registry that creates a memory cache per name on first request. Every
 * caller asking for the same name shares that same cache.
 */
package com.igaworks.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Named in-memory image caches, shared across the SDK.
 */
public class ImageCacheFactory {
    private static final ImageCacheFactory INSTANCE = new ImageCacheFactory();
    private final Map<String, LruCache<String, Bitmap>> caches = new HashMap<String, LruCache<String, Bitmap>>();

    public static ImageCacheFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new name at once still get a single cache.
     */
    public synchronized LruCache<String, Bitmap> get(String name) {
        LruCache<String, Bitmap> cache = caches.get(name);
        if (cache == null) {
            // LruCache's default size counts entries, so each named cache keeps at most 32 bitmaps
            // and evicts the least recently used.
            cache = new LruCache<String, Bitmap>(32);
            caches.put(name, cache);
        }
        return cache;
    }
}
