/*
 * Overlay shown over a video: a 72dp view that paints a filled circle, centers a PlayPauseView
 * icon in it, and turns taps into start or pause calls on the attached video view. onAttach
 * subscribes three bus listeners that change the icon and installs the click handler, and onDetach
 * removes both, so the two calls are meant to be paired. The inner icon is made non-clickable so
 * that taps go to the overlay's own handler.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.view.playback.controls.StartReason;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusAbandonEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusAbandonListener;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusRequestEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.AudioFocusRequestListener;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayListener;

public class PlayPauseOverlay extends VideoPluginView {

    private final PlayPauseView playPauseView;
    private final Paint backgroundPaint;
    /**
     * Runs on audio-focus-abandon events and switches the icon to the triangle, since
     * setChecked(true) draws the play shape.
     */
    private final AudioFocusAbandonListener playListener = new AudioFocusAbandonListener() {
        @Override
        public void onEvent(AudioFocusAbandonEvent audioFocusAbandonEvent) {
            playPauseView.setChecked(true);
        }
    };
    /**
     * Runs on audio-focus-request events and switches the icon to the two pause bars.
     */
    private final AudioFocusRequestListener pauseListener = new AudioFocusRequestListener() {
        @Override
        public void onEvent(AudioFocusRequestEvent audioFocusRequestEvent) {
            playPauseView.setChecked(false);
        }
    };
    /**
     * Runs on play events and sets the icon to the triangle, the same as the abandon listener
     * does.
     */
    private final PlayListener startListener = new PlayListener() {
        @Override
        public void onEvent(PlayEvent pauseEvent) {
            playPauseView.setChecked(true);
        }
    };

    public PlayPauseOverlay(Context context) {
        this(context, false);
    }

    /**
     * light chooses both the icon color passed to PlayPauseView and which of the two circle fills
     * is used. Sizes are in dp scaled by density: at density 2 the icon is (int) 47.52 = 47px
     * square and the overlay is 144px square.
     */
    public PlayPauseOverlay(Context context, boolean light) {
        super(context);
        this.playPauseView = new PlayPauseView(context, light);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        (int) (23.76 * dm.density),
                        (int) (23.76 * dm.density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.playPauseView.setLayoutParams(layoutParams);
        this.playPauseView.setChecked(true); // Shows the play icon initially.
        this.backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        if (light) {
            this.backgroundPaint.setColor(-1728053248); // Dark.
        } else {
            this.backgroundPaint.setColor(-1); // White.
            this.backgroundPaint.setAlpha(204); // ~ 80%
        }
        // The view itself stays transparent, so the only visible backdrop is the circle painted in
        // onDraw.
        setBackgroundColor(0x00000000);
        addView(this.playPauseView);
        setGravity(Gravity.CENTER);
        final RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(
                (int) (72.0 * dm.density),
                (int) (72.0 * dm.density)
        );
        overlayLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(overlayLayoutParams);
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Subscription happens only when a video view is already set; otherwise the icon will not
        // follow playback events.
        if (getVideoView() != null) {
            getVideoView().getEventBus().subscribe(playListener, pauseListener, startListener);
        }
        final OnClickListener playPauseListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //	One button: start playback when it is not playing, pause it while it is playing.
                if (getVideoView() != null) {
                    switch (getVideoView().getState()) {
                        // A tap in any state not listed below has no effect.
                        default:
                            break;
                        case PREPARED:
                        case IDLE:
                        case PAUSED:
                        case PLAYBACK_COMPLETED:
                            getVideoView().start(StartReason.USER_STARTED);
                            break;
                        case STARTED:
                            getVideoView().pause(true);
                            break;
                    }
                }
            }
        };
        // Turning off clickable on the inner button lets the touch reach this overlay's
        // OnClickListener instead of being consumed by the button.
        this.playPauseView.setClickable(false);
        this.setOnClickListener(playPauseListener);

    }

    @Override
    protected void onDetach() {
        this.setOnClickListener(null);
        // The three listeners removed are the same instances that onAttach subscribed, so the bus
        // keeps none of them after detach.
        if (getVideoView() != null) {
            getVideoView().getEventBus().unsubscribe(startListener, pauseListener, playListener);
        }
        super.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The shorter padded side is the diameter, and the circle is anchored at the top-left
        // padding corner, so it is centered only when the padded area is square. With no padding
        // at 144x144 px it is drawn at (72, 72) with radius 72.
        final int diameter = Math.min(width, height);

        canvas.drawCircle(getPaddingLeft() + diameter / 2, getPaddingTop() + diameter / 2, diameter / 2, this.backgroundPaint);
        // The circle is painted before super.onDraw so it stays beneath anything the parent class
        // draws.
        super.onDraw(canvas);
    }
}
