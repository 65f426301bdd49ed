/*
 * Login error overlay with a close button and a retry button. A click on the retry button, when a
 * LoginErrorListener is set, calls its onRetry. setListener returns this so calls can be chained.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

public class LoginErrorFragment extends BaseOverviewFragment {

    public enum LoginErrorType { EMPTY_RESPONSE, PARSE_JSON, API_STATUS_ERROR, API_STATUS_MAINTENANCE, UNKNOWN }

    public interface LoginErrorListener extends InputFragment.OnSubmitListener {
        void onRetry();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_login_error;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button, R.id.login_error_retry_button };
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            LoginErrorListener l = (LoginErrorListener) listener;
            switch (view.getId()) {
                case R.id.login_error_retry_button:
                    l.onRetry();
                    break;
            }
        }
        // Retry does not return early, so after onRetry the base onClick also runs. Every button,
        // handled or not, ends up here.
        super.onClick(view);
    }

    public LoginErrorFragment setListener(LoginErrorListener l) {
        listener = l;
        return this;
    }

    public LoginErrorFragment setErrorType(LoginErrorType type) {
        return this;
    }
}
