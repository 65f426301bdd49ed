/*
 * Sends one event end to end to a DorlatroCollector whose endpoint reaches SenderThread through a
 * system property, set before and cleared after each test. The test stores an install referrer
 * through ReferrerReceiver, calls b_2.a with the same id and key the collector was made with, and
 * starts sending event 7 for login. It then polls the collector for up to about five seconds and
 * checks the event id, the service name, the referrer and the shape of the digest.
 */
package it.dorlatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.DorlatroCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenderStarterTest {

    private DorlatroCollector collector;

    @Before
    public void startCollector() throws Exception {
        // The same 42 and secret-key are passed to b_2.a in the test.
        collector = new DorlatroCollector("42", "secret-key");
        System.setProperty(SenderThread.ENDPOINT_PROPERTY, collector.getEndpoint());
    }

    @After
    public void stopCollector() {
        System.clearProperty(SenderThread.ENDPOINT_PROPERTY);
        collector.stop();
    }

    @Test
    public void signedEventWithReferrerReachesCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Delivers the install-referrer broadcast by calling onReceive directly, with
        // utm_source=frisbee as the referrer that the sent event must carry.
        new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=frisbee"));
        b_2.a(app, "42", "secret-key");

        SenderStarter.startSending(app, 7, "login");

        List<JSONObject> events = collector.getEvents();
        // Re-reads the collector up to 100 times 50 ms apart, about five seconds, and stops once
        // an event is there.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            events = collector.getEvents();
        }
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals("7", event.getString("event_id"));
        assertEquals("login", event.getString("service_name"));
        assertEquals("utm_source=frisbee", event.getString("referrer"));
        // Only the shape is checked: 64 lowercase hex digits, the length of a hex-encoded 256-bit
        // hash; the value itself is not compared.
        assertTrue(event.getString("digest").matches("[0-9a-f]{64}"));
    }
}
