package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.app.library.fragment.SelectableFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;

/**
 * Bottom tab bar with five tabs. Index i refers to the i-th id in getItemIds and to key i in
 * tabIcons.
 */
public class ICHomeTabFragment extends SelectableFragment
{
    /*
     * Variables
     */
    protected SparseArray<List<Integer>> tabIcons = new SparseArray<List<Integer>>() {{
        // Each entry is [on, off]. onSelectionChanged takes index 0 for the selected tab and 1 for
        // the others.
        put(0, new ArrayList<Integer>() {{
            add(R.drawable.common_tab_btn_comment_on);    // On
            add(R.drawable.common_tab_btn_comment_off);   // Off
        }});
        put(1, new ArrayList<Integer>() {{
            add(R.drawable.common_tab_btn_gallery_on);    // On
            add(R.drawable.common_tab_btn_gallery_off);   // Off
        }});
        put(2, new ArrayList<Integer>() {{
            add(R.drawable.common_tab_btn_foot_on);       // On
            add(R.drawable.common_tab_btn_foot_off);      // Off
        }});
        put(3, new ArrayList<Integer>() {{
            add(R.drawable.common_tab_btn_talk_on);       // On
            add(R.drawable.common_tab_btn_talk_off);      // Off
        }});
        put(4, new ArrayList<Integer>() {{
            add(R.drawable.common_tab_btn_profile_on);    // On
            add(R.drawable.common_tab_btn_profile_off);   // Off
        }});
    }};

    protected View newBadgeView = null;

    /*
     * Lifecycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * Prepare
         */
        newBadgeView = getActivity().findViewById(R.id.talk_new_badge_image_view);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Gallery tab visibility is re-read from settings on every resume, so a changed setting
        // shows on return.
        updateBadge();
    }

    /*
     * Getter
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_tab;
    }

    @Override
    protected int[] getItemIds() {
        return new int[] {
            R.id.tab_button_comment,
            R.id.tab_button_gallery,
            R.id.tab_button_footprint,
            R.id.tab_button_talk,
            R.id.tab_button_profile,
        };
    }

    /*
     * Event
     */
    @Override
    protected void onSelectionChanged() {
        // Every tab is visited so the previously selected one is switched off. Background 0 clears
        // it.
        int count = getItemCount();
        for (int i = 0; i < count; ++i) {
            boolean on = (i == selectedIndex);

            ViewGroup item = (ViewGroup)itemViews.get(i);
            item.setBackgroundResource(on ? R.drawable.common_footer_tab_bg_on : 0);

            int iconId = (tabIcons.get(i).get(on ? 0 : 1));
            // Assumes the icon is the first child of each tab item.
            ImageView iconView = (ImageView)item.getChildAt(0);
            iconView.setImageResource(iconId);
        }
    }

    @Override
    protected int getClickCycle() {
        // Read from settings on every call rather than cached. Without the setting (0) every
        // change completes a cycle, so the modulo never divides by zero.
        return Math.max(1, new SettingTable(getActivity()).getVideoInterstitialTabCount());
    }

    /*
     * Public
     */
    public boolean isCommentTab() {
        // Indexes follow getItemIds: 0 comment, 1 gallery, 3 talk.
        return (selectedIndex == 0);
    }

    public boolean isGalleryTab() {
        return (selectedIndex == 1);
    }

    public boolean isTalkTab() {
        return (selectedIndex == 3);
    }

    public ICHomeTabFragment setBadgeVisible(boolean badge) {
        // newBadgeView is null until onActivityCreated has run.
        newBadgeView.setVisibility((badge ? View.VISIBLE : View.GONE));
        return this;
    }

    protected void updateBadge() {
        boolean shown = new SettingTable(getActivity()).isGalleryTabEnabled();
        // Hiding the gallery tab does not shift indexes, so isTalkTab still checks index 3.
        itemViews.get(1).setVisibility((shown ? View.VISIBLE : View.GONE));
    }
}
