package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.AudienceNetworkActivity;
import ironsource.com.facebook.ads.internal.adapters.ad;
import ironsource.com.facebook.ads.internal.view.playback.events.d;
import ironsource.com.facebook.ads.internal.view.playback.events.e;
import ironsource.com.facebook.ads.internal.view.playback.events.z;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Lays out a full screen rewarded video together with its overlays, skip and close
 * controls, and shows the end screen once the video is complete.</p>
 */
public class q implements a_2 {
    /**
     * DENSITY SIZES
     */

    private static final int b = (int) (12 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int c = (int) (18 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int d_3 = (int) (16 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int e = (int) (72 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int f = (int) (56 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int g = (int) (56 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int h = (int) (28 * ironsource.com.facebook.ads.internal.q.a.v.b);

    private static final int i = (int) (20 * ironsource.com.facebook.ads.internal.q.a.v.b);

    /**
     * REUSABLE ROOT LAYOUT PARAMS
     * This Layout Params is used in a number of places to render a full screen view throughout the
     * code, therefore lets just have one object and reuse it.
     */

    private static final RelativeLayout.LayoutParams j_3 =
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

    /**
     * Returning true swallows the back press, so back stays blocked until L is set by the end
     * screen or by the first toolbar press.
     */
    private final AudienceNetworkActivity.BackButtonInterceptor k =
            new AudienceNetworkActivity.BackButtonInterceptor() {
                @Override
                public boolean interceptBackButton() {
                    // Disable back button presses until the video is finished.
                    return !q.this.L;
                }
            };

    /**
     * VIDEO VIEW
     */

    /**
     * Video View seen by the user which contains the video to be played.
     */
    private ironsource.com.facebook.ads.internal.view.e.b_2 D;

    /**
     * <p>VIEWS</p>
     * The group of views that will be arranged by this class.
     */

    private final RelativeLayout x;
    private final RelativeLayout y;
    private ironsource.com.facebook.ads.internal.view.d.a_2 F;
    private g J;
    private ironsource.com.facebook.ads.internal.view.e.c.j I;
    private final ironsource.com.facebook.ads.internal.view.e.c.o v_2;
    private final ironsource.com.facebook.ads.internal.view.e.c.f z_2;
    private ironsource.com.facebook.ads.internal.view.d.b_2 K;

    /**
     * <p>DATA HOLDERS</p>
     * Data POJOs that hold data to be used throughout this class.
     */

    private final ironsource.com.facebook.ads.internal.m.c_2 r;
    /**
     * Ad data, used for the reporting urls, the video urls and the info shown on screen.
     */
    private final ad q_2;
    private final ironsource.com.facebook.ads.internal.adapters.j A;

    /**
     * Helper listener used to detect when video ends.
     */
    private final ironsource.com.facebook.ads.internal.view.e.b.c_2 l =
            new ironsource.com.facebook.ads.internal.view.e.b.c_2() {
        @Override
        public void a(ironsource.com.facebook.ads.internal.view.e.b.b_2 videoEvent) {
            // The end screen is laid out before the completion event is sent. Once onDestroy has
            // cleared E, completion is ignored entirely.
            if (q.this.E != null) {
                q.this.K.d();
                q.this.e();
                q.this.E.a(z.REWARDED_VIDEO_COMPLETE.a(), videoEvent);
            }
        }
    };

    /**
     * Helper listener used to detect when the video can't be played.
     */
    private final e m = new e() {
        @Override
        public void a(d event) {
            // Playback is stopped even when no listener is left to hear about the error.
            if (q.this.E != null) {
                // if there is a valid Listener, pass on the error.
                q.this.E.a(z.REWARDED_VIDEO_ERROR.a());
            }

            // stop video
            q.this.c();
        }
    };

    /**
     * Helper listener used to detect when the video starts.
     */
    private final ironsource.com.facebook.ads.internal.view.e.b.m n =
            new ironsource.com.facebook.ads.internal.view.e.b.m() {
        @Override
        public void a(ironsource.com.facebook.ads.internal.view.e.b.l event) {
            if (q.this.D != null) {
                q.this.D.a(ironsource.com.facebook.ads.internal.view.e.a.a_2.USER_STARTED);
                q.this.s.a();
                // B decides whether the close button shows, so h() must run after it is set.
                q.this.B.set(q.this.D.j());
                q.this.h();
            }
        }
    };

    /**
     * This listener is set to the video view to track touches on it.
     */
    private final ironsource.com.facebook.ads.internal.view.e.b.u o =
            new ironsource.com.facebook.ads.internal.view.e.b.u() {
        @Override
        public void a(ironsource.com.facebook.ads.internal.view.e.b.t videoEvent) {
            q.this.u.a(videoEvent.b(), q.this.D, videoEvent.a());
        }
    };

    /**
     * A tracker that tracks the user's touch events in the video view.
     */
    private final ironsource.com.facebook.ads.internal.q.a.s u = new ironsource.com.facebook.ads.internal.q.a.s();

    /**
     * Callback of the impression poller; reports the impression once.
     */
    private final ironsource.com.facebook.ads.internal.r.a_2.a_3 t =
            new ironsource.com.facebook.ads.internal.r.a_2.a_3() {
        @Override
        public void a() {
            // The tracker is marked before reporting, so later poller callbacks skip this block
            // and the impression is sent at most once.
            if (!q.this.u.b()) {
                // track ad impression.
                q.this.u.a();

                Map<String, String> parameters = new HashMap<>();

                String impressionReportUrl = q.this.q_2.b();
                // With no impression URL nothing goes to the server, but the listener below is
                // still told of the impression.
                if (!TextUtils.isEmpty(impressionReportUrl)) {
                    // merge both impression's and touch's parameters and report as
                    // impression.
                    q.this.s.a(parameters);
                    parameters.put("touch", ironsource.com.facebook.ads.internal.q.a.j.a(q.this.u.e()));
                    q.this.r.a(q.this.q_2.b(), parameters);
                }

                if (q.this.E != null) {
                    q.this.E.a(z.REWARDED_VIDEO_IMPRESSION.a());
                }
            }
        }
    };

    /**
     * Poller on the video view's visibility, used to report the impression to the server.
     */
    private final ironsource.com.facebook.ads.internal.r.a_2 s;

    /**
     * Fade controller of the info view, fading it out when playing the media.
     */
    private ironsource.com.facebook.ads.internal.view.e.c.d G;

    /**
     * Overlay that is faded out when the media plays.
     */
    private ironsource.com.facebook.ads.internal.view.e.c.l H;

    /**
     * Triggers the info view's fade controller during the last three seconds of the video.
     */
    private final ironsource.com.facebook.ads.internal.view.e.b.o p =
            new ironsource.com.facebook.ads.internal.view.e.b.o() {
        @Override
        public void a(ironsource.com.facebook.ads.internal.view.e.b.n event) {
            if (q.this.D != null && q.this.G != null) {

                // This triggers in the last 3000 ms. For example, with a duration of 30000 and a
                // position of 27500, the gap is 2500, which is at most 3000.
                if (q.this.D.getDuration() - q.this.D.getCurrentPosition() <= 3000) {
                    if (q.this.G.a()) {
                        q.this.G.b();
                    }
                }
            }
        }
    };

    /**
     * Set when the video starts playing; decides whether the close button is visible.
     */
    private final AtomicBoolean B = new AtomicBoolean(false);

    /**
     * Helper bound to the video view, released on destroy.
     */
    private final ironsource.com.facebook.ads.internal.view.e.c_2 w;

    /**
     * Set once the end screen is shown or the toolbar is first pressed. It gates both the back
     * button and the toolbar's second press.
     */
    private boolean L = false;

    private Context C;
    private a_2.a_3 E;

    public q(Context context, ironsource.com.facebook.ads.internal.m.c_2 config,
             ironsource.com.facebook.ads.internal.view.e.b_2 videoView, a_2.a_3 listener, ad adData) {
        this.C = context;
        this.E = listener;

        // set videoView into member field to use from this class.
        this.D = videoView;

        // set data into member fields to use from this class.
        this.r = config;
        this.q_2 = adData;
        this.A = this.q_2.n();

        // Create views
        x = new RelativeLayout(context);
        y = new RelativeLayout(context);
        v_2 = new ironsource.com.facebook.ads.internal.view.e.c.o(this.C);
        z_2 = new ironsource.com.facebook.ads.internal.view.e.c.f(this.C);
        K = new ironsource.com.facebook.ads.internal.view.d.b_2(this.C, this.r, this.q_2, this.E);

        // Setup content layout
        new ironsource.com.facebook.ads.internal.view.b.d(y, i)
                .a()
                .a(ironsource.com.facebook.ads.internal.l.a_2.e(this.C))
                .a(this.q_2.j());

        // Poller which tracks the video impression.
        s = new ironsource.com.facebook.ads.internal.r.a_2(this.D, 1, t);
        s.a(250);

        w = new ironsource.com.facebook.ads.internal.view.e.c_2(this.C, this.r,
                this.D, this.q_2.b());

        // pre-configure videoView.
        assert this.D != null;
        // The assert only runs when assertions are enabled. Otherwise a null videoView fails on
        // the next line.
        this.D.h();
        this.D.setIsFullScreen(true);
        this.D.setBackgroundColor(Color.BLACK);
        // These five listeners are removed in onDestroy in the same list. Keep both lists in sync.
        this.D.getEventBus().a(
                l,
                m,
                n,
                o,
                p
        );
    }

    /**
     * Lays out the views within a full screen player
     *
     * @param orientation The orientation of the device
     */
    private void a(int orientation) {
        // All children are cleared first so D and the overlays can be added again when this runs
        // more than once. Add order sets drawing order, and later views draw on top.
        y.removeAllViews();
        y.addView(D, j_3);

        if (F != null) {
            ironsource.com.facebook.ads.internal.q.a.v.a(F);
            F.a(orientation);
            RelativeLayout.LayoutParams infoViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            infoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            F.setPadding(d_3, d_3, d_3, d_3);
            y.addView(F, infoViewLayoutParams);
        }

        if (I != null) {
            RelativeLayout.LayoutParams skipButtonLayoutParams =
                    new RelativeLayout.LayoutParams(f, f);
            skipButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            I.setPadding(d_3, d_3, d_3, d_3);
            y.addView(I, skipButtonLayoutParams);
        }

        // The close button shares the top-right corner with the skip button. Its top margin of b +
        // g (12 + 56 scaled units) pushes it below the toolbar row, whose height is also g.
        RelativeLayout.LayoutParams closeButtonLayoutParams =
                new RelativeLayout.LayoutParams(h, h);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.setMargins(
                b, b + g, b, c);

        y.addView(z_2, closeButtonLayoutParams);
        // The close button stays hidden until the video has started.
        h();

        RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The footer is added last, so it draws over the info view that is also bottom-aligned.
        y.addView(v_2, footerLayoutParams);
    }

    /**
     * Add overlays/controls to the video controller.
     */
    private void d() {
        if (D == null) return;

        D.d();
        D.a(new ironsource.com.facebook.ads.internal.view.e.c.k(C));
        D.a(z_2);
        D.a(v_2);

        H = new ironsource.com.facebook.ads.internal.view.e.c.l(C, true);
        ironsource.com.facebook.ads.internal.view.e.c.d playPauseFadeOutController =
                new ironsource.com.facebook.ads.internal.view.e.c.d(
                        H, ironsource.com.facebook.ads.internal.view.e.c.d.a_2.FADE_OUT_ON_PLAY, true);

        D.a(H);
        D.a(playPauseFadeOutController);

        // Both flags are true only when K.b() is INFO.
        F = new ironsource.com.facebook.ads.internal.view.d.a_2(
                C,
                e,
                A,
                r,
                E,
                K.b() == ironsource.com.facebook.ads.internal.view.d.b_2.a_2.INFO,
                K.b() == ironsource.com.facebook.ads.internal.view.d.b_2.a_2.INFO
        );
        F.setInfo(q_2);

        G = new ironsource.com.facebook.ads.internal.view.e.c.d(
                F, ironsource.com.facebook.ads.internal.view.e.c.d.a_2.FADE_OUT_ON_PLAY, true);
        D.a(G);

        // If K.a() holds but k() is not positive, neither a skip button nor a toolbar is created.
        if (K.a() && q_2.k() > 0) {
            // If there's a countdown time, reward mode.
            I = new ironsource.com.facebook.ads.internal.view.e.c.j(C, q_2.k(), 0xFF4483FC);
            I.setButtonMode(ironsource.com.facebook.ads.internal.view.e.c.j.a_2.SKIP_BUTTON_MODE);
            I.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing until I.a() holds, and do nothing when zero skip seconds
                    // remain.
                    if (q.this.I == null || !q.this.I.a()) return;

                    if (q.this.I.getSkipSeconds() != 0 && q.this.D != null) {
                        q.this.D.e();
                    }
                }
            });
            D.a(I);
        } else if (!K.a()) {
            J = new g(C);
            J.a(
                    q_2.e(),
                    q_2.i(),
                    q_2.t(),
                    q_2.r(),
                    q_2.b(),
                    q_2.k()
            );

            // The toolbar is told only when there is no positive countdown.
            if (q_2.k() <= 0) {
                J.b();
            }

            if (K.b() != ironsource.com.facebook.ads.internal.view.d.b_2.a_2.INFO) {
                J.c();
            }

            J.setToolbarListener(new g.a_2() {
                @Override
                public void a() {
                    // The first press sets L and calls D.e(). Any later press asks the listener to
                    // end the activity.
                    if (!q.this.L && q.this.D != null) {
                        q.this.L = true;
                        q.this.D.e();
                    } else if (q.this.L && q.this.E != null) {
                        q.this.E.a(z.REWARDED_VIDEO_END_ACTIVITY.a());
                    }
                }
            });
            D.a(J);
        }
    }

    /**
     * Show the end screen when reward video is complete.
     */
    private void e() {
        // L is set first so the back button is released even if the layout below fails.
        L = true;
        // The dim layer goes in before the transition begins. f() must run before the view changes
        // below so that they animate.
        g();
        f();

        if (D != null) {
            D.d();
            D.setVisibility(View.INVISIBLE);
        }

        if (J != null) {
            J.a(true);
            J.c();
        }

        // Hides the video, skip, close and footer views so only the end content remains.
        ironsource.com.facebook.ads.internal.q.a.v.a(D, I, z_2, v_2);

        RelativeLayout.LayoutParams layoutParams;

        Pair content = K.c();
        // Only the three listed kinds add content. Any other value leaves just the dim layer.
        switch ((ironsource.com.facebook.ads.internal.view.d.b_2.a_2) content.first) {
            case MARKUP:
                ironsource.com.facebook.ads.internal.q.a.v.a(new View[]{F});
                y.addView((View) content.second, j_3);
                break;
            case INFO:
                ironsource.com.facebook.ads.internal.q.a.v.a(new View[]{F});
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(d_3, d_3, d_3, d_3);
                y.addView((View) content.second, layoutParams);
                break;
            case SCREENSHOTS:
                if (F != null) {
                    F.setVisibility(View.VISIBLE);
                    F.a();
                }

                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                // The top margin g leaves room for the toolbar, and the content sits above the
                // info view.
                layoutParams.setMargins(0, g, 0, 0);
                layoutParams.addRule(RelativeLayout.ABOVE, F.getId());
                y.addView((View) content.second, layoutParams);
                break;
        }
    }

    private void f() {
        // Transitions run only above KITKAT. Older devices change instantly. Each transition lasts
        // 200 ms.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            TransitionSet transitionSet = new AutoTransition();
            transitionSet.setDuration(200);
            transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());

            TransitionManager.beginDelayedTransition(y, transitionSet);
        }
    }

    private void g() {
        if (C != null) {
            FrameLayout dimLayer = new FrameLayout(C);
            dimLayer.setLayoutParams(j_3);
            ironsource.com.facebook.ads.internal.q.a.v.a(dimLayer, 0xa6000000);
            // Index 0 places the dim layer behind every existing child.
            y.addView(dimLayer, 0);
        }
    }

    private void h() {
        z_2.setVisibility(B.get() ? View.VISIBLE : View.GONE);
    }

    /**
     * A helper method to pause the embedding activity, It may be called by the
     * embedding Activity to control video playback.
     */
    public void a() {
        if (D != null) {
            D.a(true);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // nothing to restore.
    }

    @Override
    public void a(Intent intent, Bundle savedInstanceState,
                  AudienceNetworkActivity activity) {
        // Without both a video view and a listener nothing is built, and the listener never
        // receives the root layout.
        if (D != null && E != null) {

            d();

            activity.addBackButtonInterceptor(k);

            // Set video media and pre-load.
            if (!TextUtils.isEmpty(q_2.a())) {
                // The URL from s() is preferred, but only when a() is non-empty. If a() is empty,
                // no URI is set even if s() is set.
                final String videoUrl = !TextUtils.isEmpty(q_2.s()) ?
                        q_2.s() : q_2.a();
                D.setVideoURI(videoUrl);
            }

            // This must follow d(), which creates F and I. a(orientation) only adds them when they
            // exist.
            a(activity.getResources().getConfiguration().orientation);
            x.addView(y, j_3);

            if (J != null) {
                ironsource.com.facebook.ads.internal.q.a.v.a(J);
                J.a(A, true);
                RelativeLayout.LayoutParams toolbarContainerLayoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                g);

                // The toolbar is added after the content layout, so it draws on top of it.
                x.addView(J, toolbarContainerLayoutParams);
            }

            x.setLayoutParams(j_3);

            // On initialize the host adView gets a reference to the root layout.
            E.a(x);

            D.a(ironsource.com.facebook.ads.internal.view.e.a.a_2.USER_STARTED);
        }
    }


    /**
     * Listener method invoked when configuration of the view is changed,
     * this will probably occur when user switches orientation from portrait to landscape,
     * or vice versa.
     *
     * @param configuration The changed configuration. Use it to measure the view.
     */
    public void a(Configuration configuration) {
        // A configuration change only reorients the info view. The rest of the layout is not
        // rebuilt.
        if (F != null) {
            F.a(configuration.orientation);
        }
    }

    /**
     * @return true, if the player is paused or null
     */
    public boolean b() {
        // A missing video view counts as paused, but j() still requires D to resume.
        return D == null || D.getState() == ironsource.com.facebook.ads.internal.view.e.d.d.PAUSED;
    }

    /**
     * Stops the video and cleanup resources associated with it,
     */
    public void c() {
        if (D != null) {
            D.f();
            D.k();
        }

        if (s != null) {
            s.b();
        }
    }

    @Override
    public void i() {
        // pause video
        a();
    }

    @Override
    public void j() {
        if (b() && D != null && E != null) {
            // Playback restarts from the current position instead of from the beginning.
            D.a(D.getCurrentPosition());
            D.a(ironsource.com.facebook.ads.internal.view.e.a.a_2.USER_STARTED);
        }
    }

    @Override
    public void onDestroy() {
        // The video and poller are stopped before the listeners are removed.
        c();

        if (D != null) {
            D.getEventBus().b(
                    l,
                    m,
                    n,
                    o,
                    p
            );
        }

        // The final touch report is sent whether or not the impression was ever reported, and it
        // goes through r.h rather than r.a.
        String reportUrl = q_2.b();
        if (!TextUtils.isEmpty(reportUrl)) {
            // track final touch.
            Map<String, String> parameters = new HashMap<>();
            s.a(parameters);
            parameters.put("touch", ironsource.com.facebook.ads.internal.q.a.j.a(u.e()));

            r.h(q_2.b(), parameters);
        }

        if (J != null) {
            J.setToolbarListener(null);
        }
        w.a();

        // unset instance vars
        D = null;
        K.e();
        I = null;
        F = null;
        G = null;
        E = null;
        C = null;

        v_2.a();
    }

    @Override
    public void setListener(a_2.a_3 listener) {
        // nothing to do here.
    }
}
