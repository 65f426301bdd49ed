/*
 * Declares the contract for content hosted inside an ad activity. It takes a listener for clicks,
 * URL opens and errors. It is initialized from an intent, a saved bundle and the activity, can
 * restore state from a bundle, and receives resume, pause and destroy callbacks.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ironsource.com.facebook.ads.AudienceNetworkActivity;
import ironsource.com.facebook.ads.internal.errors.AdError2;

public interface AdContainer {

    public interface Listener {

        void onClick(View view);

        void onOpenUrl(String url);

        void onError(String message, AdError2 adError);
    }

    void setListener(AdContainer.Listener listener);

    void initialize(Intent intent, Bundle bundle,
                    AudienceNetworkActivity activity);

    void restoreState(Bundle bundle);

    void onResume();

    void onPause();

    void onDestroy();
}
