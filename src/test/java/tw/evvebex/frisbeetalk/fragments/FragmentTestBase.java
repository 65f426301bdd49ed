package tw.evvebex.frisbeetalk.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.app.library.common.VolleyManager;

import org.junit.Before;

import tw.evvebex.frisbeetalk.modules.BackendTestBase;

/** Hosts one fragment in a plain FragmentActivity, with the backend stand-in running. */
public abstract class FragmentTestBase extends BackendTestBase {

    @Before
    public void startHost() {
        // As ICApplication does at start: the image loaders the rows' icons use.
        VolleyManager.getInstance().init(activity.getApplication());
    }

    protected <T extends Fragment> T show(T fragment) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
