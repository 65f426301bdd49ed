/*
 * Hosts a rewarded video ad full screen. onCreate reads the ad's JSON from an asset, wraps it in
 * an ad and builds the container q. The container gets a callback that sets the activity's content
 * view and finishes the activity when the video's end-activity or error event arrives. Later
 * lifecycle calls (pause, resume, configuration change, destroy) each call into the container.
 * Registered interceptors may consume Back before the default handling.
 */
package ironsource.com.facebook.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import ironsource.com.facebook.ads.internal.adapters.ad;
import ironsource.com.facebook.ads.internal.m.c_2;
import ironsource.com.facebook.ads.internal.view.a_2;
import ironsource.com.facebook.ads.internal.view.e.b_2;
import ironsource.com.facebook.ads.internal.view.playback.events.z;
import ironsource.com.facebook.ads.internal.view.q;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen activity that runs a rewarded video ad in its container. The ad is the one the ad
 * server handed over, read from the asset {@link #AD_ASSET}.
 */
public class AudienceNetworkActivity extends Activity {

    /** Where the ad the server handed over is kept. */
    public static final String AD_ASSET = "ironsource/rewarded_video_ad.json";

    /**
     * May swallow a Back press.
     */
    public interface BackButtonInterceptor {
        /**
         * Returns true to consume the press, which then goes no further.
         */
        boolean interceptBackButton();
    }

    /**
     * Consulted in the order they were added.
     */
    private final List<BackButtonInterceptor> backButtonInterceptors = new ArrayList<>();
    /**
     * Stays null when the ad could not be read, which is why every lifecycle method checks it.
     */
    private q container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad adData;
        try {
            adData = new ad(readAd());
        } catch (IOException | JSONException e) {
            finish();
            return;
        }
        container = new q(this, new c_2(this), new b_2(this), new a_2.a_3() {
            @Override
            public void a(String event) {
                // Compares against the string values of the two events, so either the end-activity
                // or the error event closes the activity.
                if (z.REWARDED_VIDEO_END_ACTIVITY.a().equals(event) || z.REWARDED_VIDEO_ERROR.a().equals(event)) {
                    finish();
                }
            }

            @Override
            public void a(String event, ironsource.com.facebook.ads.internal.view.e.b.b_2 videoEvent) {
                // Events that carry a video event take the same path as plain ones.
                a(event);
            }

            @Override
            public void a(View root) {
                setContentView(root);
            }
        }, adData);
        container.a(getIntent(), savedInstanceState, this);
    }

    private JSONObject readAd() throws IOException, JSONException {
        InputStream in = getAssets().open(AD_ASSET);
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until end of stream and decodes only once all bytes are in, so a UTF-8
            // character split across two reads stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return new JSONObject(new String(text.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    public void addBackButtonInterceptor(BackButtonInterceptor interceptor) {
        backButtonInterceptors.add(interceptor);
    }

    @Override
    public void onBackPressed() {
        for (BackButtonInterceptor interceptor : backButtonInterceptors) {
            // The first interceptor that returns true ends the loop and skips the default Back
            // handling.
            if (interceptor.interceptBackButton()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (container != null) {
            container.i();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (container != null) {
            container.j();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (container != null) {
            container.a(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // The container is called before the activity's own teardown runs.
        if (container != null) {
            container.onDestroy();
        }
        super.onDestroy();
    }
}
