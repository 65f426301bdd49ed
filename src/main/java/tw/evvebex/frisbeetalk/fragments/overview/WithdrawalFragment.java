/*
 * Confirmation cover: the confirm button calls the listener's onWithdrawalConfirmed, while the
 * close button and any click made without a listener fall through to the base handler.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

/**
 * Asks the user to confirm leaving the service.
 */
public class WithdrawalFragment extends BaseOverviewFragment {

    public interface WithdrawalListener extends InputFragment.OnSubmitListener {
        void onWithdrawalConfirmed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_withdrawal;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button, R.id.withdrawal_confirm_button };
    }

    public WithdrawalFragment setListener(WithdrawalListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Confirm acts only when a listener is set; otherwise it also falls through to
        // super.onClick.
        if (listener != null && view.getId() == R.id.withdrawal_confirm_button) {
            ((WithdrawalListener) listener).onWithdrawalConfirmed();
            // Returning means the confirm click does not reach the base's submit handling.
            return;
        }
        super.onClick(view);
    }
}
