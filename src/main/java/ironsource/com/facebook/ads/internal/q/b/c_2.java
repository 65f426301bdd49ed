/*
 * Decodes bitmaps from a Base64 string held by an icon object, from an input stream, or from a
 * file path. The stream and file routes first decode only the image bounds and pick a power-of-two
 * sample size with the private helper. They then decode again with that size, so the pixels loaded
 * stay near the requested size rather than at full resolution. The drawable method wraps the
 * Base64 decode in a BitmapDrawable that uses the context's resources.
 */
package ironsource.com.facebook.ads.internal.q.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import ironsource.com.facebook.ads.internal.q.a.v;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class c_2 {
    // Largest power of two that keeps both halved dimensions at or above the requested size.
    private static int a(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image already at or below the requested size in both dimensions keeps a sample size
        // of 1 and is decoded unscaled.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // For a 1000x800 image and a 200x200 request, the halves are 500x400, so the size goes
            // 1 to 2 (250x200 still fits) to 4, then stops because 125 is below 200, giving a
            // 250x200 decode.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap a(b_2 icon) {
        // Flag 0 is Base64.DEFAULT; decodeByteArray returns null when the bytes are not a
        // decodable image.
        byte[] decodedString = Base64.decode(icon.a(v.b), 0);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static Bitmap a(InputStream inputStream, int reqHeight, int reqWidth) {
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        // The stream is read once into memory, then decoded twice: once for the bounds, once for
        // the pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = bufferedStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null rather than a partly decoded image.
            return null;
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The helper takes width before height, the reverse of this method's parameter order, so
        // the arguments are swapped here on purpose.
        options.inSampleSize = a(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap a(String pathName, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = a(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Drawable a(Context context, b_2 icon) {
        return new BitmapDrawable(context.getResources(), a(icon));
    }
}
