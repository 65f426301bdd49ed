package ironsource.com.facebook.ads.internal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ironsource.com.facebook.ads.AudienceNetworkActivity;

/**
 * A full-screen ad container that AudienceNetworkActivity runs.
 */
public interface a_2 {

    /**
     * What the container tells its activity.
     */
    interface a_3 {
        /** An event by name. */
        void a(String event);

        /** An event by name, with the video event behind it. */
        void a(String event, ironsource.com.facebook.ads.internal.view.e.b.b_2 videoEvent);

        /** The container's root view, to show. */
        void a(View root);
    }

    void setListener(a_3 listener);

    /** Restores saved state. */
    void a(Bundle savedInstanceState);

    /** Builds the container for the activity. */
    void a(Intent intent, Bundle savedInstanceState, AudienceNetworkActivity activity);

    /** Activity paused. */
    void i();

    /** Activity resumed. */
    void j();

    void onDestroy();
}
