/*
 * Thin horizontal progress bar that follows the attached video's playback. Bus events drive it:
 * time updates and audio-focus requests animate the bar forward from the current position for up
 * to 250 ms, audio-focus abandon freezes it, and play events snap it to zero. Progress runs on a 0
 * to 10000 scale. lastProgress keeps updates from re-animating a position the bar has already
 * reached or passed. attachToVideoView must come before events matter, and release drops the
 * references to the bar and the video view.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.bus.EventSubscriber;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginListener;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusAbandonEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusAbandonListener;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusRequestEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusRequestListener;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayListener;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateListener;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoProgressBar extends RelativeLayout implements VideoPluginListener {

    /**
     * Computed once, when the class loads, from DensityHolder.density; this is the 6dp default
     * height.
     */
    private final static int barHeight = (int) (6 * DensityHolder.density);
    /** Constant to scale a position to appear in the range between 0-10000. */
    private static final int PROGRESS_RESOLUTION = 10000;
    /** Duration to use for progress bar animation. */
    private static final int PROGRESS_ANIMATION_DURATION_MS = 250;
    private ProgressBar progressBar;
    private ObjectAnimator progressAnimator;
    private VideoView videoView;
    /**
     * Each listener is stored in a field so the same instance can be passed to both subscribe and
     * unsubscribe.
     */
    private EventSubscriber progressListener = new TimeUpdateListener() {
        @Override
        public void onEvent(TimeUpdateEvent timeUpdateEvent) {
            if (videoView != null) {
                updateProgress(videoView.getDuration(), videoView.getCurrentPosition());
            }
        }
    };
    /**
     * An audio-focus abandon event stops the running animation and leaves the bar where it is.
     */
    private EventSubscriber cancelListener = new AudioFocusAbandonListener() {
        @Override
        public void onEvent(AudioFocusAbandonEvent audioFocusAbandonEvent) {
            cancelAnimation();
        }
    };
    private EventSubscriber updateListener = new AudioFocusRequestListener() {
        @Override
        public void onEvent(AudioFocusRequestEvent audioFocusRequestEvent) {
            if (videoView != null) {
                updateProgress(videoView.getDuration(), videoView.getCurrentPosition());
            }
        }
    };
    private EventSubscriber restartListener = new PlayListener() {
        @Override
        public void onEvent(PlayEvent playEvent) {
            if (videoView != null) {
                // reset to 0
                restartAnimation();
            }
        }
    };
    /**
     * Last position in ms that started an animation. The value -1 lets the first update at
     * position 0 through.
     */
    private AtomicInteger lastProgress = new AtomicInteger(-1);

    public VideoProgressBar(Context context) {
        this(context, barHeight, 0xff4080ff);
    }

    public VideoProgressBar(Context context, int barHeight, int barColor) {
        super(context);
        // The horizontal style gives a determinate bar; it fills the parent's width and uses the
        // given height.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LayoutParams pbLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        progressBar.setLayoutParams(pbLayoutParams);
        // This must follow the ProgressBar creation, because setProgressBarColor replaces that
        // bar's progress drawable.
        setProgressBarColor(barColor);
        progressBar.setMax(PROGRESS_RESOLUTION);
        this.addView(progressBar);
    }

    private void updateProgress(int duration, int position) {
        // Any running animation is cancelled even when no new one starts, so a repeated or earlier
        // position leaves the bar frozen at its current value.
        cancelAnimation();
        // Only a position past the last animated one and before the end starts a new animation; a
        // position equal to the duration is skipped.
        if (lastProgress.get() < position && duration > position) {
            // Long math keeps position * 10000 from overflowing an int beyond about 214748 ms.
            // With duration 10000 and position 2000, start is 2000 and end is 2250, animated over
            // 250 ms. At position 9900, end is capped at 10000 and the animation lasts 100 ms.
            final int start = (int) ((long) position * PROGRESS_RESOLUTION / duration);
            final int end = (int) ((long) Math.min(position + PROGRESS_ANIMATION_DURATION_MS, duration) * PROGRESS_RESOLUTION / duration);
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", start, end);
            progressAnimator.setDuration(Math.min(PROGRESS_ANIMATION_DURATION_MS, duration - position));
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
            lastProgress.set(position);
        }
    }

    private void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            // Clearing the target drops the animator's reference to the bar before the animator is
            // discarded.
            progressAnimator.setTarget(null);
            progressAnimator = null;
            progressBar.clearAnimation();
        }
    }

    private void restartAnimation() {
        cancelAnimation();
        // A zero-length animation from 0 to 0 empties the bar through the same property as normal
        // updates. Because lastProgress then becomes 0, an update at position 0 will not animate.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 0);
        progressAnimator.setDuration(0);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
        lastProgress.set(0);
    }

    /**
     * After this the instance holds neither the bar nor the video view.
     */
    public void release() {
        cancelAnimation();
        progressBar = null;
        videoView = null;
    }

    @Override
    public void attachToVideoView(VideoView videoView) {
        // videoView is stored before subscribing because the listeners read it.
        this.videoView = videoView;
        videoView.getEventBus().subscribe(cancelListener, updateListener, progressListener, restartListener);
    }

    @Override
    public void detachFromVideoView(VideoView videoView) {
        videoView.getEventBus().unsubscribe(progressListener, updateListener, cancelListener, restartListener);
        this.videoView = null;
    }

    public void setProgressBarColor(int color) {
        ColorDrawable transparentDrawable = new ColorDrawable(0x00000000);
        ColorDrawable secondaryTransparentDrawable = new ColorDrawable(0x00000000);
        // ProgressBar sets the level of the layer with the progress id from 0 to 10000 according
        // to progress. A ScaleDrawable with width scale 1 and height scale -1 turns that level
        // into width only, growing from the start edge. The background and secondary layers are
        // transparent, so only the filled part shows.
        Drawable progressDrawable = new ScaleDrawable(new ColorDrawable(color), Gravity.START, 1, -1);
        LayerDrawable progressBarDrawable = new LayerDrawable(new Drawable[]{transparentDrawable, secondaryTransparentDrawable, progressDrawable});
        progressBarDrawable.setId(0, android.R.id.background);
        progressBarDrawable.setId(1, android.R.id.secondaryProgress);
        progressBarDrawable.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(progressBarDrawable);
    }
}
