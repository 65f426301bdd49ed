package ironsource.com.facebook.ads.internal.bus;

/**
 * Anything an event bus can hold.
 */
public abstract class EventSubscriber {
}
