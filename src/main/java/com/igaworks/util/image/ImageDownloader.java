/*
 * Serves images by URL. It first checks the named cache, and otherwise downloads on a new thread.
 * In both cases it delivers the result to the callback on the main thread.
 */
package com.igaworks.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.igaworks.util.CommonHelper;

/**
 * Downloads images in the background through a named cache; the callback hears only of images
 * that arrived.
 */
public class ImageDownloader {
    /**
     * Bound to the main looper, so callbacks land on the UI thread whichever thread calls
     * download.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String cacheName;

    public ImageDownloader(Context context, String cacheName) {
        this.cacheName = cacheName;
    }

    public void download(final String url, ImageView imageView, Bitmap placeholder, Object tag,
            final ImageDownloadAsyncCallback callback) {
        // The url must be non-null, because LruCache rejects null keys. The cache is looked up by
        // name on every call.
        final Bitmap cached = ImageCacheFactory.getInstance().get(cacheName).get(url);
        if (cached != null) {
            // Even a cache hit is posted rather than delivered inline, so the callback always runs
            // after download returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(cached);
                }
            });
            return;
        }
        // Each cache miss starts its own thread, and there is no pooling or deduplication of the
        // same URL.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = CommonHelper.getBitmapFromURL(url);
                // The downloader never stores the bitmap itself. A later hit for this url happens
                // only if the callback was built with this same named cache.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
