/*
 * Builds a vertical text block with a title and a subtitle TextView. The constructor styles both
 * once from the adapter's colours and the size flag, setContent fills them and picks line limits,
 * and setAlignment sets their gravity. Pixel spacings are computed once per process from the
 * system display density and shared by every instance.
 */
package ironsource.com.facebook.ads.internal.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.adapters.AdAdapter;

public class TitleSubtitleView extends LinearLayout {
    /**
     * Set in the static block from system metrics, so density 2.0 gives lineSpacing 12 px and
     * topMargin 16 px.
     */
    private static final float density;
    private static final int lineSpacing;
    private static final int topMargin;
    private final TextView titleView;
    private final TextView subtitleView;

    static {
        density = Resources.getSystem().getDisplayMetrics().density;
        lineSpacing = ((int) (6.0f * density));
        topMargin = ((int) (8.0f * density));
    }

    public TitleSubtitleView(Context context, AdAdapter adapter, boolean useDarkText, boolean maxLinesIncreased, boolean hasHalfTopMargin) {
        super(context);
        setOrientation(VERTICAL);
        Typeface typeface;
        // API 21 and later gets the medium sans-serif family for the title; older versions fall
        // back to bold sans-serif.
        if (Build.VERSION.SDK_INT >= 21) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        this.titleView = new TextView(context);
        this.titleView.setTypeface(typeface);
        // Passing true for maxLinesIncreased selects the smaller sizes: 18 and 14 instead of 22
        // and 16.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxLinesIncreased ? 18.0f : 22.0f);
        this.titleView.setTextColor(adapter.getTextColor(useDarkText));
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setLineSpacing((float) lineSpacing, 1.0f);
        this.subtitleView = new TextView(context);
        this.subtitleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxLinesIncreased ? 14.0f : 16.0f);
        this.subtitleView.setTextColor(adapter.getSubtitleColor(useDarkText));
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView.setLineSpacing((float) lineSpacing, 1.0f);
        addView(this.titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Half margin: with topMargin at 16 px, the gap above the subtitle becomes 8 px.
        params.setMargins(0, hasHalfTopMargin ? topMargin / 2 : topMargin, 0, 0);
        addView(this.subtitleView, params);
    }

    public void setContent(String title, String subtitle, boolean fullWidth, boolean hasCta) {
        // An empty or null title moves the subtitle into the title view and blanks the subtitle
        // view, so the first line is never empty while the second has text.
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasSubtitle = !TextUtils.isEmpty(subtitle);
        this.titleView.setText(hasTitle ? title : subtitle);
        this.subtitleView.setText(hasTitle ? subtitle : "");
        // With both texts, fullWidth caps each at one line. Otherwise the title gets 2 lines and
        // the subtitle gets 3 when hasCta, else 2.
        if (hasTitle && hasSubtitle) {
            this.titleView.setMaxLines(fullWidth ? 1 : 2);
            TextView textView = this.subtitleView;
            int i = fullWidth ? 1 : hasCta ? 3 : 2;
            textView.setMaxLines(i);
            return;
        }
        // With one text, only the title view's limit is set. For example, not full width with a
        // CTA gives 4 lines.
        this.titleView.setMaxLines(fullWidth ? 2 : hasCta ? 4 : 3);
    }

    public void setAlignment(int alignment) {
        // Both views get the same gravity, so the two lines stay aligned alike.
        this.titleView.setGravity(alignment);
        this.subtitleView.setGravity(alignment);
    }
}
