package ironsource.com.facebook.ads.internal.view.d;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adapters.ad;
import ironsource.com.facebook.ads.internal.adapters.j;
import ironsource.com.facebook.ads.internal.m.c_2;

/**
 * The ad's info under the video: icon, title, subtitle and call to action.
 */
public class a_2 extends LinearLayout {

    private final View icon;
    private final TextView title;
    private final TextView subtitle;
    private final Button callToAction;
    private final boolean hideTexts;

    /**
     * @param iconSize the icon's size in px
     * @param hideTexts whether title and subtitle stay hidden (the end card shows them)
     * @param hideCallToAction whether the call to action stays hidden until {@link #a()}
     */
    public a_2(Context context, int iconSize, j colors, c_2 config, ironsource.com.facebook.ads.internal.view.a_2.a_3 listener,
               boolean hideTexts, boolean hideCallToAction) {
        super(context);
        setId(View.generateViewId());
        this.hideTexts = hideTexts;
        icon = new View(context);
        icon.setBackgroundColor(Color.LTGRAY);
        addView(icon, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        title.setTextColor(Color.WHITE);
        subtitle.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(subtitle);
        texts.setVisibility(hideTexts ? GONE : VISIBLE);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        callToAction = new Button(context);
        callToAction.setVisibility(hideCallToAction ? GONE : VISIBLE);
        addView(callToAction);
    }

    public void setInfo(ad ad) {
        title.setText(ad.e());
        subtitle.setText(ad.i());
        callToAction.setText(ad.r());
    }

    /** Lays the info out for the orientation: a row in landscape, a column in portrait. */
    public void a(int orientation) {
        setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL);
    }

    /** Shows the call to action. */
    public void a() {
        callToAction.setVisibility(VISIBLE);
    }
}
