package ironsource.com.facebook.ads.internal.view.video.state;

/**
 * State of a media view's player.
 */
public enum PlayerState {
    IDLE, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED, ERROR
}
