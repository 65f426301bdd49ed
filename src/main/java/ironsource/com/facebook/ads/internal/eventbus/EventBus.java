/*
 * Keeps one list of subscribers and hands each posted event to every subscriber that is an
 * EventListener whose event class accepts it. The three add and remove pairs all route to the
 * synchronized register and unregister, so they share one list and one lock.
 */
package ironsource.com.facebook.ads.internal.eventbus;

import ironsource.com.facebook.ads.internal.bus.EventSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands each posted event to the listeners of its class. Listeners are added and removed under
 * three names the callers use: register/unregister, subscribe/unsubscribe and a/b.
 */
public class EventBus {

    /**
     * Guarded by this. A listener added twice is held twice and hears each event twice, while
     * removeAll in unregister drops every copy of it.
     */
    private final List<EventSubscriber> subscribers = new ArrayList<>();

    public synchronized void register(EventSubscriber... listeners) {
        subscribers.addAll(Arrays.asList(listeners));
    }

    public synchronized void unregister(EventSubscriber... listeners) {
        subscribers.removeAll(Arrays.asList(listeners));
    }

    public void subscribe(EventSubscriber... listeners) {
        register(listeners);
    }

    public void unsubscribe(EventSubscriber... listeners) {
        unregister(listeners);
    }

    public void a(EventSubscriber... listeners) {
        register(listeners);
    }

    public void b(EventSubscriber... listeners) {
        unregister(listeners);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(AdError2 event) {
        List<EventSubscriber> copy;
        // Copies under the lock and delivers outside it, so a listener may register or unregister
        // during onEvent without disturbing the loop.
        synchronized (this) {
            copy = new ArrayList<>(subscribers);
        }
        for (EventSubscriber subscriber : copy) {
            // Plain subscribers that are not EventListeners are passed over, and isInstance also
            // accepts subclasses of the listener's event class.
            if (subscriber instanceof EventListener
                    && ((EventListener) subscriber).getEventClass().isInstance(event)) {
                ((EventListener) subscriber).onEvent(event);
            }
        }
    }
}
