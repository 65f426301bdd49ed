/*
 * Base for overlay views that plug into a video view. Attaching stores the video view, then calls
 * onAttach; detaching calls onDetach before clearing it. Because of this order, subclass hooks can
 * use getVideoView() in both.
 */
package ironsource.com.facebook.ads.internal.view.playback.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import ironsource.com.facebook.ads.internal.view.playback.VideoView;

public abstract class VideoPluginView extends RelativeLayout implements VideoPluginListener {

    public VideoPluginView(Context context) {
        super(context);
    }

    /**
     * Only this constructor makes the plugin fill its parent; the one-argument constructor leaves
     * layout params to the caller.
     */
    public VideoPluginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    protected void onAttach() {
    }

    @Override
    public void attachToVideoView(VideoView videoView) {
        this.videoView = videoView;
        onAttach();
    }

    protected void onDetach() {
    }

    @Override
    public void detachFromVideoView(VideoView videoView) {
        onDetach();
        this.videoView = null;
    }

    protected VideoView getVideoView() {
        return videoView;
    }

    private VideoView videoView;
}
