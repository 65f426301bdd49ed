package ironsource.com.facebook.ads.internal.q.b;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * An icon, handed out as Base64 PNG data at a density: a plain square in one colour.
 */
public class b_2 {

    private final int sizeDp;
    private final int color;

    public b_2(int sizeDp, int color) {
        this.sizeDp = sizeDp;
        this.color = color;
    }

    public String a(float density) {
        int size = Math.max(1, Math.round(sizeDp * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
