/*
 * LINE share that, when the app is missing, shows a toast naming "LINE".
 */
package tw.evvebex.frisbeetalk.modules.external.share;

import android.app.Activity;
import android.content.Context;

import com.app.library.common.ToastHelper;
import com.app.library.share.LineShare;

import tw.evvebex.frisbeetalk.R;

public class LineShareFallback extends LineShare {

    public LineShareFallback(Context context) {
        super(context);
    }

    @Override
    protected void handleMissingApp() {
        // The cast needs the constructor's context to be an Activity, or a ClassCastException is
        // thrown.
        new ToastHelper((Activity)context).show(context.getString(R.string.dialog_not_installed_share_app_message, "LINE"));
    }
}
