/*
 * Launches the app with AppHost's backend server and confirms that the server holds no push token
 * for the device UUID. It then delivers the INSTANCE_ID_EVENT intent that signals a token refresh.
 * PushTokenStore must hold a token at once, and the same token must reach the server for that
 * UUID. The upload is asynchronous, so the test settles until the server reports the token.
 */
package tw.evvebex.frisbeetalk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.evvebex.frisbeetalk.AppHost;
import tw.evvebex.frisbeetalk.modules.user.UuidProvider;
import tw.evvebex.frisbeetalk.services.helpers.PushTokenStore;

/** A refreshed FCM token is kept and sent with a new login, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void refreshedTokenIsKeptAndSentAsDeviceToken() throws Exception {
        AppHost host = new AppHost();
        try {
            host.launch();
            // The device UUID is the key the server files the token under.
            String deviceId = UuidProvider.getOrCreateUuid();
            assertNull(host.server.backend().deviceToken(deviceId));

            host.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
            String token = PushTokenStore.getCurrentToken(RuntimeEnvironment.getApplication());
            assertNotNull(token);
            // The token reaches the server through a network request, so the test waits for it
            // instead of checking at once.
            host.settleUntil(() -> token.equals(host.server.backend().deviceToken(deviceId)));
            assertEquals(token, host.server.backend().deviceToken(deviceId));
        } finally {
            // Stopping in finally shuts the host down even when an assertion fails.
            host.stop();
        }
    }
}
