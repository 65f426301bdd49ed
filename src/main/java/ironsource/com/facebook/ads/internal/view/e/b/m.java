/*
 * Routes started events from the bus to this listener type and forwards each one to the abstract
 * a() that subclasses implement.
 */
package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

/**
 * Hears {@link l}.
 */
public abstract class m extends EventListener<l> {

    @Override
    public Class<l> getEventClass() {
        return l.class;
    }

    @Override
    public void onEvent(l event) {
        a(event);
    }

    public abstract void a(l event);
}
