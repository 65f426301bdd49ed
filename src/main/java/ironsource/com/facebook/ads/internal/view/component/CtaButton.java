/*
 * Shows a centred, padded button coloured by the ad adapter. Once setCta has given it text and a
 * link, a tap does three things in order: it calls the container listener's onClick, sends a local
 * broadcast whose action is the constructor's click event, carrying the URL and extra data, and
 * then calls onOpenUrl when a URL is set.
 */
package ironsource.com.facebook.ads.internal.view.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import ironsource.com.facebook.ads.internal.adapters.AdAdapter;
import ironsource.com.facebook.ads.internal.eventcache.AdConfig;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.AdContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad's call-to-action button. A tap tells the container's listener, broadcasts the click
 * event and opens the ad's link through the listener.
 */
public class CtaButton extends Button {

    /**
     * 12 dp converted to pixels once, with the system density, when the class loads.
     */
    public static final int padding = DensityHolder.toPx(12);

    private final boolean showArrow;
    private final String clickEvent;
    private final AdContainer.Listener listener;
    private String url;
    /**
     * Starts empty, so a tap before setCta broadcasts with no extras.
     */
    private Map<String, String> extraData = new HashMap<>();

    /**
     * @param dark whether the button sits on dark ground
     * @param showArrow whether the text ends in an arrow
     */
    public CtaButton(Context context, boolean dark, boolean showArrow, String clickEvent, AdAdapter adapter,
                     AdConfig adConfig, AdContainer.Listener listener) {
        super(context);
        this.showArrow = showArrow;
        this.clickEvent = clickEvent;
        this.listener = listener;
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        if (adapter != null) {
            // Without an adapter the button keeps the platform's default colours. The text colour
            // is asked for with the opposite dark flag from the background.
            setBackgroundColor(adapter.getButtonColor(dark));
            setTextColor(adapter.getTextColor(!dark));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTap();
            }
        });
    }

    public void setCta(String text, String socialContext, String url, Map<String, String> extraData) {
        // With showArrow, "Buy" becomes "Buy ›".
        setText(showArrow ? text + " \u203a" : text);
        this.url = url;
        // The caller's map is kept as the same object, so later changes to it show up in the next
        // tap's broadcast.
        this.extraData = extraData;
    }

    private void onTap() {
        if (listener != null) {
            // The listener hears the click before the broadcast is sent and before the link opens.
            listener.onClick(this);
        }
        // The click event string is the intent action, so receivers must register for exactly that
        // action.
        Intent intent = new Intent(clickEvent);
        intent.putExtra("url", url);
        for (Map.Entry<String, String> entry : extraData.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // A null or empty URL still notifies the listener and broadcasts, but opens nothing.
        if (listener != null && !TextUtils.isEmpty(url)) {
            listener.onOpenUrl(url);
        }
    }
}
