/*
 * Drives two activities through Robolectric lifecycles under a BaseApplication subclass whose
 * callbacks record each activity reported as the last to stop and list only FirstActivity's name.
 * The test checks that a screen switch, where the second activity starts before the first stops,
 * fires no hook, while stopping the final activity fires it once. It also checks that
 * findAliveActivity(true) skips an alive activity whose name is not listed, while
 * findAliveActivity(false) returns it.
 */
package com.app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.app.library.lifecycle.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** BaseApplication tracks the resumed activities and fires its hook when the last one stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.TrackingApplication.class)
public class BaseApplicationTest {

    /**
     * Static because Robolectric, not the test, creates the application whose callbacks add to it;
     * the test clears it before starting.
     */
    static final List<Class<?>> lastStopped = new ArrayList<>();

    public static class TrackingApplication extends BaseApplication {
        @Override
        protected Application.ActivityLifecycleCallbacks createCallbacks() {
            return new ActivityCallbacks(this) {
                @Override
                protected void onLastActivityStopped(Activity activity) {
                    lastStopped.add(activity.getClass());
                }

                @Override
                protected String[] getWhitelistPrefixes() {
                    // Only FirstActivity's name is listed, which is why findAliveActivity(true)
                    // returns null once SecondActivity is the only one alive.
                    return new String[] {FirstActivity.class.getCanonicalName()};
                }
            };
        }
    }

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Test
    public void lastStoppedActivityFiresTheHookButSwitchingScreensDoesNot() {
        lastStopped.clear();
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        assertEquals(FirstActivity.class, BaseApplication.findAliveActivity(true));

        // Pause, set up the next screen, then stop: the order of a real screen switch, so that
        // another activity is already running when the first stops and no hook fires.
        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.stop();
        assertEquals(List.of(), lastStopped);
        // The second screen is alive but not whitelisted.
        assertNull(BaseApplication.findAliveActivity(true));
        assertEquals(SecondActivity.class, BaseApplication.findAliveActivity(false));

        // SecondActivity is now the last activity to stop, so the hook records its class once and
        // no activity is left alive.
        second.pause().stop();
        assertEquals(List.of(SecondActivity.class), lastStopped);
        assertNull(BaseApplication.findAliveActivity(false));
    }
}
