package com.ironsource.adapters.pelmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ironsource.mediationsdk.d.b_2;
import com.ironsource.mediationsdk.f.j;
import com.ironsource.mediationsdk.k;
import com.pelmevex.android.service.AdViewActivity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PelmeVexAdServer;

/** The app's interstitial calls reach PelmeVexAdapter through the ironSource host, joined to the PelmeVex SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelmeVexMediationTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private PelmeVexAdServer server;
    private Application app;
    private ServiceController<PelmeVexService> service;
    private int startId;

    private final j listener = new j() {
        public void onInterstitialAdReady() { events.add("ready"); }
        public void onInterstitialAdLoadFailed(b_2 error) { events.add("loadFailed"); }
        public void onInterstitialAdOpened() { events.add("opened"); }
        public void onInterstitialAdClosed() { events.add("closed"); }
        public void onInterstitialAdShowSucceeded() { events.add("shown"); }
        public void onInterstitialAdShowFailed(b_2 error) { events.add("showFailed"); }
        public void onInterstitialAdClicked() { events.add("clicked"); }
    };

    @Before
    public void setUp() throws Exception {
        File creatives = new File(getClass().getResource("/pelmevex/main.html").toURI()).getParentFile();
        server = new PelmeVexAdServer("app-1", "prop-1", creatives);
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.setProperty("ironsource.providers", "[{\"name\": \"PelmeVex\", \"settings\": {\"appId\": \"app-1\", \"baseUrl\": \""
                + server.getBaseUrl() + "\", \"zone\": \"main\"}}]");
        try {
            k.a(activity, "app-key-pelmevex");
        } finally {
            System.clearProperty("ironsource.providers");
        }
        k.a(listener);
        k.c();
        await(() -> events.contains("ready") || events.contains("loadFailed"));
        if (events.remove("loadFailed")) {
            // PelmeVex answers a load that comes before its manifest has arrived with "unavailable".
            k.c();
            await(() -> events.contains("ready"));
        }
        assertTrue(k.e());

        k.a("interstitial");
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdViewActivity.class.getName(), show.getComponent().getClassName());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<AdViewActivity> ad = Robolectric.buildActivity(AdViewActivity.class, show).create();
        // AdViewActivity installs a handler that ends the process on any uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(before);
        ad.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ad.get().getWebView()).getWebViewClient().shouldOverrideUrlLoading(ad.get().getWebView(), "mbrix://close");
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ready, opened, shown, closed]", events.toString());
    }

    /** Hands the service the intents started for it, as Android would, until done holds. */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getAction() == null) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(PelmeVexService.class, intent).create();
                    shadowOf(app).setComponentNameAndServiceForBindService(
                            new ComponentName(app, PelmeVexService.class), service.get().onBind(intent));
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), done.call());
    }
}
