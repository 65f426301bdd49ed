/*
 * Fetches a bitmap on a new thread and scales it to the given size. It then posts the result to
 * the main thread, where the view is set and the callback runs.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.igaworks.util.CommonHelper;

/**
 * Downloads a campaign thumbnail in the background and sets it, scaled, on its view, unless the
 * view has since been given another URL (its tag).
 */
public class ImageDownloader {

    public static void loadImage(Context context, final String url, final ImageView imageView, final int width,
            final int height, final Runnable onLoaded) {
        // A null or empty URL starts no thread and never calls onLoaded.
        if (url == null || url.length() == 0) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonHelper.getBitmapFromURL(url);
                // A failed download ends quietly, without calling onLoaded.
                if (bitmap == null) {
                    return;
                }
                final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An untagged view always takes the image; a tagged view takes it only
                        // while its tag still equals this URL.
                        if (imageView.getTag() == null || url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(scaled);
                            if (onLoaded != null) {
                                onLoaded.run();
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
