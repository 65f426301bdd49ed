/*
 * A play/pause overlay that covers the whole video, with an optional glyph. On attach it adds
 * itself to the video view as a full-size child, so it sits on top and receives taps; on detach it
 * removes itself. A click reads the player state: if STARTED it pauses and shows ▶, otherwise it
 * starts with USER_STARTED and clears the glyph.
 */
package ironsource.com.facebook.ads.internal.view.e.c;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.view.e.d.d;
import ironsource.com.facebook.ads.internal.view.playback.controls.StartReason;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

/**
 * Play/pause overlay over the whole video, which it adds itself to: a tap pauses or plays.
 */
public class l extends VideoPluginView {

    private final TextView glyph;

    /**
     * @param showGlyph whether the play/pause glyph shows
     */
    public l(Context context, boolean showGlyph) {
        super(context);
        glyph = new TextView(context);
        glyph.setTextColor(Color.WHITE);
        glyph.setGravity(Gravity.CENTER);
        // With the glyph hidden, the overlay still handles taps and still updates the glyph text,
        // which simply does not show.
        glyph.setVisibility(showGlyph ? VISIBLE : GONE);
        addView(glyph, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before attach, or after detach, are ignored.
                if (getVideoView() == null) {
                    return;
                }
                // Any state other than STARTED, such as PAUSED, IDLE, PLAYBACK_COMPLETED or ERROR,
                // leads to a start.
                if (getVideoView().getState() == d.STARTED) {
                    // true marks the pause as user-initiated.
                    getVideoView().pause(true);
                    glyph.setText("\u25b6");
                } else {
                    getVideoView().start(StartReason.USER_STARTED);
                    glyph.setText("");
                }
            }
        });
    }

    @Override
    protected void onAttach() {
        getVideoView().addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetach() {
        getVideoView().removeView(this);
    }
}
