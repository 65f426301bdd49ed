/*
 * Plays a muted native-ad video by itself while the view is on screen, and pauses it when the view
 * scrolls away, loses window focus or is detached. A VisibilityPoller checks the view every 250 ms
 * and calls onVisible or onInvisible. Those callbacks use two flags, autoplayPending and
 * pausedByUser, to remember whether the video was running or paused when it was hidden, so it
 * resumes only if it was not paused. Attach, detach, visibility and focus changes all go through
 * updateVisibility, which starts or stops the poller. Setting a new ad resets both flags, loads
 * the cover image and starts polling.
 */
package ironsource.com.facebook.ads.internal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.MediaViewVideoRenderer;
import ironsource.com.facebook.ads.NativeAd;
import ironsource.com.facebook.ads.VideoStartReason;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.visibility.VisibilityPoller;
import ironsource.com.facebook.ads.internal.visibility.VisibilityPoller.PollerCallback;
import ironsource.com.facebook.ads.internal.view.controls.CoverImageView;
import ironsource.com.facebook.ads.internal.view.controls.SeekBarView;
import ironsource.com.facebook.ads.internal.view.video.state.PlayerState;

/**
 * A {@link MediaViewVideoRenderer} that automatically plays
 * whenever it becomes visible and pauses when the container is scrolled out of
 * view or when the application is not in focus.
 */
public final class AutoplayMediaView extends MediaViewVideoRenderer {

    private static final String TAG = AutoplayMediaView.class.getSimpleName();

    /**
     * Plugin added to the media view in setUp. Its image comes from the ad's cover image URL in
     * setNativeAd, or is set to null when there is none.
     */
    private final CoverImageView coverImage;

    /**
     * Set when the video was playing at the moment the view was hidden. It makes the next
     * onVisible resume playback even if shouldAutoplay is false, and is then cleared.
     */
    private boolean autoplayPending;
    /**
     * Set when the video was paused at hide time, or when polling stops while the player is
     * paused. It blocks the next automatic resume and is cleared by onVisible.
     */
    private boolean pausedByUser;
    /**
     * true between onAttachedToWindow and onDetachedFromWindow. Once this view
     * is detached, the polling should stop.
     */
    private boolean attached;
    /**
     * Built before the poller because createVisibilityPoller hands this field to it. Swapping the
     * constructor order would give the poller null.
     */
    private final PollerCallback playerListener;

    private final VisibilityPoller visibilityPoller;
    /**
     * The first MediaVideoView child found in setUp, or null when there is none. Every callback
     * checks for null before using it.
     */
    private MediaVideoView mediaView;

    public AutoplayMediaView(final Context context) {
        super(context);
        this.coverImage = new CoverImageView(context);
        this.playerListener = this.createPlayerListener();
        this.visibilityPoller = this.createVisibilityPoller();
        this.setUp();
    }

    public AutoplayMediaView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.coverImage = new CoverImageView(context);
        this.playerListener = this.createPlayerListener();
        this.visibilityPoller = this.createVisibilityPoller();
        this.setUp();
    }

    public AutoplayMediaView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.coverImage = new CoverImageView(context);
        this.playerListener = this.createPlayerListener();
        this.visibilityPoller = this.createVisibilityPoller();
        this.setUp();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoplayMediaView(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.coverImage = new CoverImageView(context);
        this.playerListener = this.createPlayerListener();
        this.visibilityPoller = this.createVisibilityPoller();
        this.setUp();
    }

    /**
     * Mutes playback, attaches the cover image and a bottom-left seek bar to the media view, and
     * makes the poller check at once and then every 250 ms.
     */
    private void setUp() {
        this.setVolume(0.0f);

        final float density = DensityHolder.density;
        // Paddings are converted from dp to pixels and truncated by the int cast. At density 2.0
        // the inner padding is 4 px and the outer padding is 50 px.
        final int innerPadding = (int) (2 * density);
        final int outerPadding = (int) (25 * density);
        final SeekBarView seekBar = new SeekBarView(getContext());

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // In left, top, right, bottom order, this keeps the small padding at the left and bottom
        // edges and the large padding at the top and right.
        seekBar.setPadding(innerPadding, outerPadding, outerPadding, innerPadding);
        seekBar.setLayoutParams(layoutParams);

        // find media view
        for (int i = 0; i < getChildCount(); ++i) {
            final View view = getChildAt(i);
            if (view instanceof MediaVideoView) {
                mediaView = (MediaVideoView) view;
                break;
            }
        }

        // Without a media view no plugins are added, and both poller callbacks return early.
        if (mediaView == null) {
            Log.e(TAG, "Unable to find MediaViewVideo child.");
        } else {
            mediaView.addPlugin(coverImage);
            mediaView.addPlugin(seekBar);
        }

        this.visibilityPoller.setInitialDelay(0);
        this.visibilityPoller.setPollInterval(250);
    }

    private VisibilityPoller createVisibilityPoller() {
        return new VisibilityPoller(this, 50, true, this.playerListener);
    }

    private PollerCallback createPlayerListener() {
        return new PollerCallback() {
            @Override
            public void onVisible() {
                if (AutoplayMediaView.this.mediaView == null) {
                    return;
                }
                // resume only if playback was not paused before the view got hidden
                if (!AutoplayMediaView.this.pausedByUser && (AutoplayMediaView.this.autoplayPending || AutoplayMediaView.this.shouldAutoplay())) {
                    AutoplayMediaView.this.play(VideoStartReason.AUTO_STARTED);
                }
                AutoplayMediaView.this.autoplayPending = false;
                AutoplayMediaView.this.pausedByUser = false;
            }

            @Override
            public void onInvisible() {
                if (AutoplayMediaView.this.mediaView == null) {
                    return;
                }
                // remember the player state so it can be restored once visible again
                if (AutoplayMediaView.this.mediaView.getState() == PlayerState.PAUSED) {
                    AutoplayMediaView.this.pausedByUser = true;
                } else if (AutoplayMediaView.this.mediaView.getState() == PlayerState.STARTED) {
                    AutoplayMediaView.this.autoplayPending = true;
                }
                // pausedByUser is true here only if the player was paused now or had already been
                // marked so by updateVisibility.
                AutoplayMediaView.this.pause(AutoplayMediaView.this.pausedByUser);
            }
        };
    }

    /**
     * Polling runs only when the view is VISIBLE, attached and its window has focus. In any other
     * case polling stops, and a paused player is first marked as user-paused so that it is not
     * resumed.
     */
    private void updateVisibility() {
        if (this.getVisibility() == View.VISIBLE && this.attached && this.hasWindowFocus()) {
            this.visibilityPoller.start();
        } else {
            if (this.mediaView != null && this.mediaView.getState() == PlayerState.PAUSED) {
                this.pausedByUser = true;
            }
            this.visibilityPoller.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set after the superclass attach, so updateVisibility sees the view as
        // attached and can start polling.
        attached = true;
        this.updateVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before updateVisibility so polling stops before the superclass detach runs.
        attached = false;
        this.updateVisibility();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // forward taps on this view to the media view
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (AutoplayMediaView.this.mediaView != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    AutoplayMediaView.this.mediaView.handleTap();
                }
                return true;
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.updateVisibility();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.updateVisibility();
    }

    @Override
    public void setNativeAd(final NativeAd nativeAd) {
        super.setNativeAd(nativeAd);

        // The flags are reset so that state left from the previous ad cannot block or force
        // playback of the new one.
        this.autoplayPending = false;
        this.pausedByUser = false;
        // A null ad or a missing cover image passes null to the cover view.
        this.coverImage.setImage(nativeAd != null && nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getUrl()
                : null);

        // Starts polling directly, without the visibility, attachment and focus checks made in
        // updateVisibility.
        this.visibilityPoller.start();
    }
}
