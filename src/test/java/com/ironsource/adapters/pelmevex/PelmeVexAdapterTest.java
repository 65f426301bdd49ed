package com.ironsource.adapters.pelmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.ironsource.adapters.InterstitialEvents;
import com.ironsource.mediationsdk.k;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.ClickOutActivity;
import com.pelmevex.android.service.PelmeVexService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PelmeVexAdServer;

/**
 * PelmeVex as the ironSource host drives it through PelmeVexAdapter: zones loaded from the
 * stand-in ad server, the ad shown in AdViewActivity, page commands, and the close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelmeVexAdapterTest {

    /**
     * Made fresh for each test in setUp and stopped in tearDown; its base URL feeds both the
     * providers setting and the expected page base URL.
     */
    private PelmeVexAdServer server;
    private Application app;
    /**
     * Built by await from the first started intent that has an action, then reused so every later
     * intent reaches the same service instance.
     */
    private ServiceController<PelmeVexService> service;
    /**
     * Incremented before each startCommand, so start ids run 1, 2, 3 and never repeat within a
     * test.
     */
    private int startId;

    private final InterstitialEvents listener = new InterstitialEvents();
    /**
     * Holds the listener's own list, so the checks below see each event as soon as the listener
     * records it.
     */
    private final List<String> events = listener.events;

    @Before
    public void setUp() throws Exception {
        // The server is given the directory that holds main.html on the test classpath, not the
        // file itself.
        File creatives = new File(getClass().getResource("/pelmevex/main.html").toURI()).getParentFile();
        server = new PelmeVexAdServer("app-1", "prop-1", creatives);
        app = RuntimeEnvironment.getApplication();
        // Grants these permissions on the shadow application, so permission checks made through it
        // report them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the server is stopped either way.
        server.stop();
    }

    @Test
    public void zonesLoadShowHandlePageCommandsAndClose() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        k.a(listener);

        // The empty zone goes first and must end in this exact failure string before the main zone
        // is tried with another app key.
        startProvider(host, "app-key-empty-zone", "nothing");
        k.c();
        await(() -> events.contains("loadFailed: Load Fail - Ad Unavailable"));

        startProvider(host, "app-key-main-zone", "main");
        k.c();
        await(() -> events.contains("ready"));

        k.a("interstitial");
        // Runs posted main-thread work so the host's startActivity call is recorded before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent show = shadowOf(host).getNextStartedActivity();
        assertEquals(AdViewActivity.class.getName(), show.getComponent().getClassName());
        // Saved before create so it can be put back right after; otherwise any later uncaught
        // exception in the test JVM would reach AdViewActivity's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<AdViewActivity> ad = Robolectric.buildActivity(AdViewActivity.class, show).create();
        // AdViewActivity installs a handler that ends the process on any uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Only create runs before the handler is restored; the rest of the lifecycle follows here.
        ad.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("opened") && events.contains("shown"));

        WebView webView = ad.get().getWebView();
        // The shadow records the last loadDataWithBaseURL call, which is the markup exactly as the
        // activity handed it to the WebView.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("Frisbee sale"));
        assertTrue(page.data.contains("MBRIX.close"));
        // The base URL is the server base plus markup, the property id and the zone, here prop-1
        // and main.
        assertEquals(server.getBaseUrl() + "markup/prop-1/main", page.baseUrl);

        // Commands are fed straight to shouldOverrideUrlLoading, as a page navigation would; the
        // tap metric must then reach the server, which await waits for while it pumps the service.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://metrics/tap?step=1");
        await(() -> server.getMetrics().contains("/metrics/tap?step=1"));

        String landing = server.getBaseUrl() + "landing";
        // The url value is appended unencoded, so the address has to be read as everything between
        // url= and &local.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://open?url=" + landing + "&local=true");
        Intent clickOut = shadowOf(ad.get()).getNextStartedActivity();
        assertEquals(ClickOutActivity.class.getName(), clickOut.getComponent().getClassName());
        assertEquals(landing, clickOut.getStringExtra("url"));
        // a landing address with its own query reaches the click-out screen whole
        String withQuery = landing + "?from=ad&id=7";
        // This address holds its own &, so a split at the first & would cut it after from=ad; the
        // check needs it up to id=7.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://open?url=" + withQuery + "&local=true");
        assertEquals(withQuery, shadowOf(ad.get()).getNextStartedActivity().getStringExtra("url"));
        // The clicked event is checked only after a pause and a looper run; resume then puts the
        // activity back in front for the next commands.
        ad.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("clicked"));
        ad.resume();
        // a page command without its "&local=" part is ignored, not a crash
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://open?url=" + landing);

        // close must finish the activity at once; the closed event is checked only after the
        // remaining lifecycle steps and a looper run.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://close");
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("closed"));
    }

    /** inits the host with PelmeVex as its only provider, for the zone */
    private void startProvider(Activity host, String appKey, String zone) {
        // Each call overwrites the property, so the two starts differ only in zone and app key.
        System.setProperty("ironsource.providers", "[{\"name\": \"PelmeVex\", \"settings\": {\"appId\": \"app-1\", "
                + "\"baseUrl\": \"" + server.getBaseUrl() + "\", \"zone\": \"" + zone + "\"}}]");
        // Cleared in finally, so the property exists only while k.a runs, even if that call
        // throws.
        try {
            k.a(host, appKey);
        } finally {
            System.clearProperty("ironsource.providers");
        }
    }

    /** hands the service the intents started for it, as Android would, until done holds */
    private void await(Callable<Boolean> done) throws Exception {
        // At most 200 rounds with a 20 ms sleep each, at least four seconds, before the final
        // assert fails with the event list as its message.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getAction() == null) {
                    continue; // a bind, which does not start the service
                }
                // The first started intent creates the service and registers its binder, so binds
                // to PelmeVexService are answered with this instance.
                if (service == null) {
                    service = Robolectric.buildService(PelmeVexService.class, intent).create();
                    shadowOf(app).setComponentNameAndServiceForBindService(
                            new ComponentName(app, PelmeVexService.class), service.get().onBind(intent));
                }
                // Every action intent, the first included, then goes through startCommand with the
                // next start id.
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // Runs the main looper after the queue is drained, so work the service posted is done
            // before done is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), done.call());
    }
}
