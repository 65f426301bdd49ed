/*
 * Records whether playback is unstarted, started by the user, or started automatically.
 */
package ironsource.com.facebook.ads.internal.view.playback.controls;

public enum StartReason {
    NOT_STARTED,
    USER_STARTED,
    AUTO_STARTED,
}
