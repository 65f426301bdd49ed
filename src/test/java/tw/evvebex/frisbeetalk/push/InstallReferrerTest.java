/*
 * Sends the store's INSTALL_REFERRER broadcast to the app's own package, then checks that the
 * referrer string lands in two separate SharedPreferences files, one per SDK. setPackage limits
 * delivery to this app's receivers. Idling the main looper lets the receiver run before the
 * preferences are read.
 */
package tw.evvebex.frisbeetalk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's install broadcast reaches LBMultipleInstallReceiver, which hands it to both SDKs. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void installReferrerIsKeptByIgawAndDorlatro() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=friend"));
        shadowOf(Looper.getMainLooper()).idle();

        // Each SDK keeps the same value under the key referrer, in its own preferences file.
        assertEquals("utm_source=friend", app.getSharedPreferences("igaw_referrer", Context.MODE_PRIVATE)
                .getString("referrer", null));
        assertEquals("utm_source=friend", app.getSharedPreferences("dorlatro", Context.MODE_PRIVATE)
                .getString("referrer", null));
    }
}
