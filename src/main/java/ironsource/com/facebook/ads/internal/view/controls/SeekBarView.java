/*
 * Shows a horizontal bar that tracks the video's position on a 0 to 1000 scale. Attaching
 * subscribes a time-update listener to the video view's event bus, and each update recomputes the
 * fill from the current position and duration. Detaching unsubscribes it.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.widget.ProgressBar;

import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateListener;

/**
 * A bar with the video's progress.
 */
public class SeekBarView extends VideoPluginView {

    private final ProgressBar bar;

    private final TimeUpdateListener onTime = new TimeUpdateListener() {
        @Override
        public void onEvent(TimeUpdateEvent event) {
            // Skips the update when there is no video view or the duration is not yet positive,
            // which also avoids dividing by zero.
            if (getVideoView() != null && getVideoView().getDuration() > 0) {
                // For example, position 30000 ms with duration 120000 ms gives 1000*30000/120000 =
                // 250, a quarter of the bar.
                bar.setProgress(1000 * getVideoView().getCurrentPosition() / getVideoView().getDuration());
            }
        }
    };

    public SeekBarView(Context context) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 gives the bar per-mille resolution rather than whole percent.
        bar.setMax(1000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttach() {
        getVideoView().getEventBus().subscribe(onTime);
    }

    @Override
    protected void onDetach() {
        getVideoView().getEventBus().unsubscribe(onTime);
    }
}
