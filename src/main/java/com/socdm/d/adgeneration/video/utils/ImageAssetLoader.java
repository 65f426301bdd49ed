/*
 * Decodes an image from the app's assets and sets it on an ImageView, reporting a missing asset or
 * undecodable data as IOException.
 */
package com.socdm.d.adgeneration.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets an image that ships in the app's assets.
 */
public class ImageAssetLoader {

    public static void loadImage(Context context, ImageView imageView, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // BitmapFactory returns null rather than throwing when the bytes are not an image.
            if (bitmap == null) {
                throw new IOException("not an image: " + fileName);
            }
            imageView.setImageBitmap(bitmap);
        } finally {
            // Closes the asset stream on success and on every failure after it opened.
            in.close();
        }
    }
}
