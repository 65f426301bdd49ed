/*
 * Base for BufferingEvent listeners: the event class is fixed, so subclasses implement only
 * onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class BufferingListener extends EventListener<BufferingEvent> {
    @Override
    public Class<BufferingEvent> getEventClass() {
        return BufferingEvent.class;
    }
}
