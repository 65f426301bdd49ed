package ironsource.com.facebook.ads;

/**
 * Why a media view's video starts.
 */
public enum VideoStartReason {
    NOT_STARTED, USER_STARTED, AUTO_STARTED
}
