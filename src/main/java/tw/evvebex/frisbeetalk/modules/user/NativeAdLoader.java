package tw.evvebex.frisbeetalk.modules.user;

import android.app.Activity;

/**
 * One ad unit of an ad fragment: a subclass names the unit and the ad type, and the activity the
 * ad belongs to.
 */
public abstract class NativeAdLoader {

    private final Activity activity;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    protected abstract String getAdUnitId();

    protected abstract String getAdType();

    protected Activity getActivity() {
        return activity;
    }
}
