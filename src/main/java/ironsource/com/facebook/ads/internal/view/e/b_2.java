package ironsource.com.facebook.ads.internal.view.e;

import android.content.Context;

import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.StartReason;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen video view of the rewarded-video container, with its plugins.
 */
public class b_2 extends VideoView {

    private final List<VideoPluginListener> plugins = new ArrayList<>();
    private boolean fullScreen;

    public b_2(Context context) {
        super(context);
    }

    /** Prepares the view for a new video: sound on. */
    public void h() {
        setVolumeEnabled(true);
    }

    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Whether the video runs full screen, where it can be closed once started. */
    public boolean j() {
        return fullScreen;
    }

    /** Starts or resumes the video. */
    public void a(ironsource.com.facebook.ads.internal.view.e.a.a_2 reason) {
        start(reason == ironsource.com.facebook.ads.internal.view.e.a.a_2.AUTO_STARTED
                ? StartReason.AUTO_STARTED : StartReason.USER_STARTED);
    }

    /** Pauses the video. */
    public void a(boolean userInitiated) {
        pause(userInitiated);
    }

    /** Moves to a position, in ms. */
    public void a(int position) {
        seekTo(position);
    }

    /** Attaches a plugin. */
    public void a(VideoPluginListener plugin) {
        plugins.add(plugin);
        plugin.attachToVideoView(this);
    }

    /** Detaches every plugin. */
    public void d() {
        for (VideoPluginListener plugin : new ArrayList<>(plugins)) {
            plugin.detachFromVideoView(this);
        }
        plugins.clear();
    }

    /** Ends the video now, as if it had played to its end. */
    public void e() {
        complete();
    }

    /** Stops the video. */
    public void f() {
        stop();
    }

    /** Releases the player. */
    public void k() {
        release();
    }
}
