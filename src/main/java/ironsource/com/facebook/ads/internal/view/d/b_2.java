/*
 * Picks and builds the end-card view shown after the video, based on an ad. The constructor turns
 * the ad's c() string into a kind by enum name and falls back to INFO when no name matches. d()
 * builds the content at most once. c() builds it if needed and returns it with the kind. e()
 * destroys a WebView, then drops both content and context. After e(), d() builds nothing and c()
 * returns the kind with a null view.
 */
package ironsource.com.facebook.ads.internal.view.d;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adapters.ad;
import ironsource.com.facebook.ads.internal.m.c_2;

/**
 * The end card shown when the video is over: the ad's markup, its info, or its screenshots.
 */
public class b_2 {

    /** End card kinds. */
    public enum a_2 {
        /**
         * These names must match ad.c() exactly, case included, because the kind is resolved with
         * valueOf.
         */
        MARKUP, INFO, SCREENSHOTS
    }

    private Context context;
    private final ad ad;
    private final a_2 kind;
    private View content;

    public b_2(Context context, c_2 config, ad ad, ironsource.com.facebook.ads.internal.view.a_2.a_3 listener) {
        this.context = context;
        this.ad = ad;
        a_2 kind;
        try {
            // For example, "MARKUP" gives MARKUP, while "markup" or "VIDEO" throws
            // IllegalArgumentException and ends up as INFO.
            kind = a_2.valueOf(ad.c());
        } catch (IllegalArgumentException e) {
            kind = a_2.INFO;
        }
        this.kind = kind;
    }

    public a_2 b() {
        return kind;
    }

    /** Whether the ad counts down to a skip (reward mode). */
    public boolean a() {
        // True only when ad.k() is positive.
        return ad.k() > 0;
    }

    /** Builds the end card's content. */
    public void d() {
        // Content is built once and then reused. After e() has cleared context, nothing is built
        // again.
        if (content != null || context == null) {
            return;
        }
        switch (kind) {
            case MARKUP:
                WebView web = new WebView(context);
                // Loads the ad's d() string as HTML in UTF-8 with no base URL.
                web.loadDataWithBaseURL(null, ad.d(), "text/html", "UTF-8", null);
                content = web;
                break;
            case SCREENSHOTS:
                LinearLayout screenshots = new LinearLayout(context);
                screenshots.setGravity(Gravity.CENTER);
                content = screenshots;
                break;
            // Covers INFO and builds a centred column of title, subtitle and a call-to-action
            // button from the ad.
            default:
                LinearLayout info = new LinearLayout(context);
                info.setOrientation(LinearLayout.VERTICAL);
                info.setGravity(Gravity.CENTER_HORIZONTAL);
                TextView title = new TextView(context);
                title.setText(ad.e());
                title.setTextColor(Color.WHITE);
                TextView subtitle = new TextView(context);
                subtitle.setText(ad.i());
                subtitle.setTextColor(Color.WHITE);
                Button callToAction = new Button(context);
                callToAction.setText(ad.r());
                info.addView(title);
                info.addView(subtitle);
                info.addView(callToAction);
                content = info;
                break;
        }
    }

    /** The end card's kind and content. */
    public Pair<a_2, View> c() {
        // Builds the content first if needed, so callers do not have to call d() themselves.
        d();
        return new Pair<>(kind, content);
    }

    /** Lets the content go. */
    public void e() {
        // A WebView is destroyed before its reference is dropped so it releases its resources.
        if (content instanceof WebView) {
            ((WebView) content).destroy();
        }
        content = null;
        // Clearing context is what stops a later d() from building new content.
        context = null;
    }
}
