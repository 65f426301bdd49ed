/*
 * Base for PauseEvent listeners; subclasses implement only onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class PauseListener extends EventListener<PauseEvent> {
    @Override
    public Class<PauseEvent> getEventClass() {
        return PauseEvent.class;
    }
}
