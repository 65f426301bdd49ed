/*
 * Abstract RelativeLayout that shows ad content under a top bar `c` of height `a`. a(activity,
 * bundle) must run first: it hands the activity window to `g`, stores adapters `d_3` and `e`, and
 * wires the bar so it finishes the activity. a(View, boolean, int) reads those adapters, so
 * calling it earlier fails on null. onDestroy undoes the setup.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.AudienceNetworkActivity;
import ironsource.com.facebook.ads.internal.adapters.d;
import ironsource.com.facebook.ads.internal.adapters.j;
import ironsource.com.facebook.ads.internal.adapters.v;
import ironsource.com.facebook.ads.internal.m.c_2;
import ironsource.com.facebook.ads.internal.q.a.q;

public abstract class m extends RelativeLayout implements a_2 {

    // Height of the toolbar.
    protected static final int a = (int) (56 * ironsource.com.facebook.ads.internal.q.a.v.b);

    protected final c_2 b;

    protected j d_3;
    protected j e;
    protected final g c;
    private final q g;

    private a_2.a_3 f;

    m(Context context, c_2 adConfig) {
        super(context.getApplicationContext());

        this.b = adConfig;
        c = new g(getContext());
        g = new q(this);
    }

    /**
     * Shared teardown for both rebuilding and onDestroy: drops every child, then passes this view
     * to v.b.
     */
    private void a() {
        removeAllViews();
        ironsource.com.facebook.ads.internal.q.a.v.b(this);
    }

    // Replaces the content with the given view and the toolbar; adNumber 1 selects the first adapter.
    void a(final View contentView, boolean showFullScreen, int adNumber) {
        // Resets `g` to DEFAULT before every rebuild. It switches to FULL_SCREEN below only when a
        // listener is set, full screen is requested and the API level is 19 or higher.
        g.a(q.a_2.DEFAULT);

        a();
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin pushes content below the bar. In full screen it is 0, so the bar overlays
        // the content. If v.b is 2.5, `a` is 56 × 2.5 = 140 pixels.
        contentParams.setMargins(0, showFullScreen ? 0 : a, 0, 0);
        addView(contentView, contentParams);

        LayoutParams toolbarParams = new LayoutParams(LayoutParams.MATCH_PARENT, a);
        toolbarParams.addRule(ALIGN_PARENT_TOP);
        int leftMargin;
        // Any value other than 1, such as 0 or 2, takes the second adapter `e`.
        if (adNumber == 1) {
            leftMargin = d_3.d(showFullScreen);
            c.a(d_3, showFullScreen);
        } else {
            leftMargin = e.d(showFullScreen);
            c.a(e, showFullScreen);
        }
        addView(c, toolbarParams);

        ironsource.com.facebook.ads.internal.q.a.v.a(this, leftMargin);

        if (f != null) {
            f.a(this);
            if (showFullScreen && Build.VERSION.SDK_INT >= 19) {
                g.a(q.a_2.FULL_SCREEN);
            }
        }
    }

    public void a(final AudienceNetworkActivity activity, v adAdapterBundle) {
        g.a(activity.getWindow());

        d_3 = adAdapterBundle.h();
        e = adAdapterBundle.i();
        c.a(
                adAdapterBundle.b(),
                adAdapterBundle.c(),
                adAdapterBundle.g(),
                adAdapterBundle.e(),
                adAdapterBundle.a(),
                ((d) adAdapterBundle.d().get(0)).l());
        c.setToolbarListener(new g.a_2() {
            @Override
            public void a() {
                activity.finish();
            }
        });
    }

    a_2.a_3 getAudienceNetworkListener () {
        return f;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // c.d() runs before the new configuration is applied. c.e() runs once, after the next
        // layout pass.
        c.d();
        super.onConfigurationChanged(newConfig);
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                c.e();
                // The listener removes itself with the method name each API level offers.
                if (Build.VERSION.SDK_INT >= 16) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaches the bar listener, which holds the activity, before the views are removed.
        g.a();

        c.setToolbarListener(null);

        a();
    }

    @Override
    public void setListener(a_2.a_3 listener) {
        this.f = listener;
    }
}
