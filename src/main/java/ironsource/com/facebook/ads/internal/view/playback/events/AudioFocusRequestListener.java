/*
 * Base for AudioFocusRequestEvent listeners: the event class is fixed here, so subclasses write
 * only onEvent.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;

/**
 * typed listeners for this event type
 */
public abstract class AudioFocusRequestListener extends EventListener<AudioFocusRequestEvent> {
    @Override
    public Class<AudioFocusRequestEvent> getEventClass() {
        return AudioFocusRequestEvent.class;
    }
}
