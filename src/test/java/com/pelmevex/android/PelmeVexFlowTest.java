package com.pelmevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.pelmevex.android.a.a_2;
import com.pelmevex.android.a.c_2;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PelmeVexAdServer;

/**
 * PelmeVex's facade as its ironSource adapter drives it: start, load zones from the stand-in ad
 * server, show the ad, a page command, and the close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelmeVexFlowTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private PelmeVexAdServer server;
    private Application app;
    private ServiceController<PelmeVexService> service;
    private int startId;

    private final a_2 listener = new a_2() {
        @Override public void onStarted(String sdkVersion) { events.add("started"); }
        @Override public void onAdReady(String zone) { events.add("ready:" + zone); }
        @Override public void onAdUnavailable(String zone) { events.add("unavailable:" + zone); }
        @Override public void onAdShown(String zone) { events.add("shown:" + zone); }
        @Override public void onAdClicked(String zone) { events.add("clicked:" + zone); }
        @Override public void onAdRewardConfirmation(String zone) { events.add("reward:" + zone); }
        @Override public void onAdClosed(String zone) { events.add("closed:" + zone); }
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
    public void zoneLoadsShowsHandlesCommandsAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        c_2.a().a(host, server.getBaseUrl(), "app-1", listener);
        await(() -> events.contains("started"));

        c_2.a().a(host, "nothing");
        await(() -> events.contains("unavailable:nothing"));
        c_2.a().a(host, "main");
        await(() -> events.contains("ready:main"));

        c_2.a().b(host, "main");
        Intent show = shadowOf(host).getNextStartedActivity();
        assertEquals(AdViewActivity.class.getName(), show.getComponent().getClassName());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<AdViewActivity> ad = Robolectric.buildActivity(AdViewActivity.class, show).create();
        // AdViewActivity installs a handler that ends the process on any uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(before);
        ad.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("shown:main"));

        WebView webView = ad.get().getWebView();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("Frisbee sale"));
        assertTrue(page.data.contains("MBRIX.close"));
        assertEquals(server.getBaseUrl() + "markup/prop-1/main", page.baseUrl);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://metrics/tap?step=1");
        await(() -> server.getMetrics().contains("/metrics/tap?step=1"));

        String landing = server.getBaseUrl() + "landing";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://open?url=" + landing + "&local=true");
        Intent clickOut = shadowOf(ad.get()).getNextStartedActivity();
        assertEquals(ClickOutActivity.class.getName(), clickOut.getComponent().getClassName());
        assertEquals(landing, clickOut.getStringExtra("url"));
        ad.pause();
        assertTrue(events.contains("clicked:main"));
        ad.resume();
        // a page command without its "&local=" part is ignored, not a crash
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://open?url=" + landing);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mbrix://close");
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        assertTrue(events.contains("closed:main"));
    }

    /** hands the service the intents started for it, as Android would, until done holds */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getAction() == null) {
                    continue; // a bind, which does not start the service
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
