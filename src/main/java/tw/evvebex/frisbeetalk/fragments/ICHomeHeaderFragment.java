package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseHeaderFragment;

/**
 * Header bar above the home screens. Callers choose the title, which single action button is
 * visible, and whether the back button is visible.
 */
public class ICHomeHeaderFragment extends BaseHeaderFragment
{
    /*
     * Enum
     */
    public static enum HeaderTitle {
        COMMENTS,
        GALLERY,
        FOOTPRINT,
        TALKS,
        MY_PROFILE,
        USER_PROFILE,
        INQUIRY,
        BLOCK_LIST,
        DELETE_TALK_LIST,
        RULES,
        PRIVACY_POLICY,
        INFORMATION,
        CHAT_ROOM,
    }

    public static enum HeaderButton {
        SEARCH,
        TRASH,
        BLOCK,
        MEMO,
        BACK,
        NONE,
    }

    /*
     * Constants
     */
    protected static final Map<HeaderTitle, Integer>                             headerTitles = new HashMap<HeaderTitle, Integer>() {{
        // setTitle unboxes the lookup result, so a HeaderTitle without an entry here throws
        // NullPointerException.
        put(HeaderTitle.COMMENTS,         R.string.header_title_comments);
        put(HeaderTitle.GALLERY,          R.string.header_title_gallery);
        put(HeaderTitle.FOOTPRINT,        R.string.header_title_footprint);
        put(HeaderTitle.TALKS,            R.string.header_title_talks);
        put(HeaderTitle.MY_PROFILE,       R.string.header_title_my_profile);
        put(HeaderTitle.USER_PROFILE,     R.string.header_title_user_profile);
        put(HeaderTitle.INQUIRY,          R.string.header_title_inquiry);
        put(HeaderTitle.BLOCK_LIST,       R.string.header_title_block_list);
        put(HeaderTitle.DELETE_TALK_LIST, R.string.header_title_delete_talk_list);
        put(HeaderTitle.RULES,            R.string.header_title_rules);
        put(HeaderTitle.PRIVACY_POLICY,   R.string.header_title_privacy_policy);
        put(HeaderTitle.INFORMATION,      R.string.header_title_information);
        put(HeaderTitle.CHAT_ROOM,        0);
    }};
    /**
     * NONE has no entry, so passing it matches no button id and hides every button.
     */
    protected static final HashMap<HeaderButton, Integer>                        headerButtons = new HashMap<HeaderButton, Integer>() {{
        put(HeaderButton.SEARCH, R.id.header_search_button);
        put(HeaderButton.TRASH,  R.id.header_trash_button);
        put(HeaderButton.BLOCK,  R.id.header_block_button);
        put(HeaderButton.MEMO,   R.id.header_memo_button);
        put(HeaderButton.BACK,   R.id.header_back_button);
    }};

    /*
     * Variables
     */
    protected ImageView titleImageView;
    protected TextView  titleTextView;

    /*
     * Lifecycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up in the activity layout rather than this fragment's own view.
        // setTitle and setTitleText throw until this has run.
        titleImageView = (ImageView)getActivity().findViewById(R.id.header_title_image_view);
        titleTextView = (TextView)getActivity().findViewById(R.id.header_title_text_view);
    }

    /*
     * Override
     */
    @Override
    public int[] getActionButtonIds() {
        // BACK is left out, so setActiveButton never changes the back button's visibility.
        return new int[] {
            R.id.header_search_button,
            R.id.header_trash_button,
            R.id.header_block_button,
            R.id.header_memo_button,
        };
    }

    @Override
    public int[] getBackButtonIds() {
        return new int[] {
            R.id.header_back_button,
        };
    }

    @Override
    public void onClick(View v) {
        if (headerListener != null) {
            headerListener.onClickHeader(v);
        }
    }

    /*
     * Public
     */
    public void setActiveButton(HeaderButton button) {
        // -1 means no match: for NONE or any key without an entry, every listed button ends up
        // hidden.
        int activeReourceId = -1;
        if (headerButtons.containsKey(button)) {
            activeReourceId = headerButtons.get(button);
        }

        for (int buttonId : getActionButtonIds()) {
            // At most one button stays visible. The rest use GONE so they also give up their
            // space.
            getActivity().findViewById(buttonId).setVisibility((buttonId == activeReourceId ? View.VISIBLE : View.GONE));
        }
    }

    public void setActiveBackButton(HeaderButton button) {
        int activeReourceId = -1;
        if (headerButtons.containsKey(button)) {
            activeReourceId = headerButtons.get(button);
        }

        // Any value other than BACK hides the back button.
        for (int buttonId : getBackButtonIds()) {
            getActivity().findViewById(buttonId).setVisibility((buttonId == activeReourceId ? View.VISIBLE : View.GONE));
        }
    }

    public ICHomeHeaderFragment setTitle(HeaderTitle title) {
        // COMMENTS shows the image instead of text. Its string is still set on the hidden text
        // view.
        boolean showImage = (title == HeaderTitle.COMMENTS);
        titleImageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
        titleTextView.setVisibility(showImage ? View.GONE : View.VISIBLE);

        int resourceId = headerTitles.get(title);
        if (resourceId != 0) {
            titleTextView.setText(getActivity().getResources().getText(resourceId));
        }
        return this;
    }

    /**
     * Free-form title. It always switches back to the text view, whatever an earlier setTitle
     * chose.
     */
    public ICHomeHeaderFragment setTitleText(String text) {
        titleImageView.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(text);
        return this;
    }
}
