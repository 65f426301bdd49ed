/*
 * Twitter share that supplies the app's own share icon and, when the app is missing, shows a toast
 * naming "Twitter".
 */
package tw.evvebex.frisbeetalk.modules.external.share;

import android.app.Activity;
import android.content.Context;

import com.app.library.common.ToastHelper;
import com.app.library.share.TwitterShare;

import tw.evvebex.frisbeetalk.R;

public class TwitterShareFallback extends TwitterShare {

    public TwitterShareFallback(Context context) {
        super(context);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.share_icon;
    }

    @Override
    protected void handleMissingApp() {
        // The cast requires the context given to the constructor to be an Activity; otherwise
        // ClassCastException is thrown.
        new ToastHelper((Activity)context).show(context.getString(R.string.dialog_not_installed_share_app_message, "Twitter"));
    }
}
