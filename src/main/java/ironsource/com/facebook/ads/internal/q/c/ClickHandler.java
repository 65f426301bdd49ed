package ironsource.com.facebook.ads.internal.q.c;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad's link.
 */
public class ClickHandler {

    public ClickHandler() {
    }

    /** Opens the link in the browser, tracking data in its query. */
    public static void handleClick(ClickHandler handler, Context context, Uri uri, String trackingData) {
        Uri target = trackingData == null || trackingData.isEmpty() ? uri
                : uri.buildUpon().appendQueryParameter("tracking", trackingData).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser: the link can't be opened.
        }
    }
}
