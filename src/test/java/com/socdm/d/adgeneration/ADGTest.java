package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADGConsts.ADGErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

/** An ADG asks the ad server which mediation adapter to run and reports what the adapter did. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADGTest {

    private AdServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/standin/adserver.json"));
        // Port 0 lets the system pick a free port; the value start returns is what ADG reads from
        // the property.
        System.setProperty(ADG.AD_SERVER_URL_PROPERTY, server.start(new InetSocketAddress("127.0.0.1", 0)));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ADG.AD_SERVER_URL_PROPERTY);
    }

    private ADG request(String locationId, final int failedLimit) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADG adg = new ADG(activity);
        adg.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
        adg.setLocationId(locationId);
        adg.setAdListener(new ADGListener() {
            @Override
            public int getFailedLimit() {
                return failedLimit;
            }

            @Override
            public void onReceiveAd() {
                events.add("received");
            }

            @Override
            public void onFailedToReceiveAd(ADGErrorCode error) {
                // Errors are stored by enum name, so the tests compare against strings such as
                // NO_AD.
                events.add(error.name());
            }
        });
        adg.start();
        // Polls up to 500 times 10 ms apart, about five seconds, and stops at the first event;
        // each pass runs the main looper so callbacks posted there are delivered.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adg;
    }

    @Test
    public void aFailedAdapterIsFilledByTheNextSchedule() throws Exception {
        ADG adg = request("banner-filler", 0);

        // Exactly one entry: the first adapter's failure does not reach the listener as an error.
        assertEquals("[received]", events.toString());
        // The received ad is added as the ADG's single child view.
        assertEquals(1, adg.getChildCount());
    }

    @Test
    public void noAdOnceEveryScheduleFailed() throws Exception {
        request("banner-unavailable", 0);

        assertEquals("[NO_AD]", events.toString());
    }

    @Test
    public void theFailedLimitStopsTheFiller() throws Exception {
        ADG adg = request("banner-filler", 1);

        assertEquals("[EXCEED_LIMIT]", events.toString());
        // No child view is left once the limit is hit.
        assertTrue(adg.getChildCount() == 0);
    }
}
