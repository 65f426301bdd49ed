/*
 * Watches one view from the main thread by rescheduling a single Runnable: each poll measures what
 * share of the view is on screen and compares it with minVisiblePercent. A callback fires only
 * when that answer differs from the last one reported, and the first poll after start always
 * reports. Without repeat, polling ends right after the first callback; stop cancels the queued
 * poll and forgets the last answer.
 */
package ironsource.com.facebook.ads.internal.visibility;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Polls a view's visible share and tells when it becomes visible enough and when it stops being so.
 */
public class VisibilityPoller {

    /**
     * Hears the view become visible or invisible.
     */
    public interface PollerCallback {
        void onVisible();

        void onInvisible();
    }

    private final View view;
    private final int minVisiblePercent;
    private final boolean repeat;
    private final PollerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int initialDelay;
    private int pollInterval = 1000;
    private boolean running;
    /**
     * Last reported answer; null means nothing has been reported yet, which forces a callback on
     * the next poll.
     */
    private Boolean visible;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            boolean nowVisible = visiblePercent() >= minVisiblePercent;
            // A poller that stopped itself and is started again keeps this value, so it then waits
            // for a real change before calling back.
            if (visible == null || visible != nowVisible) {
                visible = nowVisible;
                if (nowVisible) {
                    callback.onVisible();
                } else {
                    callback.onInvisible();
                }
                if (!repeat) {
                    running = false;
                }
            }
            if (running) {
                handler.postDelayed(this, pollInterval);
            }
        }
    };

    /**
     * @param repeat whether polling goes on after the first change
     */
    public VisibilityPoller(View view, int minVisiblePercent, boolean repeat, PollerCallback callback) {
        this.view = view;
        this.minVisiblePercent = minVisiblePercent;
        this.repeat = repeat;
        this.callback = callback;
    }

    public void setInitialDelay(int initialDelay) {
        this.initialDelay = initialDelay;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void start() {
        // Guarded so that a second start does not queue a second poll loop.
        if (!running) {
            running = true;
            handler.postDelayed(poll, initialDelay);
        }
    }

    public void stop() {
        running = false;
        visible = null;
        handler.removeCallbacks(poll);
    }

    private int visiblePercent() {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        // Computed in long so 100*width*height cannot overflow; a 200x100 view showing 200x50
        // gives 100*10000/20000 = 50, and integer division truncates 49.9 to 49.
        return (int) (100L * rect.width() * rect.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
