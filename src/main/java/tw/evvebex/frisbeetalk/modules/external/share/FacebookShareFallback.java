/*
 * Facebook share whose only change is the missing-app case, which shows a toast naming "facebook".
 */
package tw.evvebex.frisbeetalk.modules.external.share;

import android.app.Activity;
import android.content.Context;

import com.app.library.common.ToastHelper;
import com.app.library.share.FacebookShare;

import tw.evvebex.frisbeetalk.R;

public class FacebookShareFallback extends FacebookShare {

    public FacebookShareFallback(Context context) {
        super(context);
    }

    @Override
    protected void handleMissingApp() {
        // The cast needs the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        new ToastHelper((Activity)context).show(context.getString(R.string.dialog_not_installed_share_app_message, "facebook"));
    }
}
