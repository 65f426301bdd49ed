/*
 * Routes ended events from the bus to this listener type and forwards each one to the abstract a()
 * that subclasses implement.
 */
package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

/**
 * Hears {@link b_2}.
 */
public abstract class c_2 extends EventListener<b_2> {

    @Override
    public Class<b_2> getEventClass() {
        return b_2.class;
    }

    @Override
    public void onEvent(b_2 event) {
        a(event);
    }

    public abstract void a(b_2 event);
}
