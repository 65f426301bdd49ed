/*
 * Callbacks through which a video view binds a plugin to itself and later releases it.
 */
package ironsource.com.facebook.ads.internal.view.playback.controls;

import ironsource.com.facebook.ads.internal.view.playback.VideoView;

public interface VideoPluginListener {
    void attachToVideoView(VideoView videoView);
    void detachFromVideoView(VideoView videoView);
}
