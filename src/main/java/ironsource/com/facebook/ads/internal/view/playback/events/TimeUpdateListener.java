/*
 * Base for TimeUpdateEvent listeners: the event class is fixed, so subclasses write only onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class TimeUpdateListener extends EventListener<TimeUpdateEvent> {
    @Override
    public Class<TimeUpdateEvent> getEventClass() {
        return TimeUpdateEvent.class;
    }
}
