/*
 * Passcode menu cover. The base binds the close button and the three option buttons, and onClick
 * turns each option button into a PasscodeLockOption for the listener's onUserIconClick. The close
 * button, and any click made while no listener is set, goes to the base handler instead.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

/**
 * Passcode menu: set, unset or change the passcode. The chosen option goes to the listener.
 */
public class PasscodeLockMenuFragment extends BaseOverviewFragment {

    public enum PasscodeLockOption { SET, UNSET, CHANGE_CODE, CANCEL }

    public interface PasscodeLockMenuListener extends InputFragment.OnSubmitListener {
        void onUserIconClick(PasscodeLockOption option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_passcode_lock_menu;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{
                R.id.overview_close_button,
                R.id.passcode_lock_menu_set,
                R.id.passcode_lock_menu_unset,
                R.id.passcode_lock_menu_change
        };
    }

    public PasscodeLockMenuFragment setListener(PasscodeLockMenuListener listener) {
        // Stored in the base's field as an OnSubmitListener; onClick casts it back.
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast needs the listener given through setListener; any other OnSubmitListener
            // would throw ClassCastException here.
            PasscodeLockMenuListener l = (PasscodeLockMenuListener) listener;
            switch (view.getId()) {
                case R.id.passcode_lock_menu_set:
                    l.onUserIconClick(PasscodeLockOption.SET);
                    // Returning keeps option clicks from also reaching super.onClick.
                    return;
                case R.id.passcode_lock_menu_unset:
                    l.onUserIconClick(PasscodeLockOption.UNSET);
                    return;
                case R.id.passcode_lock_menu_change:
                    l.onUserIconClick(PasscodeLockOption.CHANGE_CODE);
                    return;
            }
        }
        super.onClick(view);
    }
}
