/*
 * Drives a two-tab header for comments and replies whose buttons use the child_tab_button ids. On
 * each state update, each tab gets its selected or unselected background from tabBackgrounds,
 * depending on selectedIndex. If a listener is set, the matching left or right hook is called and
 * the white and black text colors are swapped. Labels and starting colors are applied once the
 * activity exists.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseChildTabFragment;

public class ICCommentChildTabFragment extends BaseChildTabFragment {

    /**
     * When null, updateTabState still swaps the backgrounds but calls no hook and leaves the text
     * colors as they are.
     */
    protected TabSelectionListener tabListener = null;

    public interface TabSelectionListener {
        /**
         * Hook method on tab button selection.
         */
        public void onLeftTabSelected();

        /**
         * Hook method on tab button selection.
         */
        public void onRightTabSelected();
    }

    /**
     * Keyed by tab index, 0 left and 1 right; in each list, index 0 is the selected drawable and
     * index 1 the unselected one.
     */
    protected SparseArray<List<Integer>> tabBackgrounds = new SparseArray<List<Integer>>() {
        {
            put(0, new ArrayList<Integer>() {
                {
                    add(R.drawable.xml_fragment_child_header_tab_btn_left_on);
                    add(R.drawable.xml_fragment_child_header_tab_btn_left_off);
                }
            });
            put(1, new ArrayList<Integer>() {
                {
                    add(R.drawable.xml_fragment_child_header_tab_btn_right_on);
                    add(R.drawable.xml_fragment_child_header_tab_btn_right_off);
                }
            });
        }
    };
    protected TextView leftText = null;
    protected TextView rightText = null;

    public ICCommentChildTabFragment setListener(TabSelectionListener tabListener) {
        this.tabListener = tabListener;
        return this;
    }

    @Override
    protected int[] getTabButtonIds() {
        return new int[]{R.id.child_tab_button_left, R.id.child_tab_button_right};
    }

    @Override
    protected void updateTabState() {
        // tabBackgrounds has only keys 0 and 1, so a third tab would make get(i) return null and
        // throw.
        final int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            boolean selected = (i == selectedIndex);
            ViewGroup root = (ViewGroup) this.tabViews.get(i);
            // Holds a drawable resource id despite its name, e.g. an unselected tab 1 gets the
            // right "off" drawable.
            int backgroundColor = selected ?
                    tabBackgrounds.get(i).get(0) : tabBackgrounds.get(i).get(1);
            // The background goes on the tab root's first child, so each tab layout needs at least
            // one child view.
            root.getChildAt(0).setBackgroundResource(backgroundColor);

        }

        if (tabListener != null) {
            if (isLeftSelected()) {
                tabListener.onLeftTabSelected();
                // The text views stay null until onActivityCreated, hence the guard.
                if(leftText != null && rightText != null) {
                    leftText.setTextColor(Color.WHITE);
                    rightText.setTextColor(Color.BLACK);
                }
            } else if (isRightSelected()) {
                tabListener.onRightTabSelected();
                if(leftText != null && rightText != null) {
                    leftText.setTextColor(Color.BLACK);
                    rightText.setTextColor(Color.WHITE);
                }
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_child_home_tab;
    }

    public boolean isLeftSelected() {
        return selectedIndex == 0;
    }

    public boolean isRightSelected() {
        return selectedIndex == 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Found in the host activity, so its layout must include both ids, or setTabTexts throws.
        leftText = (TextView)getActivity().findViewById(R.id.child_tab_button_left_text);
        rightText = (TextView)getActivity().findViewById(R.id.child_tab_button_right_text);
        setTabTexts();
    }

    protected void setTabTexts() {
        leftText.setText(R.string.child_header_title_comment);
        rightText.setText(R.string.child_header_title_reply);
        // These are the same colors updateTabState gives when the left tab is selected.
        leftText.setTextColor(Color.WHITE);
        rightText.setTextColor(Color.BLACK);
    }

}
