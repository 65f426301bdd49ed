/*
 * Search cover. A click on the search button trims the typed token, hides any earlier not-found
 * notice, and starts an ICGetIdAPIHelper request with freshly built callbacks. A success that
 * holds a target user goes to the listener's onUserSelected, and one without a user shows the
 * notice; a failed or skipped call also shows it. The close button submits through the base, and
 * the listener's default onSubmit reports that as onClosed.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.view.View;
import android.widget.EditText;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;
import tw.evvebex.frisbeetalk.modules.apis.ICGetIdAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;

/**
 * Finds a user by the ID (token) typed in. A found user goes to the listener; otherwise the
 * not-found notice shows.
 */
public class SearchIdFragment extends BaseOverviewFragment {

    public interface SearchIdListener extends InputFragment.OnSubmitListener {
        void onClosed();

        void onUserSelected(ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo selectedUser);

        /** Closing the cover is reported as onClosed. */
        @Override
        default void onSubmit() {
            onClosed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_search_id;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button, R.id.search_id_search_button };
    }

    public SearchIdFragment setListener(SearchIdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_id_search_button) {
            // Surrounding spaces are dropped, so " abc " is sent as "abc".
            String token = ((EditText) rootView.findViewById(R.id.search_id_edit_text)).getText().toString().trim();
            // Hidden before each request so a notice from the previous search does not linger
            // while this one runs.
            rootView.findViewById(R.id.search_id_not_found_text_view).setVisibility(View.GONE);
            new ICGetIdAPIHelper(getActivity()).setToken(token).setOnAPICallbacks(createSearchCallbacks()).doTask();
            // Search clicks never reach the base handler, so they do not submit.
            return;
        }
        super.onClick(view);
    }

    protected ICBaseAPIHelper.IC_APICallbacks createSearchCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(getActivity()) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                ICGetIdAPIHelper.ICGetIdAPIResult idResult = (ICGetIdAPIHelper.ICGetIdAPIResult) result;
                // A success without a target user counts as not found, and the listener hears
                // nothing.
                if (idResult.isTargetUserNull()) {
                    showNotFound();
                } else if (listener != null) {
                    ((SearchIdListener) listener).onUserSelected(idResult.target_user);
                }
            }

            @Override
            public void onAPIFailure(Object result) {
                // The base failure handling runs first, then the inline notice is shown.
                super.onAPIFailure(result);
                showNotFound();
            }

            @Override
            public void onAPISkipped() {
                showNotFound();
            }

            @Override
            public String createErrorMessage(Object result) {
                return "ID search failed";
            }
        };
    }

    protected void showNotFound() {
        // Skips the notice when rootView is null.
        if (rootView != null) {
            rootView.findViewById(R.id.search_id_not_found_text_view).setVisibility(View.VISIBLE);
        }
    }
}
