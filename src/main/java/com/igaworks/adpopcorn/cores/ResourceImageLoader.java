package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets an image that ships on the class path, such as com/igaworks/adpopcorn/res/ic_close.png.
 */
public class ResourceImageLoader {

    /**
     * scale is accepted for the callers; the image is set at its own size.
     */
    public static void loadImage(Context context, String path, ImageView imageView, boolean scale) {
        InputStream in = ResourceImageLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
