/*
 * Share overlay with three share buttons and a close button; each share button is reported to a
 * ShareListener as a ShareTarget. onActivityCreated fills the message by formatting a string
 * resource with the app-name-for-text resource, using the base class's rootView. Share clicks
 * return early. The close button, and any click when no listener is set, fall through to the base
 * onClick.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

public class OverviewShareFragment extends BaseOverviewFragment {

    /**
     * onClick never produces NONE.
     */
    public enum ShareTarget { LINE, TWITTER, FACEBOOK, NONE }

    public interface ShareListener extends InputFragment.OnSubmitListener {
        void onUserIconClick(ShareTarget option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_app_share;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The message view is looked up in rootView rather than the whole activity.
        TextView messageView = (TextView) rootView.findViewById(R.id.base_dialog_message);
        Resources resources  = this.getResources();
        String format = resources.getString(R.string.overview_app_share_message);
        // The app name fills the first format specifier in the message resource. String.format
        // ignores the extra argument if the resource has no specifier.
        messageView.setText(String.format(format, resources.getString(R.string.app_name_for_text)));
    }

    public OverviewShareFragment setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{
                R.id.overview_close_button,
                R.id.app_share_button_line,
                R.id.app_share_button_twitter,
                R.id.app_share_button_facebook
        };
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            ShareListener l = (ShareListener) listener;
            switch (view.getId()) {
                case R.id.app_share_button_line:
                    l.onUserIconClick(ShareTarget.LINE);
                    return;
                case R.id.app_share_button_twitter:
                    l.onUserIconClick(ShareTarget.TWITTER);
                    return;
                case R.id.app_share_button_facebook:
                    l.onUserIconClick(ShareTarget.FACEBOOK);
                    return;
            }
        }
        super.onClick(view);
    }
}
