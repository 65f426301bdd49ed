/*
 * Base for ProgressEvent listeners: the event class is fixed, so subclasses implement only
 * onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

public abstract class ProgressListener extends EventListener<ProgressEvent> {
    @Override
    public Class<ProgressEvent> getEventClass() {
        return ProgressEvent.class;
    }
}
