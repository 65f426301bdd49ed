/*
 * Wraps a VideoView that fills the layout, forwards playback calls to it and stacks plugins that
 * are views on top of it. A tap toggles between pausing and a user start. An optional Runnable
 * runs after the video's own preparation handling.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.StartReason;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginListener;
import ironsource.com.facebook.ads.internal.view.video.state.PlayerState;

/**
 * A native ad's video with its plugins over it.
 */
public class MediaVideoView extends RelativeLayout {

    private final VideoView videoView;
    /**
     * Null until set. It is read on each prepare, so a later setOnPrepared replaces the action for
     * the next preparation.
     */
    private Runnable onPrepared;

    public MediaVideoView(Context context) {
        super(context);
        videoView = new VideoView(context) {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The VideoView's own handling runs first, then the callback.
                super.onPrepared(mediaPlayer);
                if (onPrepared != null) {
                    onPrepared.run();
                }
            }
        };
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a plugin; a plugin that is a view goes over the video. */
    public void addPlugin(VideoPluginListener plugin) {
        // A view that already has a parent is not added again, since addView would throw; the
        // plugin is still attached to the video.
        if (plugin instanceof View && ((View) plugin).getParent() == null) {
            View view = (View) plugin;
            // Added after the video, so it draws over it. It keeps its own layout params, or fills
            // the layout when it has none.
            addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Every plugin is attached to the inner VideoView, view or not.
        plugin.attachToVideoView(videoView);
    }

    public PlayerState getState() {
        // Maps the VideoView's state to PlayerState by constant name, so both enums must share
        // their names; a name missing from PlayerState makes valueOf throw
        // IllegalArgumentException.
        return PlayerState.valueOf(videoView.getState().name());
    }

    /** A tap plays a paused video and pauses a playing one. */
    public void handleTap() {
        // Only STARTED counts as playing. Any other state starts playback, marked as started by
        // the user.
        if (getState() == PlayerState.STARTED) {
            videoView.pause(true);
        } else {
            videoView.start(StartReason.USER_STARTED);
        }
    }

    public void setVideoURI(String url) {
        videoView.setVideoURI(url);
    }

    public void start(StartReason reason) {
        videoView.start(reason);
    }

    public void pause(boolean userInitiated) {
        videoView.pause(userInitiated);
    }

    public void setVolumeEnabled(boolean enabled) {
        videoView.setVolumeEnabled(enabled);
    }

    /** Runs when the video is prepared. */
    public void setOnPrepared(Runnable onPrepared) {
        this.onPrepared = onPrepared;
    }
}
