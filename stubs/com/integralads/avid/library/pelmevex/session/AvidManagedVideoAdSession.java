// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a managed video session
// whose playback listener records the last event.
package com.integralads.avid.library.pelmevex.session;

public class AvidManagedVideoAdSession extends AvidAdSession {

    public static class PlaybackListener {
        private String lastEvent;

        public String getLastEvent() { return lastEvent; }
        public void recordAdLoadedEvent() { lastEvent = "loaded"; }
        public void recordAdStartedEvent() { lastEvent = "started"; }
        public void recordAdStoppedEvent() { lastEvent = "stopped"; }
        public void recordAdUserCloseEvent() { lastEvent = "userClose"; }
        public void recordAdPlayingEvent() { lastEvent = "playing"; }
        public void recordAdPausedEvent() { lastEvent = "paused"; }
        public void recordAdVideoStartEvent() { lastEvent = "videoStart"; }
        public void recordAdClickThruEvent() { lastEvent = "clickThru"; }
        public void recordAdCompleteEvent() { lastEvent = "complete"; }
    }

    private final PlaybackListener listener = new PlaybackListener();

    public PlaybackListener getAvidVideoPlaybackListener() {
        return listener;
    }
}
