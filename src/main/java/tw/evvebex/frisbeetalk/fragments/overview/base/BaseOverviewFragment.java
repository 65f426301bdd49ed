package tw.evvebex.frisbeetalk.fragments.overview.base;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;

/**
 * Cover shown over a screen. Its whole view catches background taps, and the close button submits,
 * which tells the listener to close the cover.
 */
public abstract class BaseOverviewFragment extends InputFragment {

    @Override
    protected View getBackgroundView() {
        return rootView;
    }

    @Override
    protected int getSubmitButtonId() {
        return R.id.overview_close_button;
    }
}
