/*
 * A skip plugin whose label counts down the seconds left, then shows » when the video can be
 * skipped. Attaching registers a time listener on the event bus. Each update computes seconds
 * minus the position in whole seconds and passes it to update(). update() clamps at 0 and stores
 * the result in remaining, which a() reads. The constructor calls update(seconds) so the starting
 * count shows before any event; with seconds 0 the video is skippable at once.
 */
package ironsource.com.facebook.ads.internal.view.e.c;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.view.e.b.n;
import ironsource.com.facebook.ads.internal.view.e.b.o;
import ironsource.com.facebook.ads.internal.view.playback.VideoView;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

/**
 * Skip button: counts down the seconds before the video can be skipped.
 */
public class j extends VideoPluginView {

    /** How the button shows. */
    public enum a_2 {
        SKIP_BUTTON_MODE
    }

    private final int seconds;
    private final TextView label;
    private a_2 mode = a_2.SKIP_BUTTON_MODE;
    private int remaining;

    private final o onTime = new o() {
        @Override
        public void a(n event) {
            if (getVideoView() != null) {
                // Integer division truncates the position. For example, seconds 5 and position
                // 2500 ms give 5 - 2 = 3. Any position of 5000 ms or more gives 0 or less, which
                // shows ».
                update(seconds - getVideoView().getCurrentPosition() / 1000);
            }
        }
    };

    public j(Context context, int seconds, int color) {
        super(context);
        this.seconds = seconds;
        label = new TextView(context);
        label.setTextColor(color);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update(seconds);
    }

    public void setButtonMode(a_2 mode) {
        this.mode = mode;
    }

    /** Whether the video can be skipped now. */
    public boolean a() {
        return remaining <= 0;
    }

    /** The seconds the skip counted down from; 0 when the video can't be skipped. */
    public int getSkipSeconds() {
        return seconds;
    }

    private void update(int left) {
        // Clamping keeps later positions at 0 rather than negative, so the label shows » and a()
        // returns true.
        remaining = Math.max(0, left);
        label.setText(remaining > 0 ? String.valueOf(remaining) : "\u00bb");
    }

    @Override
    protected void onAttach() {
        getVideoView().getEventBus().register(onTime);
    }

    @Override
    protected void onDetach() {
        getVideoView().getEventBus().unregister(onTime);
    }
}
