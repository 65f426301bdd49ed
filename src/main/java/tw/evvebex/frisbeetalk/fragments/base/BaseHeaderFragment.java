package tw.evvebex.frisbeetalk.fragments.base;

import android.os.Bundle;
import android.view.View;

import com.app.library.fragment.BaseFragment;

import tw.evvebex.frisbeetalk.R;

/**
 * Header bar: binds its action and back buttons and hands their clicks to the host.
 */
public abstract class BaseHeaderFragment extends BaseFragment implements View.OnClickListener {

    /** Receives the header's button clicks. */
    public interface DismissListener {
        void onClickHeader(View v);
    }

    protected DismissListener headerListener = null;

    public abstract int[] getActionButtonIds();

    public abstract int[] getBackButtonIds();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindButtons(getActionButtonIds());
        bindButtons(getBackButtonIds());
    }

    protected void bindButtons(int[] ids) {
        for (int id : ids) {
            View button = getActivity().findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Sets the listener of the header's buttons.
     */
    public void setActiveButton(DismissListener listener) {
        headerListener = listener;
    }
}
