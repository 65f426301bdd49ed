/*
 * Base for PlayEvent listeners; subclasses implement only onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class PlayListener extends EventListener<PlayEvent> {
    @Override
    public Class<PlayEvent> getEventClass() {
        return PlayEvent.class;
    }
}
