package tw.evvebex.frisbeetalk.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseChildTabFragment;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * Two-tab switcher (left and right) with a badge on each tab. Selection is reported through
 * ChildTabListener.
 */
public class ICTalkUserChildTabFragment extends BaseChildTabFragment
{
    /*
     * Interfaces and classes
     */
    public interface ChildTabListener {
        void onLeftTabSelected();
        void onRightTabSelected();
    }

    /*
     * Variables
     */
    protected SparseArray<List<Integer>> tabBackgrounds = new SparseArray<List<Integer>>() {{
        // [on, off] backgrounds per tab. Key 0 is the left tab and 1 the right, matching
        // getTabButtonIds.
        put(0, new ArrayList<Integer>() {{
            add(R.drawable.xml_fragment_child_header_tab_btn_left_on);    // On
            add(R.drawable.xml_fragment_child_header_tab_btn_left_off);   // Off
        }});
        put(1, new ArrayList<Integer>() {{
            add(R.drawable.xml_fragment_child_header_tab_btn_right_on);   // On
            add(R.drawable.xml_fragment_child_header_tab_btn_right_off);  // Off
        }});
    }};

    protected ChildTabListener listener = null;
    protected View leftBadgeView = null;
    protected View rightBadgeView = null;

    protected TextView leftTabText = null;
    protected TextView rightTabText = null;

    /*
     * Public
     */
    public ICTalkUserChildTabFragment setListener(ChildTabListener l) {
        listener = l;
        return this;
    }

    /*
     * Override
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_child_home_tab;
    }

    @Override
    protected int[] getTabButtonIds() {
        return new int[] {
            R.id.child_tab_button_left,
            R.id.child_tab_button_right,
        };
    }

    @Override
    protected void updateTabs() {
        int count = getTabCount();
        for (int i = 0; i < count; ++i) {
            boolean on = (i == selectedIndex);

            ViewGroup item = (ViewGroup)tabButtons.get(i);
            int backgroundId = ((on) ? (tabBackgrounds.get(i).get(0)) : (tabBackgrounds.get(i).get(1)));
            // The background goes on the first child of the tab button, not on the button itself.
            item.getChildAt(0).setBackgroundResource(backgroundId);
        }

        // Label colours change only when a listener is set. Without one, the labels keep the
        // colours from applyTabLabels.
        if (listener != null) {
            if (isLeftTabSelected()) {
                listener.onLeftTabSelected();

                // Labels are still null if the selection changes before onActivityCreated has
                // looked them up.
                if (leftTabText != null && rightTabText != null) {
                    leftTabText.setTextColor(Color.WHITE);
                    rightTabText.setTextColor(Color.BLACK);
                }
            } else if (isRightTabSelected()) {
                listener.onRightTabSelected();

                if (leftTabText != null && rightTabText != null) {
                    leftTabText.setTextColor(Color.BLACK);
                    rightTabText.setTextColor(Color.WHITE);
                }
            }
        }
    }

    public boolean isLeftTabSelected() {
        return (selectedIndex == 0);
    }

    public boolean isRightTabSelected() {
        return (selectedIndex == 1);
    }

    /*
     * Lifecycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * Prepare
         */
        leftBadgeView = getActivity().findViewById(R.id.child_tab_button_left_badge_image);
        rightBadgeView = getActivity().findViewById(R.id.child_tab_button_right_badge_image);

        leftTabText = (TextView)getActivity().findViewById(R.id.child_tab_button_left_text);
        rightTabText = (TextView)getActivity().findViewById(R.id.child_tab_button_right_text);

        // applyTabLabels uses the labels without null checks, so it has to run after they are
        // found.
        applyTabLabels();
    }

    protected void applyTabLabels() {
        leftTabText.setText(R.string.child_header_title_one_to_one);
        rightTabText.setText(R.string.child_header_title_response);
        // Starts in the left-selected colours.
        leftTabText.setTextColor(Color.WHITE);
        rightTabText.setTextColor(Color.BLACK);
    }

    public ICTalkUserChildTabFragment setUnreadCount(int count, int notCheckedCount) {
        // Any non-zero count shows the badge, negative values included.
        leftBadgeView.setVisibility((count != 0 ? View.VISIBLE : View.GONE));

        // The value is stored under "not_checked_count", and the right badge follows the value
        // read back from storage.
        PreferenceHelper.getInstance().putInt("not_checked_count", notCheckedCount);
        int notChecked = PreferenceHelper.getInstance().getIntOrZero("not_checked_count");
        rightBadgeView.setVisibility((notChecked != 0 ? View.VISIBLE : View.GONE));
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
