/*
 * Gives each test a new backend server and a set-up Robolectric FragmentActivity, and stops the
 * server afterwards. run() attaches a Call, starts the helper and pumps the main looper until
 * onAPIFinally sets done, so each request behaves like a blocking call. login() is built on run()
 * and stores the returned user id under the userID preference key, so tests that need a user call
 * it before other helpers.
 */
package tw.evvebex.frisbeetalk.modules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.app.library.api.BaseApiHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import backend.BackendServer;
import tw.evvebex.frisbeetalk.modules.apis.ICSetLoginAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/** Starts the backend stand-in on 127.0.0.1:80 and runs the app's API helpers against it. */
public abstract class BackendTestBase {

    protected BackendServer server;
    protected FragmentActivity activity;

    /** The app's callbacks, remembering the path taken and the result. */
    protected class Call extends ICBaseAPIHelper.IC_APICallbacks {
        /**
         * success and failure record which callback path ran; both stay false until a reply
         * arrives.
         */
        boolean success;
        boolean failure;
        /**
         * done is the flag run() waits on, and it is set last in onAPIFinally.
         */
        boolean done;
        Object result;

        Call() {
            super(activity);
        }

        @Override public void onPreAPIRequest() { }
        @Override public void onAPISuccess(Object result) { success = true; }
        @Override public void onAPISkipped() { }
        @Override public String createErrorMessage(Object result) { return "failed"; }

        @Override
        public void onAPIFailure(Object result) {
            failure = true;
            // Calls through so the base class's failure handling still runs, such as the
            // maintenance dialog that BackendApiTest looks for.
            super.onAPIFailure(result);
        }

        @Override
        public void onAPIFinally(Object result) {
            super.onAPIFinally(result);
            // result is assigned before done, so a caller that sees done true always finds the
            // result in place.
            this.result = result;
            done = true;
        }
    }

    @Before
    public void startBackend() throws Exception {
        // A new server for each test keeps backend state, such as users and maintenance mode, from
        // carrying over between tests.
        server = BackendServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 10000 ms of wall time. Each 10 ms it runs the tasks queued on the main
        // looper, where the API callbacks are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition was still false when the deadline passed.
        assertTrue("no reply in time", done.getAsBoolean());
    }

    /** Runs the helper and returns the callbacks once onAPIFinally ran. */
    protected Call run(BaseApiHelper helper) throws InterruptedException {
        Call call = new Call();
        // doTask only starts the request; the callbacks come later, hence the wait below.
        helper.setOnAPICallbacks(call).doTask();
        idleUntil(() -> call.done);
        return call;
    }

    /**
     * Logs in as the device with this UUID (null: the one UuidProvider keeps) and keeps the user id,
     * as the login screen does.
     */
    protected ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo login(String uuid) throws InterruptedException {
        // With null, the stored device UUID is left as it is.
        if (uuid != null) {
            PreferenceHelper.getInstance().putString("PreferenceKeyDeviceUuid", uuid);
        }
        Call call = run(new ICSetLoginAPIHelper(activity));
        // A failed login stops the test here, before the user field is read.
        assertTrue(call.success);
        ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo user = ((ICBaseAPIHelper.ICBaseAPIResult) call.result).user;
        PreferenceHelper.getInstance().putLong("userID", user.id);
        return user;
    }
}
