/*
 * Contract that turns a bitmap and a float amount into a resulting bitmap.
 */
package ironsource.com.facebook.ads.internal.q.b;

import android.graphics.Bitmap;

interface a_2 {
    Bitmap a(Bitmap bitmap, float f);
}
