package tw.evvebex.frisbeetalk.fragments;

import com.app.library.fragment.BaseFragment;

import tw.evvebex.frisbeetalk.R;

/**
 * Rectangle ad slot on the profile screens. The ad service is not part of this build, so the slot stays empty.
 */
public class RectangleAdFragment extends BaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_rectangle_ad;
    }
}
