package ironsource.com.facebook.ads.internal.view.e.a;

/**
 * Why the video starts.
 */
public enum a_2 {
    USER_STARTED, AUTO_STARTED
}
