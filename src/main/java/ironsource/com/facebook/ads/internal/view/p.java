/*
 * Static helpers that build and style text views from the style object `h`. The two stylers read
 * different color and size getters, and only `a` sets bold. The builder wraps one `s` view in a
 * new LinearLayout.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adlayout.e;
import ironsource.com.facebook.ads.internal.adlayout.h;

public abstract class p {

    /**
     * The title uses the regular styler `b`, not the bold one. The returned layout has that single
     * child.
     */
    public static LinearLayout a(Context context, e adModel, h adStyle) {
        LinearLayout adTitleLayout = new LinearLayout(context);
        s titleTextView = new s(context);
        titleTextView.setText(adModel.q());
        b(titleTextView, adStyle);
        adTitleLayout.addView(titleTextView);

        return adTitleLayout;
    }

    // Styles the view with the bold typeface.
    public static void a(TextView textView, h adStyle) {
        textView.setTextColor(adStyle.c());
        // setTextSize(float) reads the value as sp, so the text scales with the user's font
        // setting.
        textView.setTextSize(adStyle.h());
        textView.setTypeface(adStyle.a(), Typeface.BOLD);
    }

    // Styles the view with the regular typeface.
    public static void b(TextView textView, h adStyle) {
        textView.setTextColor(adStyle.d());
        textView.setTextSize(adStyle.i());
        textView.setTypeface(adStyle.a());
    }
}
