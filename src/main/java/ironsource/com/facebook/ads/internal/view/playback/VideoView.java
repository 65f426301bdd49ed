/*
 * Wraps an Android MediaPlayer in a view with its own SurfaceView and tracks playback in a d state
 * that guards the player calls. setVideoURI builds a fresh player and prepares it asynchronously,
 * and onPrepared moves to PREPARED and runs a start asked for earlier. While STARTED, a
 * main-thread tick posts time and progress events every 250 ms and stops itself once the state
 * changes. Completion, errors and touches become events on the view's EventBus, and the surface
 * callbacks attach or detach the player's display as the surface comes and goes.
 */
package ironsource.com.facebook.ads.internal.view.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import ironsource.com.facebook.ads.internal.eventbus.EventBus;
import ironsource.com.facebook.ads.internal.view.e.b.b_2;
import ironsource.com.facebook.ads.internal.view.e.b.l;
import ironsource.com.facebook.ads.internal.view.e.b.n;
import ironsource.com.facebook.ads.internal.view.e.b.t;
import ironsource.com.facebook.ads.internal.view.e.d.d;
import ironsource.com.facebook.ads.internal.view.playback.controls.StartReason;
import ironsource.com.facebook.ads.internal.view.playback.events.CompleteEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.ErrorEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PauseEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.ProgressEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.TouchEvent;

import java.io.IOException;

/**
 * Plays one video on a surface and posts its playback events on its event bus: start, pause,
 * time updates every {@link #TICK_MS} ms while playing, completion, error and touches.
 */
public class VideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    private static final int TICK_MS = 250;

    private final EventBus eventBus = new EventBus();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; null means the player has no surface
     * to draw on yet.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    /**
     * Starts IDLE and returns to IDLE on stop; the seek, query, start and stop paths check it
     * before touching the player.
     */
    private d state = d.IDLE;
    /**
     * Records a start asked for while the player is still preparing; onPrepared consumes it, and
     * pause or stop cancel it.
     */
    private boolean startWhenPrepared;
    /**
     * Kept outside the player so the chosen level survives a new setVideoURI; onPrepared applies
     * it to each new player.
     */
    private float volume = 1f;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Checking the state on each run lets pause, complete, error or stop end the loop even
            // when a run is already queued.
            if (state == d.STARTED) {
                eventBus.post(new TimeUpdateEvent());
                eventBus.post(new ProgressEvent());
                eventBus.post(new n());
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public d getState() {
        return state;
    }

    /**
     * Opens the video and prepares it; {@link #start(StartReason)} before it is prepared starts it
     * once it is.
     */
    public void setVideoURI(String url) {
        // Drops any previous player first, which also resets the state to IDLE and clears a
        // pending start, so a start() made before this call is lost.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // Returns at once; onPrepared or onError reports the outcome, and the state stays IDLE
            // until then.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Setup failures take the same path as player errors, so listeners see an ErrorEvent
            // either way.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start(StartReason reason) {
        // A PLAYBACK_COMPLETED player replays from 0 because complete() rewound it; STARTED and
        // ERROR fall through and nothing happens.
        if (state == d.PREPARED || state == d.PAUSED || state == d.PLAYBACK_COMPLETED) {
            player.start();
            state = d.STARTED;
            eventBus.post(new PlayEvent());
            eventBus.post(new l());
            // Keeps at most one tick queued, so repeated starts never double the update rate.
            handler.removeCallbacks(tick);
            handler.post(tick);
        } else if (state == d.IDLE && player != null) {
            startWhenPrepared = true;
        }
    }

    /**
     * @param userInitiated whether the user paused the video
     */
    public void pause(boolean userInitiated) {
        // Cleared first so that a pause during preparation cancels a deferred start.
        startWhenPrepared = false;
        if (state == d.STARTED) {
            player.pause();
            state = d.PAUSED;
            handler.removeCallbacks(tick);
            eventBus.post(new PauseEvent());
        }
    }

    public void seekTo(int position) {
        // Seeking is skipped before preparation and after an error; the getters below return 0 in
        // those same states.
        if (player != null && state != d.IDLE && state != d.ERROR) {
            player.seekTo(position);
        }
    }

    public int getDuration() {
        return player != null && state != d.IDLE && state != d.ERROR ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null && state != d.IDLE && state != d.ERROR ? player.getCurrentPosition() : 0;
    }

    public void setVolumeEnabled(boolean enabled) {
        volume = enabled ? 1f : 0f;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** Stops playback; the video can be prepared again by setting its URI. */
    public void stop() {
        handler.removeCallbacks(tick);
        startWhenPrepared = false;
        // In IDLE or ERROR the player's stop is skipped, but the state still becomes IDLE.
        if (player != null && (state == d.STARTED || state == d.PAUSED || state == d.PREPARED
                || state == d.PLAYBACK_COMPLETED)) {
            player.stop();
        }
        state = d.IDLE;
    }

    /** Releases the player. */
    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        state = d.PREPARED;
        mediaPlayer.setVolume(volume, volume);
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start(StartReason.USER_STARTED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        complete();
    }

    /** Ends playback as if the video had played to its end. */
    protected void complete() {
        // Returns early on a second call, so CompleteEvent is posted once per playback.
        if (state == d.PLAYBACK_COMPLETED) {
            return;
        }
        handler.removeCallbacks(tick);
        if (player != null && state == d.STARTED) {
            player.pause();
        }
        // Runs while the state is still the old one, which lets seekTo through and rewinds to 0
        // for a replay.
        seekTo(0);
        state = d.PLAYBACK_COMPLETED;
        eventBus.post(new CompleteEvent());
        eventBus.post(new b_2());
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        handler.removeCallbacks(tick);
        state = d.ERROR;
        eventBus.post(new ErrorEvent());
        eventBus.post(new ironsource.com.facebook.ads.internal.view.playback.events.d());
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        eventBus.post(new TouchEvent(this, event));
        eventBus.post(new t(this, event));
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
