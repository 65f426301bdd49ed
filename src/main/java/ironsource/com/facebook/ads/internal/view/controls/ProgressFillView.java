/*
 * Bar that fills from the left in proportion to how far the attached video has played. A
 * time-update listener recomputes the fraction of position over duration, a play listener resets
 * it to zero, and draw paints a rectangle of that fraction of the width. attachToVideoView must
 * come before events matter, since both listeners do nothing while no video view is held.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginListener;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayListener;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.TimeUpdateListener;

/**
 * A view which renders the progress of time as a solid rectangle.
 * The left justified rectangle grows as playback advances.
 */
public class ProgressFillView extends View implements VideoPluginListener {

    private final Paint fillPaint;
    private final Rect bounds;

    private final TimeUpdateListener progressListener = new TimeUpdateListener() {
        @Override
        public void onEvent(TimeUpdateEvent timeUpdateEvent) {
            // Events that arrive after detach are ignored because detach clears videoView.
            if (videoView != null) {
                final int duration = videoView.getDuration();
                // A zero or negative duration gives 0 instead of a division by zero. For example,
                // position 3000 ms out of 12000 gives 0.25, a quarter of the width.
                if (duration > 0) {
                    progress = (float) videoView.getCurrentPosition() / duration;
                } else {
                    progress = 0;
                }
                // postInvalidate schedules the redraw on the UI thread, so the listener may run on
                // any thread.
                postInvalidate();
            }
        }
    };
    private final PlayListener resetListener = new PlayListener() {
        @Override
        public void onEvent(PlayEvent startEvent) {
            if (videoView != null) {
                progress = 0;
                postInvalidate();
            }
        }
    };
    /**
     * Fraction of the width to fill, normally 0 to 1. The listeners write it and draw reads it.
     */
    private float progress;
    private VideoView videoView;

    public ProgressFillView(Context context) {
        super(context);
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(0xff6e99f8);
        this.bounds = new Rect();
    }

    @Override
    public void attachToVideoView(VideoView videoView) {
        this.videoView = videoView;
        videoView.getEventBus().subscribe(progressListener, resetListener);
    }

    @Override
    public void detachFromVideoView(VideoView videoView) {
        videoView.getEventBus().unsubscribe(resetListener, progressListener);
        this.videoView = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The width is truncated: 0.25 of a 401px view fills 100px. The fill is drawn before
        // super.draw, so the view's own background and content paint over it.
        bounds.set(0, 0, (int) (getWidth() * progress), getHeight());
        canvas.drawRect(bounds, fillPaint);
        super.draw(canvas);
    }
}
