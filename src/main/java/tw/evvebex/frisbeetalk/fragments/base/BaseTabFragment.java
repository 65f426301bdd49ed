package tw.evvebex.frisbeetalk.fragments.base;

import android.support.v4.app.Fragment;

import com.app.library.fragment.BaseFragment;

/**
 * Base of the home screen's tab contents. A tab can place child fragments in containers of its
 * own layout.
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Puts the fragment into the container, replacing whatever it held.
     */
    protected void setChildFragment(int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
