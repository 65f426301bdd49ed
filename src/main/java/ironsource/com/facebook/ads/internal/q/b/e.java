/*
 * Holds a source bitmap and runs it through an instance of d with an integer amount, caching the
 * latest output. a() returns null until a(int) has run.
 */
package ironsource.com.facebook.ads.internal.q.b;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e {
    static final int a = Runtime.getRuntime().availableProcessors();
    /**
     * Shared pool with one thread per available processor.
     */
    static final ExecutorService b = Executors.newFixedThreadPool(a);
    private static volatile boolean c = true;
    private Bitmap e;
    private final Bitmap d;
    private final a_2 f;

    public e(Bitmap bitmap) {
        this.d = bitmap;
        this.f = new d();
    }

    public Bitmap a() {
        return this.e;
    }

    public Bitmap a(int p) {
        this.e = this.f.a(this.d, p);
        return this.e;
    }
}
