package ironsource.com.facebook.ads.internal.eventbus;

import ironsource.com.facebook.ads.internal.bus.EventSubscriber;

/**
 * Hears the events of one class.
 */
public abstract class EventListener<T> extends EventSubscriber {

    public abstract Class<T> getEventClass();

    public abstract void onEvent(T event);
}
