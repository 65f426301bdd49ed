/*
 * Stacks the model's title above its subtitle in a vertical layout, both lines in the style's
 * title colour.
 */
package ironsource.com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adlayout.AdModel;
import ironsource.com.facebook.ads.internal.adlayout.AdStyle;

/**
 * The header row of a native ad template: title and subtitle.
 */
public class AdHeaderView extends LinearLayout {

    public AdHeaderView(Context context, AdModel model, AdStyle style) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(model.getTitle());
        title.setTextColor(style.getTitleColor());
        TextView subtitle = new TextView(context);
        subtitle.setText(model.getSubtitle());
        // The subtitle is also drawn in the title colour.
        subtitle.setTextColor(style.getTitleColor());
        // The order of addView sets the display order, with the title on top.
        addView(title);
        addView(subtitle);
    }
}
