// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a managed video session
// whose playback listener records nothing.
package com.integralads.avid.library.pelmevex.session;

public class AvidManagedVideoAdSession extends AvidAdSession {

    public static class PlaybackListener {
        public void recordAdLoadedEvent() { }
        public void recordAdStartedEvent() { }
        public void recordAdStoppedEvent() { }
        public void recordAdUserCloseEvent() { }
        public void recordAdPlayingEvent() { }
        public void recordAdPausedEvent() { }
        public void recordAdVideoStartEvent() { }
        public void recordAdClickThruEvent() { }
        public void recordAdCompleteEvent() { }
    }

    private final PlaybackListener listener = new PlaybackListener();

    public PlaybackListener getAvidVideoPlaybackListener() {
        return listener;
    }
}
