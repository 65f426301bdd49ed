/*
 * Turns an icon's size and colour into a bitmap at the current screen density. The string from b_2
 * is Base64-decoded, and BitmapFactory decodes the bytes, yielding null if they are not an image.
 */
package ironsource.com.facebook.ads.internal.adchoices.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import ironsource.com.facebook.ads.internal.q.b.b_2;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;

/**
 * Decodes an icon's encoded image.
 */
public class BitmapLoader {

    public static Bitmap decodeEncodedImage(AdChoicesIcon icon) {
        byte[] data = Base64.decode(new b_2(icon.sizeDp, icon.color).a(DensityHolder.density), 0);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
