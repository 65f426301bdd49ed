/*
 * Displays the video's remaining time in a TextView, refreshed on each TimeUpdateEvent from the
 * attached video's bus. The remaining time is the video's duration minus its current position. The
 * subscriber is registered in onAttach and removed in onDetach, and both require a video view.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ironsource.com.facebook.ads.internal.eventbus.EventListener;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateEvent;

/**
 * A customizable countdown that will count down the number of seconds from a video that are left
 * to play. e.g. "00:30" for the last 30 seconds.
 */
public class CountdownView extends VideoPluginView {
    private final TextView countdownText;
    private final String countdownFormat;

    public CountdownView(Context context, String countdownFormat) {
        super(context);

        this.countdownText = new TextView(context);
        this.countdownFormat = countdownFormat;
        addView(countdownText);
    }

    /**
     * Time of zero or less shows 00:00. Otherwise it shows whole minutes and the leftover seconds,
     * both truncated. Example: 95000ms gives 1 minute with a 35000ms remainder, so "01:35".
     * Minutes are not capped, so one hour shows "60:00".
     */
    private String formatTime(long millis) {
        if (millis <= 0) {
            return "00:00";
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis % TimeUnit.MINUTES.toMillis(1));

        // An empty format yields the bare time. Otherwise every {{REMAINING_TIME}} placeholder is
        // replaced, and a format without the placeholder comes back unchanged. countdownFormat
        // must not be null.
        return countdownFormat.isEmpty() ?
                String.format("%02d:%02d", minutes, seconds) :
                countdownFormat.replace("{{REMAINING_TIME}}",
                        String.format("%02d:%02d", minutes, seconds));
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        if (getVideoView() != null) {
            getVideoView().getEventBus().register(timeUpdateSubscriber);
        }
    }

    @Override
    protected void onDetach() {
        if (getVideoView() != null) {
            getVideoView().getEventBus().unregister(timeUpdateSubscriber);
        }

        super.onDetach();
    }

    private final EventListener<TimeUpdateEvent> timeUpdateSubscriber =
            new EventListener<TimeUpdateEvent>() {
                @Override
                public Class<TimeUpdateEvent> getEventClass() {
                    return TimeUpdateEvent.class;
                }

                @Override
                public void onEvent(TimeUpdateEvent timeUpdateEvent) {
                    if (getVideoView() != null) {
                        countdownText.setText(formatTime(getVideoView().getDuration() - getVideoView().getCurrentPosition()));
                    }
                }
            };

    public void setCountdownTextColor(int color) {
        this.countdownText.setTextColor(color);
    }
}
