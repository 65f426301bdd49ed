/*
 * Follows one full-screen cycle. showFullscreen with a VastAd configuration makes the host start
 * ADGPlayerFullscreenActivity, and the test builds that activity from the recorded intent. A click
 * on the close button must then finish the player and turn the manager's isFullscreen back to
 * false. The looper runs after the click so whatever the player sends on close reaches the manager
 * before the checks.
 */
package com.socdm.d.adgeneration.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.video.config.AdConfiguration;
import com.socdm.d.adgeneration.video.vast.VastAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The ad manager opens the full-screen player, and the player's close broadcast reaches the manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADGPlayerAdManagerTest {

    @Test
    public void thePlayerOpensWithItsConfigurationAndClosesThroughTheBroadcast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ADGPlayerAdManager manager = new ADGPlayerAdManager(host);
        manager.showFullscreen(new AdConfiguration(new VastAd("https://ads.example/landing")));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ADGPlayerFullscreenActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create through resume, and the looper run lets posted startup work finish
        // before the state checks.
        ActivityController<ADGPlayerFullscreenActivity> controller =
                Robolectric.buildActivity(ADGPlayerFullscreenActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ADGPlayerFullscreenActivity player = controller.get();
        assertFalse(player.isFinishing());
        assertTrue(manager.isFullscreen());

        // The close button is found by position: the content view's first child, its second child,
        // then that layout's first child, so a change in the player's view order moves these
        // indexes.
        ViewGroup base = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup closeButtonLayout = (ViewGroup) base.getChildAt(1);
        closeButtonLayout.getChildAt(0).performClick();
        // Runs whatever the click posted to the main thread before the finishing and flag checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isFinishing());
        assertFalse(manager.isFullscreen());
    }
}
