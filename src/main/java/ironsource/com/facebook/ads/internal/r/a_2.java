package ironsource.com.facebook.ads.internal.r;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/**
 * Polls a view's visible share and calls back each poll in which it is visible enough.
 */
public class a_2 {

    /**
     * Called on each poll in which the view is visible enough.
     */
    public interface a_3 {
        void a();
    }

    private final View view;
    private final int minVisiblePercent;
    private final a_3 callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval = 1000;
    private int polls;
    private int visiblePolls;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            polls++;
            if (visiblePercent() >= minVisiblePercent) {
                visiblePolls++;
                callback.a();
            }
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public a_2(View view, int minVisiblePercent, a_3 callback) {
        this.view = view;
        this.minVisiblePercent = minVisiblePercent;
        this.callback = callback;
    }

    /** The poll interval in ms. */
    public void a(int interval) {
        this.interval = interval;
    }

    /** Starts polling. */
    public void a() {
        if (!running) {
            running = true;
            handler.post(poll);
        }
    }

    /** Stops polling. */
    public void b() {
        running = false;
        handler.removeCallbacks(poll);
    }

    /** Adds the polls' counts to report parameters. */
    public void a(Map<String, String> parameters) {
        parameters.put("polls", String.valueOf(polls));
        parameters.put("visible_polls", String.valueOf(visiblePolls));
    }

    private int visiblePercent() {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
