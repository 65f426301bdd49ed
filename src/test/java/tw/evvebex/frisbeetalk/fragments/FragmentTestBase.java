/*
 * Hosts a fragment in the base class's activity and clicks its views, running the main looper
 * after each step so that posted work has finished before the test looks.
 */
package tw.evvebex.frisbeetalk.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import tw.evvebex.frisbeetalk.modules.BackendTestBase;

/** Hosts one fragment in a plain FragmentActivity, with the backend stand-in running. */
public abstract class FragmentTestBase extends BackendTestBase {

    protected <T extends Fragment> T show(T fragment) {
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id because the fragment transaction adds the fragment by
        // container id.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // `commitNow` runs the transaction at once, so the fragment's views exist before `show`
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
