/*
 * Runs the mediation host in Robolectric with a listener that records callbacks, then advances the
 * main looper's clock to check which events arrive and when. With the default providers, the ready
 * event appears only after more than 30 seconds. Showing the placement then adds open, show and
 * close in order. The second test narrows the providers through a system property to one with
 * invalid settings and expects that error message as a load failure.
 */
package com.ironsource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ironsource.mediationsdk.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The app's interstitial calls (BaseTalkActivity / ICHomeActivity: init, load, ready, show) reach
 * the adapters through the ironSource host, and their callbacks reach the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialMediationTest {

    private Activity activity;

    private final InterstitialEvents listener = new InterstitialEvents();
    /**
     * Same list object as listener.events, so the assertions see every recorded callback.
     */
    private final List<String> events = listener.events;

    @Before
    public void setUp() {
        // Granted at install on a device.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialRunsThroughTheConfiguredProviders() {
        k.a(activity, "app-key-default");
        k.c();
        k.a(listener);
        shadowOf(Looper.getMainLooper()).idle();

        // InMobi, first in the default providers, gets no ad offline; after its load timeout Maio
        // is asked and has one.
        assertTrue(events.isEmpty());
        // idleFor moves the looper's clock forward, so the 31 seconds pass without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Arrays.asList("ready"), events);
        assertTrue(k.e());

        // After this call and an idle, opened, shown and closed follow the earlier ready, in that
        // order.
        k.a("interstitial");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ready", "opened", "shown", "closed"), events);
    }

    @Test
    public void adapterFailureReachesTheAppAsLoadFailure() {
        // Set only around the next call and cleared in finally, so other tests keep the default
        // providers even if that call throws.
        System.setProperty("ironsource.providers",
                "[{\"name\": \"InMobi\", \"settings\": {\"accountId\": \"00000000000000000000000000000000\", \"placementId\": \"none\"}}]");
        try {
            k.a(activity, "app-key-inmobi-only");
        } finally {
            System.clearProperty("ironsource.providers");
        }
        k.a(listener);
        k.c();
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter's message about the non-numeric placementId reaches the listener unchanged,
        // and no ready event follows.
        assertEquals(Arrays.asList("loadFailed: placementId value must be numeric"), events);
        assertFalse(k.e());
    }
}
