package tw.evvebex.frisbeetalk.modules.user;

import android.app.Activity;

/**
 * An ad unit of a banner fragment: the activity it shows in, its unit id and its ad type.
 */
public abstract class NativeAdLoader {

    protected Activity activity;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    protected abstract String getAdUnitId();

    protected abstract String getAdType();

    protected Activity getActivity() {
        return activity;
    }
}
