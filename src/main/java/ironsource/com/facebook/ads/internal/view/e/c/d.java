/*
 * A plugin that fades a given view to transparent shortly after the video starts playing.
 * Attaching registers a play listener on the video view's event bus. In FADE_OUT_ON_PLAY mode,
 * each play event that arrives while the view is not hidden restarts a timer on the main-thread
 * handler. When the timer fires, the runnable marks the view hidden and fades its alpha to 0. b()
 * cancels the timer and restores alpha to 1. Detaching cancels the timer and unregisters the
 * listener.
 */
package ironsource.com.facebook.ads.internal.view.e.c;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ironsource.com.facebook.ads.internal.view.e.b.l;
import ironsource.com.facebook.ads.internal.view.e.b.m;
import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginListener;

/**
 * Fades a view out when the video plays; it can be faded in again.
 */
public class d implements VideoPluginListener {

    /** When the view fades. */
    public enum a_2 {
        FADE_OUT_ON_PLAY
    }

    /**
     * Time in ms between a play event and the fade-out.
     */
    private static final int DELAY_MS = 2000;
    /**
     * Animation length in ms, used only when animate is true.
     */
    private static final int FADE_MS = 300;

    private final View view;
    private final a_2 mode;
    private final boolean animate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private boolean hidden;

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            // The flag is set before fading, so a() reports hidden at once even while the
            // animation is still running.
            hidden = true;
            fade(0f);
        }
    };

    private final m onPlay = new m() {
        @Override
        public void a(l event) {
            if (mode == a_2.FADE_OUT_ON_PLAY && !hidden) {
                // Removing any pending fade first keeps only one queued. A second play event
                // restarts the 2000 ms window instead of adding a second fade.
                handler.removeCallbacks(fadeOut);
                handler.postDelayed(fadeOut, DELAY_MS);
            }
        }
    };

    public d(View view, a_2 mode, boolean animate) {
        this.view = view;
        this.mode = mode;
        this.animate = animate;
    }

    /** Whether the view is faded out. */
    public boolean a() {
        return hidden;
    }

    /** Fades the view in again. */
    public void b() {
        // Cancels a queued fade-out so the view does not vanish again right after being shown.
        handler.removeCallbacks(fadeOut);
        hidden = false;
        fade(1f);
    }

    private void fade(float alpha) {
        if (animate) {
            // Animates alpha over 300 ms. Without animate, the new alpha applies immediately.
            view.animate().alpha(alpha).setDuration(FADE_MS);
        } else {
            view.setAlpha(alpha);
        }
    }

    @Override
    public void attachToVideoView(VideoView videoView) {
        this.videoView = videoView;
        videoView.getEventBus().register(onPlay);
    }

    @Override
    public void detachFromVideoView(VideoView videoView) {
        // Cancels the queued fade so it cannot change the view after detaching.
        handler.removeCallbacks(fadeOut);
        videoView.getEventBus().unregister(onPlay);
        this.videoView = null;
    }
}
