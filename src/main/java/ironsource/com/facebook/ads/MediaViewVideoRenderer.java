/*
 * A layout holding a MediaVideoView that fills it, passing playback calls through to that child.
 * All four constructors run init, which creates the child and registers a Runnable that forwards
 * the child's preparation to the overridable onPrepared hook. setNativeAd loads the ad's video URL
 * into the child. Volume, play and pause map onto the child's own calls.
 */
package ironsource.com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.view.MediaVideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.StartReason;

/**
 * Shows a native ad's video in a {@link MediaVideoView} child.
 */
public class MediaViewVideoRenderer extends RelativeLayout {

    private MediaVideoView mediaVideoView;

    public MediaViewVideoRenderer(Context context) {
        super(context);
        init(context);
    }

    public MediaViewVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaViewVideoRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MediaViewVideoRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mediaVideoView = new MediaVideoView(context);
        // Goes through onPrepared so that a subclass override takes effect.
        mediaVideoView.setOnPrepared(new Runnable() {
            @Override
            public void run() {
                onPrepared();
            }
        });
        addView(mediaVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0 mutes the video; any other volume plays its sound. */
    public void setVolume(float volume) {
        // Sound is only on or off: any volume above 0 enables it, and 0 or a negative value mutes
        // it.
        mediaVideoView.setVolumeEnabled(volume > 0f);
    }

    public void play(VideoStartReason reason) {
        // Maps by constant name, e.g. AUTO_STARTED to StartReason.AUTO_STARTED; Enum.valueOf
        // throws IllegalArgumentException if StartReason has no constant of that name.
        mediaVideoView.start(StartReason.valueOf(reason.name()));
    }

    public void pause(boolean userInitiated) {
        mediaVideoView.pause(userInitiated);
    }

    /** Whether the video starts by itself once visible. */
    public boolean shouldAutoplay() {
        return true;
    }

    /** The video is prepared. */
    public void onPrepared() {
    }

    public void setNativeAd(NativeAd nativeAd) {
        // A null ad, or one without a video URL, leaves the current video in place.
        if (nativeAd != null && !nativeAd.getAdVideoUrl().isEmpty()) {
            mediaVideoView.setVideoURI(nativeAd.getAdVideoUrl());
        }
    }
}
