package tw.evvebex.frisbeetalk.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.library.api.BaseApiHelper;
import com.app.library.common.VolleyManager;

import org.junit.Before;
import org.robolectric.Robolectric;

import tw.evvebex.frisbeetalk.modules.BackendTestBase;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;

/** Hosts one fragment in a plain FragmentActivity, with the backend stand-in running. */
public abstract class FragmentTestBase extends BackendTestBase {

    /** The host; the comment list hands its write button to the host as a click listener. */
    public static class HostActivity extends FragmentActivity implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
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

    /** Runs the helper and returns its result once the callbacks finished. */
    protected Object fetch(BaseApiHelper helper) throws InterruptedException {
        final Object[] result = new Object[2];
        helper.setOnAPICallbacks(new ICBaseAPIHelper.IC_APICallbacks(activity) {
            @Override public void onPreAPIRequest() { }
            @Override public void onAPISuccess(Object r) { }
            @Override public void onAPISkipped() { }
            @Override public String createErrorMessage(Object r) { return "failed"; }

            @Override
            public void onAPIFinally(Object r) {
                super.onAPIFinally(r);
                result[0] = r;
                result[1] = Boolean.TRUE;
            }
        }).doTask();
        idleUntil(() -> result[1] != null);
        return result[0];
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
