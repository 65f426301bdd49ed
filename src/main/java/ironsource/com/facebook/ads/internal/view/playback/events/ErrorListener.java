/*
 * Base for ErrorEvent listeners; subclasses implement only onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class ErrorListener extends EventListener<ErrorEvent> {
    @Override
    public Class<ErrorEvent> getEventClass() {
        return ErrorEvent.class;
    }
}
