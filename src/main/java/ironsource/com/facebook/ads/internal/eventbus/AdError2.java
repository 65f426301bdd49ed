package ironsource.com.facebook.ads.internal.eventbus;

/**
 * Base of the events an {@link EventBus} delivers.
 */
public class AdError2 {

    public AdError2() {
    }
}
