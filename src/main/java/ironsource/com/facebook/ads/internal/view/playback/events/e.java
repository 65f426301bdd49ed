/*
 * Binds the event bus's generic listener to d: getEventClass reports d, and each delivered d goes
 * straight to the subclass's a().
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

/**
 * Hears {@link d}.
 */
public abstract class e extends EventListener<d> {

    @Override
    public Class<d> getEventClass() {
        return d.class;
    }

    @Override
    public void onEvent(d event) {
        a(event);
    }

    public abstract void a(d event);
}
