/*
 * A toolbar showing title and subtitle, vertically centred on the left, with a countdown and a
 * close button aligned to the right. a(title, …, seconds) sets the texts and shows the countdown
 * only when seconds is positive. While the countdown is visible, each time update shows seconds
 * minus the position in whole seconds. When that reaches 0, the countdown hides and the close
 * button appears; a click on it calls the toolbar listener. a(true) and b() hide the countdown
 * early. After that the time listener does nothing, so only c() can reveal the close button.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adapters.j;
import ironsource.com.facebook.ads.internal.view.e.b.n;
import ironsource.com.facebook.ads.internal.view.e.b.o;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

/**
 * Toolbar over an ad: title, subtitle, the seconds left and a close button.
 */
public class g extends VideoPluginView {

    /**
     * Hears the close button.
     */
    public interface a_2 {
        /**
         * Called when the close button is clicked.
         */
        void a();
    }

    private final TextView title;
    private final TextView subtitle;
    private final TextView countdown;
    private final TextView close;
    private a_2 listener;
    /**
     * The wait set by the last a(title, …, seconds) call; the countdown measures against it.
     */
    private int seconds;
    private boolean ended;

    private final o onTime = new o() {
        @Override
        public void a(n event) {
            // The countdown's visibility serves as the running flag. Once it is hidden, updates do
            // nothing.
            if (getVideoView() != null && countdown.getVisibility() == VISIBLE) {
                // For example, seconds 5 and position 3200 ms give 5 - 3 = 2, so "2" shows. From
                // 5000 ms on the result is 0 or less, so the countdown hides and close appears.
                int left = seconds - getVideoView().getCurrentPosition() / 1000;
                if (left > 0) {
                    countdown.setText(String.valueOf(left));
                } else {
                    countdown.setVisibility(GONE);
                    // This runs once per countdown, because the countdown is hidden just before,
                    // which stops later updates.
                    c();
                }
            }
        }
    };

    public g(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        texts.addView(title);
        texts.addView(subtitle);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        addView(texts, textParams);

        LinearLayout right = new LinearLayout(context);
        countdown = new TextView(context);
        close = new TextView(context);
        close.setText("\u2715");
        close.setGravity(Gravity.CENTER);
        // Close stays hidden until the countdown runs out or c() is called.
        close.setVisibility(GONE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click on close does nothing.
                if (listener != null) {
                    listener.a();
                }
            }
        });
        right.addView(countdown);
        right.addView(close);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);
    }

    /** Colours the toolbar for the ad. */
    public void a(j colors, boolean fullScreen) {
        setBackgroundColor(colors.d(fullScreen));
        // Text is always white in full screen; otherwise it uses the colour from colors.a().
        int text = fullScreen ? Color.WHITE : colors.a();
        title.setTextColor(text);
        subtitle.setTextColor(text);
        countdown.setTextColor(text);
        close.setTextColor(text);
    }

    /** The ad shown: title, subtitle, icon, call to action, report URL and seconds to wait. */
    public void a(String title, String subtitle, String iconUrl, String callToAction, String reportUrl, int seconds) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
        this.seconds = seconds;
        // A seconds value of 0 or less leaves the countdown hidden and empty. This method does not
        // show close, so it then takes c() to make close visible.
        countdown.setText(seconds > 0 ? String.valueOf(seconds) : "");
        countdown.setVisibility(seconds > 0 ? VISIBLE : GONE);
    }

    /** The ad has ended. */
    public void a(boolean ended) {
        this.ended = ended;
        // a(false) only records the flag and leaves the countdown as it is.
        if (ended) {
            countdown.setVisibility(GONE);
        }
    }

    /** No countdown. */
    public void b() {
        countdown.setVisibility(GONE);
    }

    /** Shows the close button. */
    public void c() {
        close.setVisibility(VISIBLE);
    }

    /** Hides the toolbar while the screen changes. */
    public void d() {
        // INVISIBLE, unlike GONE, keeps the toolbar's space in the layout.
        setVisibility(INVISIBLE);
    }

    /** Shows the toolbar again after the screen changed. */
    public void e() {
        setVisibility(VISIBLE);
    }

    public void setToolbarListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttach() {
        // Registers the time listener so the countdown follows this video view's position.
        getVideoView().getEventBus().register(onTime);
    }

    @Override
    protected void onDetach() {
        getVideoView().getEventBus().unregister(onTime);
    }
}
