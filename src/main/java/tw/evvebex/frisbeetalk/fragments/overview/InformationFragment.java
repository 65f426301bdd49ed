/*
 * Information overlay showing a caption and one button that either opens a link or acts as OK.
 * setInformation stores the caption and an optional link before the fragment is attached, and
 * onActivityCreated puts the caption into its view. When a listener exists and a link is set, the
 * button reports the link through onLinkClicked and stops there. In every other case the click
 * goes to the base class.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;
import tw.evvebex.frisbeetalk.views.lists.ICInformationListView;

public class InformationFragment extends BaseOverviewFragment {

    public interface InformationListener extends InputFragment.OnSubmitListener {
        void onLinkClicked(String url);
    }

    protected String caption = null;
    /**
     * A null linkText makes the link-or-OK button a plain OK button handled by the base class.
     */
    protected String linkText = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView captionView =
                (TextView) getActivity().findViewById(R.id.information_caption_text_view);
        // The caption view is looked up in the activity and used without a null check, so the
        // layout must contain it.
        captionView.setText(caption);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_information;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{
                R.id.overview_close_button,
                R.id.link_or_ok_button
        };
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            switch (view.getId()) {
                case R.id.link_or_ok_button:
                    // This case is the last in the switch, so a null linkText falls out of the
                    // switch to super.onClick.
                    if (linkText != null) {
                        ((InformationListener) listener).onLinkClicked(linkText);
                        return;
                    }
            }
        }
        super.onClick(view);
    }

    /**
     * Copies content into caption and linkUrl into linkText. The item must be non-null because its
     * fields are read directly.
     */
    public InformationFragment setInformation(ICInformationListView.InformationItem item) {
        this.caption = item.content;
        this.linkText = item.linkUrl;
        return this;
    }

    public InformationFragment setInformation(String caption, String linkText) {
        this.caption = caption;
        this.linkText = linkText;
        return this;
    }

    public InformationFragment setListener(InformationListener listener) {
        this.listener = listener;
        return this;
    }
}
