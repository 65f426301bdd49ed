/*
 * Routes position events from the bus to this listener type and forwards each one to the abstract
 * a() that subclasses implement.
 */
package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

/**
 * Hears {@link n}.
 */
public abstract class o extends EventListener<n> {

    @Override
    public Class<n> getEventClass() {
        return n.class;
    }

    @Override
    public void onEvent(n event) {
        a(event);
    }

    public abstract void a(n event);
}
