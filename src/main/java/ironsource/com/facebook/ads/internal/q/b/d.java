/*
 * Blurs a bitmap by setting each pixel to the mean of the square of pixels around it, channel by
 * channel. The result is a new ARGB_8888 bitmap, and the input's pixels are only read.
 */
package ironsource.com.facebook.ads.internal.q.b;

import android.graphics.Bitmap;

/**
 * Box blur.
 */
public class d implements a_2 {

    public d() {
    }

    @Override
    public Bitmap a(Bitmap bitmap, float radius) {
        // The radius is truncated and kept at least 1, so 0.5 or 0 still averages a 3x3 square.
        int r = Math.max(1, (int) radius);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The square is clipped at the edges, and n counts only the pixels inside it: a
                // corner pixel with r=1 averages 4 pixels, not 9.
                for (int dy = Math.max(0, y - r); dy <= Math.min(height - 1, y + r); dy++) {
                    for (int dx = Math.max(0, x - r); dx <= Math.min(width - 1, x + r); dx++) {
                        int p = pixels[dy * width + dx];
                        // The unsigned shift keeps alpha within 0..255 even when the sign bit is
                        // set.
                        a += p >>> 24;
                        red += (p >> 16) & 0xFF;
                        green += (p >> 8) & 0xFF;
                        blue += p & 0xFF;
                        n++;
                    }
                }
                // Integer division truncates each channel's mean before the channels are packed
                // back into ARGB.
                out[y * width + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, width, 0, 0, width, height);
        return blurred;
    }
}
