package ironsource.com.facebook.ads.internal.view.e.d;

/**
 * State of the video player.
 */
public enum d {
    IDLE, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED, ERROR
}
