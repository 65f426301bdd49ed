package tw.evvebex.frisbeetalk.fragments;

import com.app.library.fragment.BaseFragment;

import tw.evvebex.frisbeetalk.R;

/**
 * SDK ad slot inside the comment list. The ad service is not part of this build, so the slot stays empty.
 */
public class CommentInfeedAdFragment extends BaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_rectangle_ad;
    }
}
