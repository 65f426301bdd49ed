/*
 * Ties Android audio focus to events on the attached video view's event bus. A request event gains
 * focus for STREAM_MUSIC with AUDIOFOCUS_GAIN; an abandon event, a play event and removal from the
 * window each give focus up. The change listener handed to AudioManager is created on the first
 * request and held only through a WeakReference, so later calls reuse it until it is collected. On
 * focus loss, the video's volume is turned off. The bus subscribers exist only between onAttach
 * and onDetach, both of which need getVideoView() set, and attachToVideoView sets it before
 * calling onAttach.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusAbandonEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusAbandonListener;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusRequestEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusRequestListener;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayListener;

public class AudioFocusPluginView extends VideoPluginView implements AudioManager.OnAudioFocusChangeListener {

    public AudioFocusPluginView(Context context) {
        super(context);
    }

    /**
     * this subscriber will abandon audio focus.
     */
    private final AudioFocusAbandonListener abandonFocusSubscriber = new AudioFocusAbandonListener() {
        // Passes the listener made by the request subscriber, or null if no request has created
        // one yet.
        @Override
        public void onEvent(AudioFocusAbandonEvent event) {
            ((AudioManager)getContext()
                    .getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE))
                    .abandonAudioFocus(audioFocusListener == null ? null : audioFocusListener.get());
        }
    };

    /**
     * this subscriber will request audio focus.
     */
    private final AudioFocusRequestListener requestFocusSubscriber = new AudioFocusRequestListener() {
        @Override
        public void onEvent(AudioFocusRequestEvent event) {
            // Creates the listener when none exists yet or when garbage collection has cleared the
            // weak reference.
            if (audioFocusListener == null || audioFocusListener.get() == null) {
                audioFocusListener = new WeakReference<AudioManager.OnAudioFocusChangeListener>(new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        // AudioManager's focus-loss codes are negative, so any loss, transient or
                        // not, mutes the video, while gains are ignored.
                        if (getVideoView() != null && focusChange <= 0) {
                            getVideoView().setVolumeEnabled(false);
                        }
                    }
                });
            }
            ((AudioManager)getContext()
                    .getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE))
                    .requestAudioFocus(audioFocusListener.get(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    };

    /**
     * this subscriber will abandon audio focus on PlayEvent.
     */
    private final PlayListener abandonFocusOnPlaySubscriber = new PlayListener() {
        // Starting playback gives up focus, using the same listener that the request passed in.
        @Override
        public void onEvent(PlayEvent event) {
            ((AudioManager)getContext()
                    .getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE))
                    .abandonAudioFocus(audioFocusListener == null ? null : audioFocusListener.get());
        }
    };

    @Override
    protected void onAttach() {
        super.onAttach();

        if (getVideoView() != null) {
            // Registers all three subscribers; onDetach unregisters the same three.
            getVideoView().getEventBus().register(requestFocusSubscriber, abandonFocusOnPlaySubscriber, abandonFocusSubscriber);
        }
    }

    @Override
    protected void onDetach() {
        if (getVideoView() != null) {
            getVideoView().getEventBus().unregister(abandonFocusSubscriber, abandonFocusOnPlaySubscriber, requestFocusSubscriber);
        }

        super.onDetach();
    }

    /**
     * Follows the same rule as the lazily made listener: any focus change of zero or less turns
     * the video's volume off.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (getVideoView() != null && focusChange <= 0) {
            getVideoView().setVolumeEnabled(false);
        }
    }

    /**
     * Gives up focus when the view leaves the window, whether or not an abandon event was ever
     * posted.
     */
    @Override
    protected void onDetachedFromWindow() {
        ((AudioManager)getContext()
                .getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE))
                .abandonAudioFocus(audioFocusListener == null ? null : audioFocusListener.get());
        super.onDetachedFromWindow();
    }

    /**
     * Null until the first request event. It is held weakly, so only references outside this class
     * can keep the listener alive.
     */
    private WeakReference<AudioManager.OnAudioFocusChangeListener> audioFocusListener = null;
}
