/*
 * Base for TouchEvent listeners; subclasses implement only onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class TouchListener extends EventListener<TouchEvent> {
    @Override
    public Class<TouchEvent> getEventClass() {
        return TouchEvent.class;
    }
}
