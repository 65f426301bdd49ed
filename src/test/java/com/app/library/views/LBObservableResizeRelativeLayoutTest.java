/*
 * Lays out a resize layout at two heights and checks that its listener receives both the new and
 * the previous size. Two layout calls with the same width and a smaller height model a keyboard
 * opening, and the array keeps the arguments of the last onResize call.
 */
package com.app.library.views;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.app.Application;

import com.app.library.views.layouts.LBObservableResizeRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resize layout tells its listener when its height changes (the keyboard opening). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LBObservableResizeRelativeLayoutTest {

    @Test
    public void reportsHeightChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LBObservableResizeRelativeLayout layout = new LBObservableResizeRelativeLayout(activity, null);
        // Holds w, h, oldw and oldh from the latest onResize; it is an array so that the anonymous
        // listener can write to it.
        final int[] last = new int[4];
        layout.setOnResizeListener(new LBObservableResizeRelativeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                last[0] = w;
                last[1] = h;
                last[2] = oldw;
                last[3] = oldh;
            }
        });
        layout.layout(0, 0, 320, 600);
        // Only the height changes, from 600 to 350, so the last report is 320x350 with an old size
        // of 320x600.
        layout.layout(0, 0, 320, 350);
        assertArrayEquals(new int[]{320, 350, 320, 600}, last);
    }
}
