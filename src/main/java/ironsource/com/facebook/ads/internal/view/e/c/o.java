/*
 * A footer that shows video progress on a 0 to 1000 bar. On attach it caches the video view and
 * registers a time listener on it. a() unregisters the listener and clears the cache. Detach uses
 * a(), and callers may also call it earlier; because of the null check, a second call does
 * nothing.
 */
package ironsource.com.facebook.ads.internal.view.e.c;

import android.content.Context;
import android.widget.ProgressBar;

import ironsource.com.facebook.ads.internal.view.e.b.n;
import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

/**
 * Footer: the video's progress.
 */
public class o extends VideoPluginView {

    private final ProgressBar progress;
    private VideoView videoView;

    private final ironsource.com.facebook.ads.internal.view.e.b.o onTime =
            new ironsource.com.facebook.ads.internal.view.e.b.o() {
        @Override
        public void a(n event) {
            // Skips updates after a() has cleared the cache, and while the duration is not
            // positive, which avoids dividing by zero.
            if (videoView != null && videoView.getDuration() > 0) {
                // For example, position 45000 ms with duration 90000 ms gives 1000*45000/90000 =
                // 500, half the bar.
                progress.setProgress(1000 * videoView.getCurrentPosition() / videoView.getDuration());
            }
        }
    };

    public o(Context context) {
        super(context);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(1000);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttach() {
        videoView = getVideoView();
        videoView.getEventBus().register(onTime);
    }

    @Override
    protected void onDetach() {
        a();
    }

    /** Stops following the video. */
    public void a() {
        // The null check makes repeated calls harmless, for instance a() followed by detach.
        if (videoView != null) {
            videoView.getEventBus().unregister(onTime);
            videoView = null;
        }
    }
}
