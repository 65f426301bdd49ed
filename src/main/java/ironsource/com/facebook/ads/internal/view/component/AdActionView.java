/*
 * Builds a horizontal, vertically centred row: a light grey placeholder square for the icon, the
 * model's title stretching over the free width, and a button with the call to action in the
 * style's button colour. Getters expose the icon and the button.
 */
package ironsource.com.facebook.ads.internal.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adlayout.AdModel;
import ironsource.com.facebook.ads.internal.adlayout.AdStyle;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;

/**
 * The action row of a native ad template: icon, title (unless compact) and call to action.
 */
public class AdActionView extends LinearLayout {

    private final View icon;
    private final Button callToAction;

    public AdActionView(Context context, AdModel model, AdStyle style, boolean compact, int heightDp) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon side is the row height capped at 64 dp, minus 16 dp, and never below 0: a
        // heightDp of 50 gives 34 dp, 100 gives 48 dp and 10 gives 0.
        int iconSize = DensityHolder.toPx(Math.max(0, Math.min(heightDp, 64) - 16));
        icon = new View(context);
        icon.setBackgroundColor(Color.LTGRAY);
        addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setText(model.getTitle());
        title.setTextColor(style.getTitleColor());
        // GONE rather than INVISIBLE, so in compact mode the title takes no space.
        title.setVisibility(compact ? GONE : VISIBLE);
        // Zero width with weight 1 lets the title take whatever width the icon and button leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        callToAction = new Button(context);
        callToAction.setText(model.getCallToAction());
        callToAction.setBackgroundColor(style.getButtonColor());
        // Added last, so the button sits at the row's end.
        addView(callToAction);
    }

    public View getIconView() {
        return icon;
    }

    public View getCallToActionView() {
        return callToAction;
    }
}
