package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The SDK in-feed ad slot of the comment list: ICCommentListView puts it into an SDK ad row's
 * community_mopub_container. No ad SDK runs here, so the slot stays a plain, empty view.
 */
public class CommentInfeedAdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
