/*
 * Links the full-screen ad activity to the facade. The zone is read from the activity's "adunit"
 * extra. Resume reports the view as shown, and pause looks up that zone's controller to decide
 * whether the pause came from a click-out.
 */
package com.pelmevex.android;

import android.app.Activity;

import com.pelmevex.android.a.c_2;
import com.pelmevex.android.creative.AdController;
import com.pelmevex.android.service.PelmeVexService;

/**
 * Links the ad screen to the facade: controller lookup by zone and the screen's resume/pause.
 */
public class AdActivityHelper {

    public static AdController getController(String zone) {
        return PelmeVexService.getController(zone);
    }

    public static void activityResumed(Activity activity) {
        // The zone comes from the "adunit" extra the facade put on the intent, and may be null.
        c_2.a().onAdViewResumed(activity.getIntent().getStringExtra("adunit"));
    }

    public static void activityPaused(Activity activity, boolean closedProperly) {
        String zone = activity.getIntent().getStringExtra("adunit");
        AdController controller = getController(zone);
        // A zone with no registered controller counts as no click-out.
        boolean clickedOut = controller != null && controller.clickedOut;
        if (clickedOut) {
            // The flag is cleared so that one click-out is reported once, and a later plain pause
            // is not counted as a click.
            controller.clickedOut = false;
        }
        c_2.a().onAdViewPaused(zone, closedProperly, clickedOut);
    }
}
