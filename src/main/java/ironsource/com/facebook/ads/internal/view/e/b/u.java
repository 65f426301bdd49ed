/*
 * Routes touch events from the bus to this listener type and forwards each one to the abstract a()
 * that subclasses implement.
 */
package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

/**
 * Hears {@link t}.
 */
public abstract class u extends EventListener<t> {

    @Override
    public Class<t> getEventClass() {
        return t.class;
    }

    @Override
    public void onEvent(t event) {
        a(event);
    }

    public abstract void a(t event);
}
